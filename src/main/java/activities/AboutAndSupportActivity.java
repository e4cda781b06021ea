/*
 * Shows an about and support screen with a version label and linkified company text, and sends
 * three bound buttons to share, FAQ and feedback actions through one click handler. The views are
 * bound with ButterKnife in onCreate, after the layout is set. onPause stamps the current time on
 * the application object and onResume compares against it. If more than five seconds have passed,
 * it opens the login screen and closes this one.
 */
package activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbemex.library.widgets.RobotoTextView;
import com.obbemex.videolocker.LoginControl;
import com.obbemex.videolocker.MyApplication;
import com.obbemex.videolocker.MyFragmentActivity;
import com.obbemex.videolocker.R;

public class AboutAndSupportActivity extends MyFragmentActivity {

    @BindView(R.id.version)
    RobotoTextView versionText;

    @BindView(R.id.company_url)
    RobotoTextView companyUrl;

    public static final String SUPPORT_URL = "support@vendor.example";
    public static final String PHOTOLOCKER_URL = "https://play.google.com/store/apps/details?id=com.obbemex.videolocker";

    private static final String FAQ_URL = "https://www.vendor.example/photo-locker-video-locker-faqs";

    /**
     * Builds an email intent with the given address as the only recipient, a subject formatted
     * with the app name, and the second argument as body, then shows a chooser. If no app can
     * handle it, the exception is swallowed and nothing happens.
     */
    private void sendMail(String mail, String twitter) {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");

        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_title, getString(com.karumi.dexter.R.string.app_name)));
        i.putExtra(Intent.EXTRA_TEXT, twitter);
        try {
            startActivity(Intent.createChooser(i, getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Opens the URL with ACTION_VIEW; a missing handler is ignored without any feedback to the
     * user.
     */
    private void viewUrl(String url) {

        Intent requestIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(requestIntent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Clicks from the three views wired by AboutAndSupportActivity_ViewBinding arrive here and are
     * dispatched by view id.
     */
    @OnClick({R.id.share_app, R.id.faq, R.id.send_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_app:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.checkout_this_app, PHOTOLOCKER_URL));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.share_this_app)));
                break;

            case R.id.send_feedback:
                // An empty body is passed, so only the recipient and subject are filled.
                sendMail(SUPPORT_URL, "");
                break;

            case R.id.faq:
                viewUrl(FAQ_URL);
                break;
            default:
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, or the dialog theme would
        // not apply to the window.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setTheme(R.style.AppTheme_Dialog);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_dialog);
        // Binding must follow setContentView so the bound ids exist in the view tree.
        ButterKnife.bind(this);


        // If the package lookup fails, the resource string is kept and versionCode stays empty, so
        // the label ends in "_". Otherwise versionName "2.1" with versionCode 45 becomes "2.1_45"
        // before it is formatted.
        String appVersion = getString(R.string.app_version);
        String versionCode = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            versionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        appVersion = appVersion + "_" + versionCode;
        appVersion = getString(R.string.version_code, appVersion);
        versionText.setText(appVersion);


        Linkify.addLinks(companyUrl, Linkify.WEB_URLS);

    }


    @Override
    protected void onPause() {
        super.onPause();
        MyApplication app = (MyApplication) getApplication();
        app.mLastPause = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.about_and_support);
        MyApplication app = (MyApplication) getApplication();
        long now = System.currentTimeMillis();
        // For example, paused at t and resumed at t+6000 ms gives 6000 > 5000, so login is
        // required and this screen finishes.
        if (now - app.mLastPause > 5000) {
            LoginControl.startLoginScreen(this);
            finish();
        }
    }

}
