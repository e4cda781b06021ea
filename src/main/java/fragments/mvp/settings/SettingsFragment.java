package fragments.mvp.settings;

import activities.AboutAndSupportActivity;
import activities.MyPromoActivity;
import activities.MySubscriptionStatusActivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.houseads.AdsActivity;
import com.obbemex.settings.MySettings;
import com.obbemex.videolocker.LoginScreen;
import com.obbemex.videolocker.MyAdsActivity;
import com.obbemex.videolocker.MyApplication;
import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.PlaceHolder;
import com.obbemex.videolocker.PlaceHolderHelp;
import com.obbemex.videolocker.PlaceHolderRecovery;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.VideoLocker;

import fragments.mvp.settings.tasks.BackupCallable;
import fragments.mvp.settings.tasks.BackupViewModel;
import fragments.mvp.settings.tasks.RestoreCallable;
import fragments.mvp.settings.viewmodel.SimpleTaskRunnerViewModel;

import java.io.File;

import library.LanguageLibrary;
import library.ToastUtils;

import service.FingerprintSecurityManager;

import storage.scopedstorage.FileManager;
import storage.scopedstorage.saf.document.DocumentFileWrapper;
import storage.scopedstorage.utils.PathUtils;

import util.DialogHelper;
import util.MDialogHelper;
import util.UpgradeHelper;
import util.Utils;

import zip.Backup;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener
        , Preference.OnPreferenceChangeListener {



    /**
     * Intent extra key that the backup result carries; its value is joined onto the backup folder
     * path to show where the backup file was written.
     */
    public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";




    /**
     * Request code for the directory picker opened by restoreDatabase; onActivityResult matches it
     * to continue the restore flow.
     */
    private static final int REQUEST_RESTORE_DATABASE = 2030;
    /**
     * Request code for the system security settings screen opened by goToSecurity, so
     * onActivityResult can recheck fingerprint availability on return.
     */
    private static final int SECURITY_REQUEST_CODE = 0x14;
    private Preference mChangePin;
    private MySettings mSettings;
    private CheckBoxPreference mHideShortcut;
    private CheckBoxPreference mFingerPrint;
    private Preference mAbout;
    private Preference mChangeRecovery;
    /**
     * Starts as IDLE and becomes SELECT_FOLDER when the restore folder picker is launched; only
     * setModeToIdle sets it back, so it stays SELECT_FOLDER after the picker returns until someone
     * calls that.
     */
    private ViewMode vMode = ViewMode.IDLE;
    private CheckBoxPreference mFolderLock;
    private PreferenceCategory mOthers;
    private ListPreference mLanguage;
    private Preference mUpgrade;
    private CheckBoxPreference mStealthMode;
    private Preference mHelp;
    private BackupViewModel backupViewModel;
    private MaterialDialog pd;
    private MaterialDialog pdRestore;
    private SimpleTaskRunnerViewModel<Boolean> restoreViewModel;
    /**
     * Shared listener for the stealth mode, folder lock and hide shortcut checkboxes; it always
     * returns false, so the preference framework never stores newValue itself, and each branch
     * decides whether to call setChecked, which stores the value.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            String key = preference.getKey();
            // Stealth mode never changes here: free users are sent to the upgrade prompt, and
            // licensed users get a dialog whose buttons set the checkbox.
            if (key.equals("mStealthMode")) {

                if (MyLicenseMgr.isFreeVersion(getContext())) {
                    UpgradeHelper.showStealthMode(getContext());
                } else {
                    showStealthModeDialog();
                }

            } else if (key.equals("mLockFolder")) {
                // Applies the change by hand because returning false below rejects the framework's
                // own update; markAsDirty then reports a change to the host activity.
                mFolderLock.setChecked((Boolean) newValue);
                markAsDirty();
            } else if (key.equals("mHideShortcut")) {

                // In the free version the checkbox keeps its old state and the promo screen opens
                // instead.
                if (MyLicenseMgr.isFreeVersion(getContext())) {

                    showProDialog();
                } else {
                    mHideShortcut.setChecked((Boolean) newValue);
                    // Saves the choice through MySettings in addition to the checkbox's own stored
                    // value.
                    mSettings.hideShortcut(((Boolean) newValue).booleanValue());
                    markAsDirty();
                }

            }

            // Returning false keeps the framework from overwriting the state set above.
            return false;
        }
    };

    private void backupDatabase() {
        // Backup only runs on API 29 and above; on older versions tapping the backup entry does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backupViewModel.run(new BackupCallable(getContext()));
        }
    }

    private void changePin() {
        startActivity(new Intent(getContext(), PlaceHolder.class));
    }

    private void changeRecovery() {
        startActivity(new Intent(getContext(), PlaceHolderRecovery.class));
    }

    private void initializeBackupViewModel() {
        // Scoped to this fragment, so the same view model, and any backup in progress, is returned
        // again after a configuration change.
        backupViewModel = new ViewModelProvider(this).get(BackupViewModel.class);
        // progress(false, 0) builds a determinate progress dialog whose maximum is set later from
        // each progress update.
        pd = MDialogHelper.getBuilder(getActivity())
                .progress(false, 0)
                .build();
        pd.setCancelable(false);
        pd.setTitle(R.string.processing);
        // Shows the blocking dialog while a backup runs and hides it when loading turns false; the
        // fragment is the lifecycle owner, so updates stop when it is destroyed.
        backupViewModel.getIsLoading().observe(this, isLoading -> {
            if (isLoading) {
                pd.setTitle(getString(R.string.processing));
                pd.show();
            } else {
                pd.dismiss();
            }
        });

        backupViewModel.getProgressInfo().observe(this, progress -> {
            if (progress != null) {
                pd.setProgress(progress.getProgress());
                pd.setMaxProgress(progress.getTotal());
                // With progress 3 of total 10 the text reads the backup label followed by
                // "(3/10)".
                pd.setContent(getString(R.string.backup) + "(" + progress.getProgress() + "/" + progress.getTotal() + ")");
            }
        });

        backupViewModel.getResult().observe(this, result -> {
            String extra = result.getExtra(EXTRA_FILE_PATH);
            // Joins the backup folder path with the file path carried in the result, giving the
            // location shown to the user.
            String backupLocation = PathUtils.get(Backup.getBackupFolderPath(), extra);
            MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
            builder.iconRes(R.drawable.ic_about)
                    .title(R.string.result);
            String content = getString(R.string.backup_completed, backupLocation);
            builder.content(content);
            builder.positiveText(R.string.done);
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                }
            });

            builder.show();
        });

    }

    /**
     * Same pattern as the backup view model, but the restore reports only a Boolean result and no
     * progress counts.
     */
    private void initializeRestoreViewModel() {
        restoreViewModel = new ViewModelProvider(this).get(SimpleTaskRunnerViewModel.class);
        // progress(true, 0) makes this dialog indeterminate, since restore reports no step counts.
        pdRestore = MDialogHelper.getBuilder(getActivity())
                .progress(true, 0)
                .build();
        pdRestore.setCancelable(false);
        pdRestore.setTitle(R.string.processing);
        pdRestore.setContent(getString(R.string.processing));
        restoreViewModel.getIsLoading().observe(this, isLoading -> {

            if (isLoading) {
                pdRestore.setTitle(getString(R.string.processing));
                pdRestore.setContent(getString(R.string.processing));
                pdRestore.show();
            } else {
                pdRestore.dismiss();
            }
        });

        restoreViewModel.getResult().observe(this, result -> {
            MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
            builder.iconRes(R.drawable.ic_about)
                    .title(R.string.result);
            String message = getString(R.string.restore_completed);
            // A false result from the restore task switches the message to the failure text.
            if (!result) {
                message = getString(R.string.restore_failed);
            }
            builder.content(message);
            builder.positiveText(R.string.done);
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                }
            });

            builder.show();
        });

        restoreViewModel.getResult().observe(this, result -> {

        });
    }

    private void markAsDirty() {
        // Marks the host activity's result as RESULT_OK so whatever started it for a result is
        // told settings changed.
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Only reached from onActivityResult after an API 24 check.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void promptSelections(Uri treeUri) {
        // Wraps the folder tree picked by the user and keeps only files matching ".plb".
        DocumentFileWrapper dir = new DocumentFileWrapper(DocumentFile.fromTreeUri(getContext(), treeUri));
        DocumentFileWrapper[] docArr = dir.listFiles(".plb");
        if (docArr.length > 0) {
            // Builds display names in the same order as docArr, so the list index "which" picks
            // the matching file.
            String[] names = new String[docArr.length];
            for (int i = 0; i < docArr.length; i++) {
                names[i] = docArr[i].getName();
            }
            new MaterialDialog.Builder(getContext())
                    .title(R.string.restore)
                    .content(R.string.select_backup)
                    .negativeText(R.string.cancel)
                    .items(names)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            dialog.dismiss();
                            DocumentFileWrapper selectedFile = docArr[which];

                            promptWarning(selectedFile);
                        }
                    })
                    .show();

        } else {
            // An empty folder shows a toast and no dialog.
            ToastUtils.show(getContext(), R.string.backup_files_not_found);
        }
    }

    private void promptWarning(final DocumentFileWrapper selectedFile) {

        new MaterialDialog.Builder(getContext())
                .title(R.string.warning)
                .content(R.string.restore_warning)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Do nothing.
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Restore proceeds only for an existing regular file and only on API 29
                        // and above; otherwise confirming does nothing.
                        if (selectedFile != null && selectedFile.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                restoreViewModel.run(new RestoreCallable(getContext(), selectedFile));
                            }
                        }
                    }
                }).show();

    }

    private void restartActivity(Class activityClass) {
        // Restarting is delegated to the host; if the fragment sits in any other activity the call
        // has no effect.
        if (getActivity() instanceof SettingsActivity) {
            ((SettingsActivity) getActivity()).restartActivity(activityClass);
        }

    }

    private void restoreDatabase() {

        // The backup folder is passed as the starting location of the directory picker; the user
        // may still pick any folder.
        String initialPath = Backup.getBackupFolderPath();
        Uri rootUri = Uri.fromFile(new File(initialPath));
        Intent i = FileManager.createOpenDirectoryIntent(rootUri);
        // Switches to SELECT_FOLDER before launching the picker so getViewMode reports it while
        // the picker is open.
        vMode = ViewMode.SELECT_FOLDER;
        startActivityForResult(i, REQUEST_RESTORE_DATABASE);

    }

    private void showAbout() {
        startActivity(new Intent(getContext(), AboutAndSupportActivity.class));
    }

    private void showHelp() {
        startActivity(new Intent(getContext(), PlaceHolderHelp.class));
    }

    private void showStealthModeDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Target of both dialog buttons: enabling stealth mode disables the LoginScreen activity,
        // disabling it turns the activity back on.
        final ComponentName componentToDisable = new ComponentName(getContext(),
                LoginScreen.class);
        View view = inflater.inflate(R.layout.stealth_help, null);

        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getContext());
        String app_name = getString(R.string.prefs_stealth_mode);
        builder.customView(view, false);
        builder.title(app_name);
        builder.positiveText(R.string.enable);
        builder.negativeText(R.string.disable);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                mStealthMode.setChecked(false);
                // DONT_KILL_APP keeps the running process alive while the component state changes.
                getContext().getPackageManager().setComponentEnabledSetting(componentToDisable,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                dialog.dismiss();
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                mStealthMode.setChecked(true);
                getContext().getPackageManager().setComponentEnabledSetting(componentToDisable,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void showUpgrade() {
        UpgradeHelper.showUpgradeScreen(getContext());
    }

    private void viewMore() {

        // Opens the ads screen with IS_BANNER set to true.
        Intent intent = new Intent(getContext(), MyAdsActivity.class);
        intent.putExtra(AdsActivity.IS_BANNER, true);
        startActivity(intent);

    }

    /**
     * Exposes the current mode so the host can tell whether the folder picker was launched.
     */
    public ViewMode getViewMode() {
        return vMode;
    }

    public void goToSecurity() {
        // Launched for a result so that returning from system settings lands in the
        // SECURITY_REQUEST_CODE branch below.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS), SECURITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RESTORE_DATABASE:
                // A cancelled picker leaves nothing to do; on success the returned tree URI is the
                // folder to scan for backups.
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        promptSelections(treeUri);
                    }
                }
                break;
            case SECURITY_REQUEST_CODE:
                // The result code is ignored; fingerprint availability is checked again directly,
                // and the feature is switched on only if the user has now set fingerprints up.
                boolean isEnabled = FingerprintSecurityManager.isFingerPrintsAuthAvailable(getContext());
                if (isEnabled) {
                    FingerprintSecurityManager.setFingerPrintsSecurityEnabled(getContext(), true);
                    mFingerPrint.setChecked(true);
                    showFingerPrintEnabled();
                }
                ((MyApplication) getActivity().getApplication()).mLastPause = System.currentTimeMillis();
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are created in onCreatePreferences, so that method must have run before the
        // fragment is destroyed.
        pd.dismiss();
        pdRestore.dismiss();
        super.onDestroy();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Every key looked up below must exist in R.xml.settings; mLanguage, mUpgrade and mOthers
        // are null-checked, the other preferences are used directly.
        addPreferencesFromResource(R.xml.settings);
        mChangePin = findPreference("mChangePin");
        mStealthMode = (CheckBoxPreference) findPreference("mStealthMode");
        mAbout = findPreference("mAbout");
        mChangeRecovery = findPreference("mChangeRecovery");
        mFolderLock = (CheckBoxPreference) findPreference("mLockFolder");
        mUpgrade = findPreference("mUpgrade");
        mHelp = findPreference("mHelp");
        mOthers = (PreferenceCategory) findPreference("mOthers");
        mHideShortcut = (CheckBoxPreference) findPreference("mHideShortcut");
        mFingerPrint = (CheckBoxPreference) findPreference("mFingerPrint");
        mLanguage = (ListPreference) findPreference("mLanguage");
        if (mLanguage != null) {
            // Language changes go to this fragment's own onPreferenceChange, which restarts the
            // app.
            mLanguage.setOnPreferenceChangeListener(this);
            String lang = LanguageLibrary.getSelectedLanguageHelper(getContext(),
                    "3");
            mLanguage.setSummary(lang);
        }

        mAbout.setOnPreferenceClickListener(this);
        mChangePin.setOnPreferenceClickListener(this);
        mChangeRecovery.setOnPreferenceClickListener(this);
        if (mUpgrade != null) {
            mUpgrade.setOnPreferenceClickListener(this);
        }

        mHelp.setOnPreferenceClickListener(this);
        findPreference("mBackup").setOnPreferenceClickListener(this);
        findPreference("mRestore").setOnPreferenceClickListener(this);
        mSettings = new MySettings(getContext());
        mHideShortcut.setChecked(mSettings.isHideAppShortcut());
        // The title is built from a format string with the photo locker name inserted.
        mHideShortcut.setTitle(getString(R.string.cla_hide_app_shortcut, getString(R.string.photo_locker)));
        mHideShortcut.setOnPreferenceChangeListener(onPreferenceChangeListener);

        mFolderLock.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mStealthMode.setOnPreferenceChangeListener(onPreferenceChangeListener);
        mStealthMode.setSummary(getString(R.string.stealth_topic_2));


        // Free version: the stealth mode, hide shortcut and fingerprint titles are greyed by a
        // colour span over their whole text, from 0 to length; the entries stay tappable and their
        // listeners send the user to upgrade prompts.
        if (MyLicenseMgr.isFreeVersion(getContext())) {
            SpannableString s1 = new SpannableString(mStealthMode.getTitle());
            s1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s1.length(), 0);
            mStealthMode.setTitle(s1);

            SpannableString s2 = new SpannableString(getString(R.string.cla_hide_app_shortcut, getString(R.string.photo_locker)));
            s2.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s2.length(), 0);
            mHideShortcut.setTitle(s2);
            mHideShortcut.setSummary(null);

            SpannableString s3 = new SpannableString(getString(R.string.fingerprint));
            s3.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s3.length(), 0);
            mFingerPrint.setTitle(s3);
            mFingerPrint.setSummary(null);
        } else {
            // Licensed version: summaries are reset and the upgrade entry is removed from the
            // others category, since there is nothing left to buy.
            mStealthMode.setTitle(mStealthMode.getTitle());
            mStealthMode.setSummary(null);
            mStealthMode.setOnPreferenceChangeListener(onPreferenceChangeListener);

            mHideShortcut.setTitle(getString(R.string.cla_hide_app_shortcut, getString(R.string.photo_locker)));
            mHideShortcut.setSummary(null);

            PreferenceCategory mOthers = (PreferenceCategory) findPreference("mOthers");
            // Licensed
            mStealthMode.setSummary(getString(R.string.stealth_topic_2));
            mStealthMode.setOnPreferenceChangeListener(onPreferenceChangeListener);


            // Stealth mode is turned off on devices for which Utils.Devices.isAmazonKindle returns
            // true.
            if (Utils.Devices.isAmazonKindle()) {
                mStealthMode.setEnabled(false);
            }

            if (mOthers != null && mUpgrade != null) {
                mOthers.removePreference(mUpgrade);
            }
        }

        boolean isFingerPrintHardwareAvailable = FingerprintSecurityManager.isFingerPrintHardwareAvailable(getContext());
        // Without fingerprint hardware the checkbox is disabled, so its listener below can never
        // fire.
        if (!isFingerPrintHardwareAvailable) {
            mFingerPrint.setEnabled(false);
        }
        mFingerPrint.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Fingerprint lock is only available in the full version
                boolean fullVersion = MyLicenseMgr.isAppFullVersion(getContext());
                if (!fullVersion) {
                    showProDialog();
                    return false;
                }
                // Enrolled fingerprints are required; if none exist the change is rejected and the
                // user is offered the security settings.
                boolean isEnabled = FingerprintSecurityManager.isFingerPrintsAuthAvailable(getContext());
                if (isEnabled) {
                    if (newValue instanceof Boolean) {
                        boolean enabled = ((Boolean) newValue).booleanValue();
                        if (enabled) {
                            FingerprintSecurityManager.setFingerPrintsSecurityEnabled(getContext(), true);
                            showFingerPrintEnabled();
                        } else {
                            FingerprintSecurityManager.setFingerPrintsSecurityEnabled(getContext(), false);
                        }
                    }
                    // Returning true lets the framework store the new checked state, unlike the
                    // shared listener above.
                    return true;
                } else {
                    showFingerPrintAlert();
                    return false;
                }

            }
        });
        // The view models are set up here, after the preferences, so their observers and dialogs
        // exist before any backup or restore can start.
        initializeBackupViewModel();
        initializeRestoreViewModel();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (preference.getKey() != null && preference.getKey().equals("mLanguage")) {
            ListPreference listPref = (ListPreference) preference;
            // Stores the new language by hand because this method returns false.
            listPref.setValue((String) newValue);
            // If stealth mode is on, LoginScreen has been disabled by the stealth dialog, so the
            // restart targets VideoLocker instead.
            if (!preference.getSharedPreferences().getBoolean("mStealthMode", false)) {
                restartActivity(LoginScreen.class);
            } else {

                restartActivity(VideoLocker.class);
            }
        }

        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Dispatches taps by preference key; keys not listed are ignored.
        String key = preference.getKey();
        if (key.equals("mChangePin")) {
            changePin();
        } else if (key.equals("mAbout")) {
            showAbout();
        } else if (key.equals("mChangeRecovery")) {
            changeRecovery();
        } else if (key.equals("mUpgrade")) {
            showUpgrade();
        } else if (key.equals("mHelp")) {
            showHelp();
        } else if (key.equals("mBackup")) {
            backupDatabase();
        } else if (key.equals("mRestore")) {
            restoreDatabase();
        }

        return false;
    }

    /**
     * Called from outside to clear SELECT_FOLDER once the folder selection is handled.
     */
    public void setModeToIdle() {
        vMode = ViewMode.IDLE;
    }

    public void showFingerPrintAlert() {
        // Positive button opens the system security settings; the negative button only closes the
        // alert.
        DialogHelper.alert(
                getContext(),
                R.string.no_fingerprint_registered,
                R.string.no_fingerprint_registered_msg,
                R.string.setting,
                R.string.app_rater_reminder_later,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToSecurity();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
    }

    public void showFingerPrintEnabled() {
        DialogHelper.alert(
                getContext(),
                R.string.fingerprint_enabled,
                R.string.fingerprint_enabled_msg
        );
    }

    public void showProDialog() {
        // Opens the promo screen shown whenever a free user taps a full-version option.
        startActivity(new Intent(getContext(), MyPromoActivity.class));
    }

    public void startSubscriptionPage() {
        // Opens the subscription status screen.
        startActivity(new Intent(getContext(), MySubscriptionStatusActivity.class));
    }

    /**
     * SELECT_FOLDER while the restore directory picker is pending, IDLE otherwise.
     */
    public enum ViewMode {
        SELECT_FOLDER,
        IDLE

    }
}
