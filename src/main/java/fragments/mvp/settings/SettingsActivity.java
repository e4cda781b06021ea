/*
 * Hosts the settings screen and guards it with a re-login timeout. onPause stamps the time on the
 * application object, and onResume sends the user to login if the gap is too long. Before
 * creation, the saved language is applied to the context. A logout broadcast closes the screen,
 * and sendLogout sends that broadcast to every receiver registered for it. restartActivity
 * relaunches a given screen either by restarting the process or by finishing and going through
 * login.
 */
package fragments.mvp.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obbemex.videolocker.LoginControl;
import com.obbemex.videolocker.MyApplication;
import com.obbemex.videolocker.R;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.norbsoft.typefacehelper.TypefaceHelper;

import java.util.Locale;

import library.LanguageLibrary;

import utils.ContextWrapper;

public class SettingsActivity extends AppCompatActivity {

    private static final int PRO_DIALOG_ID = 20;

    public static final String PREFS_CATEGORY_OTHER = "mOthers";

    public static final String PREFS_CHANGE_PIN = "mChangePin";
    public static final String PREFS_CHANGE_RECOVERY = "mChangeRecovery";
    public static final String PREFS_DEFAULT_LOCATION = "mDefaultLocation";
    public static final String PREFS_HIDE_SHORTCUT = "mHideShortcut";
    public static final String PREFS_LANGUAGE = "mLanguage";
    public static final String PREFS_BACKUP = "mBackup";
    public static final String PREFS_RESTORE = "mRestore";
    public static final String PREFS_FOLDER_LOCK = "mLockFolder";
    public static final String PREFS_IS_VIDEO_SHOW = "mVideoShow";
    public static final String PREFS_STEALTH_MODE = "mStealthMode";
    public static final String PREFS_FINGER_PRINT = "mFingerPrint";
    public static final String PREFS_UPGRADE = "mUpgrade";
    public static final String PREFS_HELP = "mHelp";
    public static final String PREFS_ABOUT = "mAbout";

    @Override
    protected void attachBaseContext(Context base) {
        // When no locale is returned, the base context is used unchanged.
        Locale deviceLang = LanguageLibrary.getLanguageHelper(base, "3");
        if (deviceLang != null) {
            base = ContextWrapper.wrap(base, deviceLang);
        }
        super.attachBaseContext(base);
    }

    public boolean isSelectFolder() {
        // Assumes the fragment in this container is a SettingsFragment; any other type fails the
        // cast.
        final Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.activity_settings);
        if (fragmentById != null) {
            SettingsFragment settingsFragment = (SettingsFragment) fragmentById;
            // Besides answering, this resets folder selection to idle, so each call from onResume
            // also leaves selection mode.
            if (settingsFragment.getViewMode().equals(SettingsFragment.ViewMode.SELECT_FOLDER)) {
                settingsFragment.setModeToIdle();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        TypefaceHelper.typeface(this);
        setTitle(R.string.app_name);
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long mLastPause = ((MyApplication) getApplication()).mLastPause;
        // The limit is 30000 ms during folder selection and 5000 ms otherwise. For example,
        // resuming 10000 ms after a pause opens login outside selection, but stays open during
        // selection.
        if (System.currentTimeMillis() - mLastPause > ((isSelectFolder()) ? 30000 : 5000)) {
            LoginControl.startLoginScreen(this);
            finish();
        }
    }

    /**
     * Finishes on any intent that matches the registered logout action.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive", "Logout in progress");
            finish();//Finish current activity
        }
    };

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.package.ACTION_LOGOUT");
        // From Android 14 a receiver registered without the export flag throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    public void restartActivity(Class activity) {
        int apiLevel = Build.VERSION.SDK_INT;
        // On API 24 and 25, registered screens are first told to finish, then the process restarts
        // into the target activity in a fresh task.
        if (apiLevel >= Build.VERSION_CODES.N && apiLevel <= Build.VERSION_CODES.N_MR1) {
            sendLogout();
            ProcessPhoenix.triggerRebirth(this, new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            // On other versions this screen finishes and login opens, passing the target activity.
            this.finish();
            LoginControl.startLoginScreen(this, activity);
        }
    }

    public void sendLogout() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.package.ACTION_LOGOUT");
        sendBroadcast(broadcastIntent);
    }
}
