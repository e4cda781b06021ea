/*
 * Binds three views and two resource values from an inflated layout onto a SystemAlbumFragment's
 * fields, using Butter Knife's Utils helpers. unbind clears only the view fields, and it can run
 * once.
 */
package fragments;

import android.content.Context;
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

public class SystemAlbumFragment_ViewBinding implements Unbinder {
  private SystemAlbumFragment target;

  @UiThread
  public SystemAlbumFragment_ViewBinding(SystemAlbumFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.albumGrid, "field 'recyclerView'", MyRecyclerView.class);
    target.emptyViewStub = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyViewStub'", ViewStub.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The spacing and column count come from resources, not views, so unbind leaves them set.
    target.gridEdgeSpacing = res.getDimensionPixelSize(com.obbemex.promo.R.dimen.activity_horizontal_spacing);
    target.gridColumns = res.getInteger(R.integer.album_cols);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemAlbumFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyViewStub = null;
    target.rootView = null;
  }
}
