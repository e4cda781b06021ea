/*
 * Base fragment that adds checks for the full version and for scoped storage. It applies
 * TypefaceHelper to each created view and removes fragments by tag through the activity's support
 * fragment manager.
 */
package fragments.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obbemex.videolocker.MyLicenseMgr;
import com.norbsoft.typefacehelper.TypefaceHelper;

import storage.StorageUtils;

public class MyFragment extends Fragment {
    public boolean isAppFullVersion() {
        return MyLicenseMgr.isAppFullVersion(getContext());
    }

    public boolean isScopeStorage() {
        return StorageUtils.isScopedStorage(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TypefaceHelper.typeface(view);
    }

    /**
     * Does nothing if no fragment has the tag. It relies on getActivity, so it should be called
     * only while the fragment is attached.
     */
    public void removeFragmentByTag(@NonNull final String tag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Commits a separate transaction for each tag that is found; tags with no fragment are
     * skipped.
     */
    public void removeFragmentByTags(@NonNull final String... tags) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = 0; i < tags.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tags[i]);
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
    }
}
