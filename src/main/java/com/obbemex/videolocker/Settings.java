/*
 * Builds the app's settings screen from R.xml.settings and routes each entry either to another
 * screen or to a toggle handled here. Clicks on PIN, recovery, about, upgrade and help open
 * activities. Changes to stealth mode, folder lock, hidden shortcut, fingerprint and language go
 * through change listeners that set the checkbox or list value themselves or reject the change. In
 * the free version some entries are greyed and open an upgrade or promo screen instead of
 * changing. A logout broadcast receiver lives from onCreate to onDestroy, and a pause timestamp on
 * the application object sends the user back to the login screen after more than five seconds
 * away.
 */
package com.obbemex.videolocker;

import activities.AboutAndSupportActivity;
import activities.MyPromoActivity;
import activities.MySubscriptionStatusActivity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.houseads.AdsActivity;
import com.obbemex.settings.MySettings;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.norbsoft.typefacehelper.TypefaceHelper;

import java.util.Locale;

import library.LanguageLibrary;

import service.FingerprintSecurityManager;

import util.DialogHelper;
import util.MDialogHelper;
import util.UpgradeHelper;
import util.Utils;

import utils.ContextWrapper;

public class Settings extends PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public static final String PREFS_CHANGE_PIN = "mChangePin";
    public static final String PREFS_DEFAULT_LOCATION = "mDefaultLocation";
    public static final String PREFS_ABOUT = "mAbout";
    public static final String PREFS_CHANGE_RECOVERY = "mChangeRecovery";
    public static final String PREFS_FOLDER_LOCK = "mLockFolder";
    public static final String PREFS_STEALTH_MODE = "mStealthMode";
    public static final String PREFS_UPGRADE = "mUpgrade";
    public static final String PREFS_LANGUAGE = "mLanguage";
    public static final String PREFS_HELP = "mHelp";
    public static final String PREFS_HIDE_SHORTCUT = "mHideShortcut";
    public static final String PREFS_FINGER_PRINT = "mFingerPrint";
    public static final String PREFS_IS_VIDEO_SHOW = "mVideoShow";
    /**
     * Dialog id passed to showDialog; it has the same value 20 as SECURITY_REQUEST_CODE, but
     * dialog ids and request codes are separate namespaces.
     */
    private static final int PRO_DIALOG_ID = 20;
    private static final String PREFS_CATEGORY_OTHER = "mOthers";

    private Preference mChangePin;
    private Preference mChangeRecovery;
    private CheckBoxPreference mFolderLock;
    private Preference mUpgrade;
    private Preference mHelp;
    private Preference mAbout;

    private PreferenceCategory mOthers;
    private CheckBoxPreference mHideShortcut;
    private CheckBoxPreference mStealthMode;
    private MySettings mSettings;

    private static final int SECURITY_REQUEST_CODE = 20;

    private ListPreference mLanguage;
    private CheckBoxPreference mFingerPrint;

    /**
     * Finishes this screen when the logout action arrives, including the broadcast restartActivity
     * sends before restarting the process.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive", "Logout in progress");
            finish();
        }
    };

    private void changePin() {
        Intent intent = new Intent(Settings.this, PlaceHolder.class);
        startActivity(intent);
    }

    private void changeRecovery() {
        Intent intent = new Intent(Settings.this, PlaceHolderRecovery.class);
        startActivity(intent);
    }

    /**
     * Only folder lock and hidden shortcut changes call this, so a caller that started this screen
     * for a result sees RESULT_OK after one of those changes.
     */
    private void markAsDirty() {
        setResult(RESULT_OK);
    }

    /**
     * Returns false for every key, so the framework never stores the new value itself and each
     * branch decides whether the checkbox changes. Stealth mode changes only through the dialog
     * buttons. Free users toggling stealth mode or the shortcut get an upgrade or promo screen
     * while the box keeps its old state.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            if (key.equals(PREFS_STEALTH_MODE)) {
                if (MyLicenseMgr.isFreeVersion(Settings.this)) {
                    UpgradeHelper.showStealthMode(Settings.this);
                } else {
                    showStealthModeDialog();
                }
            } else if (key.equals(PREFS_FOLDER_LOCK)) {
                // setChecked persists the value here, because the listener's false return discards
                // the framework's own write.
                mFolderLock.setChecked( (Boolean) newValue);
                 markAsDirty();
            } else if (key.equals(PREFS_HIDE_SHORTCUT)) {
                if (MyLicenseMgr.isFreeVersion(Settings.this)) {
                    // onCreateDialog opens the promo activity for this id.
                    showDialog(PRO_DIALOG_ID);
                } else {
                    mHideShortcut.setChecked( (Boolean) newValue);
                    mSettings.hideShortcut( (Boolean) newValue);
                    markAsDirty();
                }
            }
            return false;
        }
    };
    
    /**
     * Paired with unregisterReceiver in onDestroy; the action string is the same one
     * restartActivity broadcasts.
     */
    private void registerLogoutReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.package.ACTION_LOGOUT");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Restarts the app so a new language takes effect. On Android 7.0 and 7.1 (API 24 to 25) it
     * broadcasts logout so registered screens finish, then ProcessPhoenix relaunches the process
     * with className as the root of a fresh task. On other versions it only finishes this screen
     * and hands className to LoginControl.
     */
    private void restartActivity(@SuppressWarnings("rawtypes") Class className) {
        int sdkVersion = Build.VERSION.SDK_INT;

        if(sdkVersion >= Build.VERSION_CODES.N && sdkVersion <= Build.VERSION_CODES.N_MR1 ) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.package.ACTION_LOGOUT");
            sendBroadcast(broadcastIntent);

            ProcessPhoenix.triggerRebirth(this, new Intent(this, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }else{
            finish(); //finish current activity
            LoginControl.startLoginScreen(this, className);
        }
    }

    private void showAbout() {
        Intent intent = new Intent(Settings.this, AboutAndSupportActivity.class);
        startActivity(intent);
    }

    private void showHelp() {
        Intent intent = new Intent(Settings.this, PlaceHolderHelp.class);
        startActivity(intent);
    }
    
    /**
     * Enable disables the LoginScreen component through the package manager and ticks the box;
     * Disable re-enables it and clears the box. DONT_KILL_APP keeps the running process alive
     * across the change. Closing the dialog any other way leaves both the component and the
     * checkbox as they were.
     */
    private void showStealthModeDialog() {
	   
		LayoutInflater 	inflater 		= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ComponentName componentToDisable = new ComponentName(this, LoginScreen.class);
        
		View view = inflater.inflate(R.layout.stealth_help, null);
    	
    	MaterialDialog.Builder builder = MDialogHelper.getBuilder(this); 
		String title = getString(R.string.prefs_stealth_mode);
		
		builder.customView(view, false);
    	builder.title(title);
		builder.positiveText(R.string.enable);
		builder.negativeText(R.string.disable);
		builder.callback(new MaterialDialog.ButtonCallback() {

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);    
				mStealthMode.setChecked(false);
				getPackageManager().setComponentEnabledSetting(componentToDisable,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
								PackageManager.DONT_KILL_APP);
				dialog.dismiss();
			}

			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				mStealthMode.setChecked(true);
				getPackageManager().setComponentEnabledSetting(componentToDisable,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
								PackageManager.DONT_KILL_APP);
				dialog.dismiss();
			}

		});
		
		builder.show();
	}
    

    private void showUpgrade() {
        UpgradeHelper.showUpgradeScreen(this);
    }
    

    /**
     * Opens the house ads screen with the IS_BANNER extra set to true.
     */
    private void viewMore() {
        Intent intent = new Intent(Settings.this, MyAdsActivity.class);
        intent.putExtra(AdsActivity.IS_BANNER, true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every key looked up below must exist in R.xml.settings. The PIN, about, recovery, help,
        // shortcut, folder lock, stealth mode and fingerprint entries are used without null
        // checks, while the language and upgrade entries may be absent.
        addPreferencesFromResource(R.xml.settings);
        TypefaceHelper.typeface(this);
		
        mChangePin = findPreference(PREFS_CHANGE_PIN);
        mStealthMode = (CheckBoxPreference) findPreference(PREFS_STEALTH_MODE);
        mAbout = findPreference(PREFS_ABOUT);
        mChangeRecovery = findPreference(PREFS_CHANGE_RECOVERY);
        mFolderLock = (CheckBoxPreference) findPreference(PREFS_FOLDER_LOCK);
        mUpgrade = findPreference(PREFS_UPGRADE);
        mHelp = findPreference(PREFS_HELP);
        mOthers = (PreferenceCategory) findPreference(PREFS_CATEGORY_OTHER);
        mHideShortcut = (CheckBoxPreference) findPreference(PREFS_HIDE_SHORTCUT);
        mFingerPrint = (CheckBoxPreference) findPreference(PREFS_FINGER_PRINT);
        mLanguage  = (ListPreference) findPreference(PREFS_LANGUAGE);
        if (mLanguage != null) {
            mLanguage.setOnPreferenceChangeListener(this);
            // Summary shows the currently chosen language; "3" is the same argument
            // attachBaseContext passes to LanguageLibrary.
            mLanguage.setSummary( LanguageLibrary.getSelectedLanguageHelper(this, "3"));
        }

        mAbout.setOnPreferenceClickListener(this);
        mChangePin.setOnPreferenceClickListener(this);
        mChangeRecovery.setOnPreferenceClickListener(this);
        if (mUpgrade != null)
            mUpgrade.setOnPreferenceClickListener(this);
        mHelp.setOnPreferenceClickListener(this);

        mSettings = new MySettings(this);
        mHideShortcut.setChecked(mSettings.isHideAppShortcut());
        mHideShortcut.setTitle( getString(R.string.cla_hide_app_shortcut, getString(R.string.photo_locker)) );
        mHideShortcut.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mFolderLock.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mStealthMode.setOnPreferenceChangeListener(onPreferenceChangeListener);
        LoginV2.getInstance(this);
        setTitle(R.string.app_name);
        mStealthMode.setSummary(getString(R.string.stealth_topic_2));
        
        // Free version: stealth mode, shortcut and fingerprint titles get a grey foreground span,
        // and the shortcut and fingerprint summaries are cleared. Their listeners still route taps
        // to upgrade or promo screens.
        if (MyLicenseMgr.isFreeVersion(this)) {
        	Spannable spannable = new SpannableString(mStealthMode.getTitle());
            spannable.setSpan(new ForegroundColorSpan(0xFF888888), 0, spannable.length(), 0);
            mStealthMode.setTitle(spannable);
            
            // The shortcut title is rebuilt from the string resource rather than read back, giving
            // the same text set above.
            spannable = new SpannableString(getString(R.string.cla_hide_app_shortcut, getString(R.string.photo_locker)));
            spannable.setSpan(new ForegroundColorSpan(0xFF888888), 0, spannable.length(), 0);
            mHideShortcut.setTitle(spannable);
            mHideShortcut.setSummary(null);
            
            spannable = new SpannableString( getString(R.string.fingerprint) );
            spannable.setSpan(new ForegroundColorSpan(0xFF888888), 0, spannable.length(), 0);
            mFingerPrint.setTitle(spannable);
            mFingerPrint.setSummary(null);
        	
        } else {
        	CharSequence title = mStealthMode.getTitle();
        	
        	mStealthMode.setTitle(title);
        	mStealthMode.setSummary(null);
        	mStealthMode.setOnPreferenceChangeListener(onPreferenceChangeListener);
        	
        	mHideShortcut.setTitle( getString(R.string.cla_hide_app_shortcut, getString(R.string.photo_locker)) );
        	mHideShortcut.setSummary(null);
        	
        	PreferenceCategory cat = (PreferenceCategory) findPreference( PREFS_CATEGORY_OTHER ); 
        	mStealthMode.setSummary(getString(R.string.stealth_topic_2));
        	mStealthMode.setOnPreferenceChangeListener(onPreferenceChangeListener);
        	// In the full version stealth mode is disabled on Amazon Kindle devices.
        	if(Utils.Devices.isAmazonKindle())
            	mStealthMode.setEnabled(false);
        	// In the full version the upgrade entry is removed from the Others category when both
        	// are present.
        	if (cat != null && mUpgrade != null)
        		cat.removePreference(mUpgrade);
        }
        
        registerLogoutReceiver();
        
        // Without fingerprint hardware the entry is greyed out regardless of license.
        if (!FingerprintSecurityManager.isFingerPrintHardwareAvailable(this)) {
        	mFingerPrint.setEnabled(false);
        }
            
        // Three gates in order. A non-full version opens the promo screen and rejects. No enrolled
        // fingerprint shows an alert offering system security settings and rejects. Otherwise the
        // stored setting is updated and true lets the framework persist the checkbox.
        mFingerPrint.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if (!MyLicenseMgr.isAppFullVersion(Settings.this)) {
					showDialog(PRO_DIALOG_ID);
					return false;
				}
				
				if (!FingerprintSecurityManager.isFingerPrintsAuthAvailable(Settings.this)) {
        			showFingerPrintAlert();
            		return false;
        		} else {
        			// A non-Boolean value still returns true without touching the stored setting.
        			if (newValue instanceof Boolean) {
        				boolean fingerprintSetting = (Boolean) newValue;
        	            if (fingerprintSetting) {
                        	FingerprintSecurityManager.setFingerPrintsSecurityEnabled(Settings.this, true);
                        	showFingerPrintEnabled();
                        } else {
                        	 FingerprintSecurityManager.setFingerPrintsSecurityEnabled(Settings.this, false);
                        }
        			}
        			
        			return true;
        		}
			}
		});
    }

    /**
     * Opens the promo activity and returns null, so showDialog displays nothing. Because no dialog
     * gets cached, every showDialog call with this id opens the promo screen again.
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {

        // give user a chance to upgrade
        if (dialogId == PRO_DIALOG_ID) {
            Intent intent = new Intent(this, MyPromoActivity.class);
            startActivity(intent);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Timestamp read by onResume to decide whether to ask for login again.
        super.onPause();
        ((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication application = (MyApplication) getApplication();

        // Example: paused at 10000 ms and resumed at 16000 ms gives 6000, which is over 5000, so
        // the login screen opens. A resume after exactly 5000 ms or less does not.
        if ((System.currentTimeMillis() - application.mLastPause) > 5000) {
            LoginControl.startLoginScreen(this);
        }
    }
    
    public void startSubscriptionPage() {
        Intent intent = new Intent(Settings.this, MySubscriptionStatusActivity.class);
        startActivity(intent);
  }

    /**
     * Handles only the language list, registered in onCreate. The value is stored with setValue
     * and false is returned, leaving setValue as the only write. The app then restarts into
     * VideoLocker if stealth mode is saved as on, otherwise into LoginScreen.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey() != null && preference.getKey().equals(PREFS_LANGUAGE)) {
            ListPreference listPreference  = (ListPreference)preference;
            String selectedValue = (String)newValue; 
            listPreference.setValue(selectedValue);

            // Reads the persisted stealth-mode flag, which the stealth dialog writes through
            // setChecked.
            if( preference.getSharedPreferences().getBoolean(PREFS_STEALTH_MODE, false) ) {
                restartActivity(VideoLocker.class);
            } else {
                restartActivity(LoginScreen.class);
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) { 
        // Runs before onCreate. It wraps the base context with the saved locale so resources load
        // in the chosen language, and keeps the plain context when the helper returns null.
        Locale locale = LanguageLibrary.getLanguageHelper(newBase, "3");
        Context context = locale != null ? ContextWrapper.wrap(newBase, locale) : newBase;
        super.attachBaseContext(context);
    }

    /**
     * The positive button opens system security settings so a fingerprint can be enrolled; the
     * later button only closes the alert.
     */
    public void showFingerPrintAlert() {
        DialogHelper.alert(
                this,

                R.string.no_fingerprint_registered,
                R.string.no_fingerprint_registered_msg,

                R.string.setting,
                R.string.app_rater_reminder_later,

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goToSecurity();
                    }
                },

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
    }

    public void showFingerPrintEnabled() {
        DialogHelper.alert(
                this,

                R.string.fingerprint_enabled,
                R.string.fingerprint_enabled_msg
        );
    }

    /**
     * The result comes back in onActivityResult under SECURITY_REQUEST_CODE.
     */
    public void goToSecurity() {
        startActivityForResult(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS), SECURITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The pause timestamp is reset here because onActivityResult runs before onResume.
            // Without the reset, returning from system settings after five seconds would trigger
            // the login check.
            case SECURITY_REQUEST_CODE:
                // If a fingerprint was enrolled while away, the setting is switched on and the box
                // ticked without another tap.
                if(FingerprintSecurityManager.isFingerPrintsAuthAvailable(this)) {
                	FingerprintSecurityManager.setFingerPrintsSecurityEnabled(this, true);
                	mFingerPrint.setChecked(true);
                	showFingerPrintEnabled();
                }

                ((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
                break;
            default:
                break;
        }

    }
    
	@Override
	public boolean onPreferenceClick(Preference p) {
		// Dispatches on key, and keys not listed do nothing here. Returning false leaves the
		// preference's own click handling, such as any intent declared in XML, in place.
		String key = p.getKey();
		if ( key.equals(PREFS_CHANGE_PIN) ) {
			changePin();
		} else if ( key.equals(PREFS_ABOUT)){
			showAbout();
		} else if ( key.equals(PREFS_CHANGE_RECOVERY) ) {
			changeRecovery();
		} else if ( key.equals(PREFS_UPGRADE) ) {
			showUpgrade();
		} else if ( key.equals(PREFS_HELP) ) {
			showHelp();
		} 
		return false;
	}
}
