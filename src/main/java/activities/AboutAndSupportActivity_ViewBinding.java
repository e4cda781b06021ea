/*
 * Binds AboutAndSupportActivity's two text fields and three clickable views, forwarding every
 * click to its onClick, and undoes all of it in unbind. Views are looked up under the window's
 * decor view unless a source view is given. A required lookup throws if the id is missing or has
 * the wrong type. Clicks pass through a debouncing listener, and the view fields keep the
 * clickable views so unbind can detach their listeners.
 */
package activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbemex.library.widgets.RobotoTextView;
import com.obbemex.videolocker.R;

public class AboutAndSupportActivity_ViewBinding implements Unbinder {
  private AboutAndSupportActivity target;

  private View view7f090168;

  private View view7f09006f;

  private View view7f09014f;

  @UiThread
  public AboutAndSupportActivity_ViewBinding(AboutAndSupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutAndSupportActivity_ViewBinding(final AboutAndSupportActivity target, View source) {
    this.target = target;

    View view;
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionText'", RobotoTextView.class);
    target.companyUrl = Utils.findRequiredViewAsType(source, R.id.company_url, "field 'companyUrl'", RobotoTextView.class);
    view = Utils.findRequiredView(source, R.id.share_app, "method 'onClick'");
    view7f090168 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap cannot, for example, open two
    // share choosers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "method 'onClick'");
    view7f09006f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_feedback, "method 'onClick'");
    view7f09014f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutAndSupportActivity target = this.target;
    // unbind may run only once; the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionText = null;
    target.companyUrl = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the activity.
    view7f090168.setOnClickListener(null);
    view7f090168 = null;
    view7f09006f.setOnClickListener(null);
    view7f09006f = null;
    view7f09014f.setOnClickListener(null);
    view7f09014f = null;
  }
}
