/*
 * Binds a VideoRendererContract.ViewHolder to its grid cell. The constructor looks up eight
 * required views by id in the source view and assigns them to the holder's fields, and unbind
 * nulls all of them. The target is dropped on unbind, so calling it twice throws
 * IllegalStateException instead of clearing again.
 */
package renderer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbemex.videolocker.R;

import ui.RatioImageView;

import widget.CheckableBackgroundRelativeLayout;
import widget.CheckableLinearLayout;

public class VideoRendererContract$ViewHolder_ViewBinding implements Unbinder {
  private VideoRendererContract.ViewHolder target;

  @UiThread
  public VideoRendererContract$ViewHolder_ViewBinding(VideoRendererContract.ViewHolder target,
      View source) {
    this.target = target;

    // The container id comes from a different resource class than the other ids, matching the
    // @BindView on the layout field.
    target.layout = Utils.findRequiredViewAsType(source, com.karumi.dexter.R.id.container, "field 'layout'", CardView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", RatioImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    // Each lookup casts to the named class, so if a layout changes a view's type, binding fails
    // here with the field name in the message.
    target.imageBackground = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageBackground'", CheckableBackgroundRelativeLayout.class);
    target.file = Utils.findRequiredViewAsType(source, R.id.file, "field 'file'", TextView.class);
    target.fileInfo = Utils.findRequiredViewAsType(source, R.id.fileInfo, "field 'fileInfo'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckableLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRendererContract.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.thumb = null;
    target.play = null;
    target.duration = null;
    target.imageBackground = null;
    target.file = null;
    target.fileInfo = null;
    target.check = null;
  }
}
