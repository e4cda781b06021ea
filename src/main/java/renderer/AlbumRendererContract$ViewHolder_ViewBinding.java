/*
 * Binds an AlbumRendererContract.ViewHolder to its layout. The constructor finds each required
 * view in the source view by id, casts it and stores it in the matching holder field, and unbind
 * clears those fields. After unbind the binding holds no target, so a second unbind throws
 * IllegalStateException.
 */
package renderer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.videolocker.R;

public class AlbumRendererContract$ViewHolder_ViewBinding implements Unbinder {
  private AlbumRendererContract.ViewHolder target;

  @UiThread
  public AlbumRendererContract$ViewHolder_ViewBinding(AlbumRendererContract.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is absent or the view is
    // of the wrong type.
    target.album = Utils.findRequiredViewAsType(source, R.id.r2, "field 'album'", ImageView.class);
    target.albumNameText = Utils.findRequiredViewAsType(source, R.id.albumName, "field 'albumNameText'", TextView.class);
    target.albumCount = Utils.findRequiredViewAsType(source, R.id.albumCount, "field 'albumCount'", TextView.class);
    target.ivOverFlow = Utils.findRequiredViewAsType(source, R.id.button_popup, "field 'ivOverFlow'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumRendererContract.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.album = null;
    target.albumNameText = null;
    target.albumCount = null;
    target.ivOverFlow = null;
  }
}
