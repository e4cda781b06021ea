/*
 * Connects AlbumFragment's annotated fields to its layout. The constructor finds the three
 * required views by id and reads the spacing dimension and column count from resources. unbind
 * clears only the view fields.
 */
package fragments.mvp.album;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.videolocker.R;

import ui.MyRecyclerView;

public class AlbumFragment_ViewBinding implements Unbinder {
    private AlbumFragment target;

    @UiThread
    public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type makes the lookup throw an error that names the
        // field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.albumGrid, "field 'recyclerView'", MyRecyclerView.class);
        target.emptyViewStub = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyViewStub'", ViewStub.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);

        Resources res = source.getContext().getResources();
        target.gridEdgeSpacing = res.getDimensionPixelSize(com.obbemex.promo.R.dimen.activity_horizontal_spacing);
        target.gridColumns = res.getInteger(R.integer.album_cols);
    }

    @CallSuper
    @Override
    public void unbind() {
        AlbumFragment target = this.target;
        // A second unbind throws, which is why AlbumFragment clears its Unbinder after the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyViewStub = null;
        target.rootView = null;
    }
}
