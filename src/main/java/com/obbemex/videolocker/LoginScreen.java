/*
 * Gates access to the locker. On create it checks storage permissions and writable storage,
 * prepares the root folder and the storage mode, and attaches a retained worker fragment. It then
 * either runs first-time setup (recovering an existing configuration, cleaning leftover content,
 * or going to new-PIN setup) or shows the embedded PIN panel. PasswordDialog and RecoveryDialog
 * report back through the callbacks here, carrying numeric dialog ids, so onVerify and onDismiss
 * branch on those ids to tell the main login from recovery verification. A correct main PIN opens
 * the main class, through an interstitial on free builds. A correct recovery PIN runs MyAsyncTask
 * inside RetainedFragment. Repeated wrong PINs can offer to send the PIN to the stored recovery
 * email.
 */
package com.obbemex.videolocker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import async.MyAsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;
import com.obbemex.videolocker.ads.facebook.FacebookNativeAdvertisementManager;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.multi.MultiAdsInterstitialV2;
import com.obbemex.videolocker.configs.AppConfigMigrationUtils;
import com.obbemex.videolocker.configs.AppConfigurationV2;
import com.obbemex.videolocker.provider.CrossSubscriptionUtils;
import com.obbemex.videolocker.utils.LockerUtils;
import com.obbemex.videolocker.utils.SettingUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.norbsoft.typefacehelper.TypefaceHelper;

import encryption.KeyEncryption;

import fragments.PasswordDialog;
import fragments.RecoveryDialog;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import library.FileUtils;
import library.ToastUtils;

import storage.StorageUtils;

import util.AppConfiguration;
import util.AppLinkedUtils;
import util.DialogHelper;
import util.MDialogHelper;
import util.Utils;

import utils.PermissionUtils;

public class LoginScreen extends BaseFragmentActivity implements
        PasswordDialog.OnSetPassword, RecoveryDialog.OnButtonClick {

    public static final String EXTRA_FIRST_START = "com.obbemex.videolocker.extras.first_start";
    public static final String EXTRA_ADS = "extra_ads";
    private static final String TAG_PASSWORD_VERIFY = "TAG_PASSWORD_VERIFY";
    /**
     * Dialog ids for the recovery-verification PasswordDialog, one per configuration version;
     * onPositive chooses which one to pass, and onVerify and onDismiss branch on it.
     */
    private static final long VERIFY_LOGIN_V1_ID = 2L;
    private static final long VERIFY_LOGIN_V2_ID = 3L;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 200;
    private static final int REQUEST_GO_TO_SETTINGS = 201;
    public final static String INTENT_PASSWORD = "LOCKER_PASS";
    public final static int START_FACEBOOK_INTERSTITIAL = 20;
    public final static int START_MANAGE_FILES = 21;
    public static final String TAG_RECOVER_DIALOG = "recover_dialog";
    /**
     * Id of the embedded PIN panel created in onCreate; onVerify checks it against the current
     * LoginV2 PIN.
     */
    private static final long MAIN_LOGIN_ID = 1L;
    /**
     * Configuration versions passed to RecoveryDialog, returned through onPositive, and mapped to
     * a login singleton by getLoginInstance.
     */
    private static final int VERSION_ONE = 1;
    private static final int VERSION_TWO = 2;
    private static final String TAG_RECOVERY_ASYNC_FRAGMENT = "RECOVERY_ASYNC_FRAGMENT";
    private static final String TAG = "VIDEO_LOCKER";
    /**
     * The embedded login panel, set only on the non-setup path of onCreate; the start methods
     * reset it after launching the main screen.
     */
    private PasswordDialog cpd;
    /**
     * The recovery-verification dialog, null until onPositive creates it; postRecovery dismisses
     * it and onVerify toggles its change-email link.
     */
    private PasswordDialog cp = null;
    private SharedPreferences sp;
    private ProgressDialog progressDialog;
    private StartUpHandler suh;
    private RetainedFragment mWorkFragment;
    private FirstRunChecker mFirstRunChecker;
    private SandwichNativeAdsView adView;
    private MultiAdsInterstitialV2 mInterstitial;
    private View progressOverlay;
    private SettingUtils mSettingUtils;
    private LockerUtils mLockerUtils;
    /**
     * Wrong-PIN counter shared by the main and recovery paths and only ever incremented, so it
     * counts failures for the lifetime of this activity instance; recreating the activity starts
     * it again at zero.
     */
    private int errCount;
    /**
     * Target of every path into the app proper: startActivityWithoutInterstitial,
     * startMainActivityAfterInterstitial and startMainActivity.
     */
    private Class mainClass = VideoLocker.class;
    private AppLinkedUtils mAppLinkedUtils;

    /**
     * Left empty because every PasswordDialog this screen creates is in verify mode.
     */
    @Override
    public void setPassword(long id, String password) {}

    /**
     * finishAffinity finishes this activity and every activity below it in the same task with the
     * same affinity, so declining a dialog closes the whole stack instead of returning to an
     * earlier screen.
     */
    private void finishActivity() {
        finishAffinity();
    }

    @Override
    public void onVerify(long id, PasswordDialog dialog, String password) {
        // Main login: the PIN is always checked against the version-two login, since onCreate has
        // already migrated any version-one configuration by this point.
        if (id == MAIN_LOGIN_ID) {
            // On a match startActivity chooses between the interstitial flow and a direct launch,
            // based on the license.
            if (LoginV2.getInstance(this).isMatchEx(password)) {
                startActivity();
            } else {
                dialog.reset();
                cpd.setInstruction(getString(R.string.err_wrong_password));
                errCount++;

                // The test is >=, not ==, so the fifth wrong PIN and every later one show the
                // recovery-email prompt again; for example, the sixth failure (errCount 6) shows
                // it once more.
                if (errCount >= 5) {
                    showSendRecoverypinConfirmationDialog(VERSION_TWO);
                }
            }
        } else if (id == VERIFY_LOGIN_V1_ID || id == VERIFY_LOGIN_V2_ID) {
            // The starting value of -1 never survives, because the outer condition guarantees that
            // one of the two verify ids matched.
            int versionCode = -1;

            if (id == VERIFY_LOGIN_V1_ID) {
                versionCode = 1;
            } else {
                versionCode = 2;
            }

            BaseLogin login;
            if (id == VERIFY_LOGIN_V1_ID) {
                login = LoginV1.getInstance(this);
            } else {
                login = LoginV2.getInstance(this);
            }

            // Before recovery starts, a version-one configuration is migrated with the key that
            // setupEncryptionKey saved. The old config file is backed up only when the migration
            // succeeds, but recovery starts in either case.
            if (login.isMatchEx(password)) {
                if (mLockerUtils.isConfigV1()) {
                    if (AppConfigMigrationUtils.migrate(this, mSettingUtils.getEncryptionKey())) {
                        FileUtils.backupFile(AppConfiguration.VIDEO_CONFIG_PATH);
                    }
                }
                // Runs on the retained fragment, so the task and its progress dialog survive
                // activity recreation during recovery.
                mWorkFragment.startRecoveryProcess();

            } else {
                dialog.reset();
                errCount++;
                ToastUtils.show(this, R.string.err_wrong_password);

                // The test is == 2, so the change-email link appears once, on the second failure,
                // and only for version-one logins, whose key comes from the account string that
                // showChangeEncryptionKey lets the user replace.
                if (errCount == 2) {
                    // show link for changing email for recovery
                    if (versionCode == VERSION_ONE) {
                        cp.setChangeEmailVisibility(true);
                    }
                }

                // From the fifth failure on, the send-PIN prompt is offered only if a recovery
                // email exists and differs, ignoring case, from the fixed address below; if
                // getRecoveryEmail throws, the stack trace is printed and no prompt is shown.
                if (errCount >= 5) {
                    try {
                        String email = login.getRecoveryEmail();
                        if (email != null &&
                                !email.equalsIgnoreCase("support@mail.example")) {
                            showSendRecoverypinConfirmationDialog(versionCode);
                        }
                    } catch (ResultErrorException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Maps a configuration version to its login singleton. Any other value throws, and
     * showSendRecoverypinConfirmationDialog catches that and returns without showing anything.
     */
    private BaseLogin getLoginInstance(int version) throws IllegalAccessException {
        if (version == VERSION_ONE) {
            return LoginV1.getInstance(this);
        }
        if (version == VERSION_TWO) {
            return LoginV2.getInstance(this);
        }
        throw new IllegalAccessException("Version is not found");
    }

    /**
     * Left empty: this screen handles verification only through the three-argument onVerify.
     */
    @Override
    public void onVerify(long id, PasswordDialog dialog, String password, Runnable callback) {}

    /**
     * RecoveryDialog chose recovery: opens a verify dialog whose id encodes the version. Any value
     * other than VERSION_ONE maps to the version-two id.
     */
    @Override
    public void onPositive(int verifyId) {
        cp = PasswordDialog.newInstance(PasswordDialog.MODE.VERIFY_MODE,
                verifyId == VERSION_ONE ? VERIFY_LOGIN_V1_ID : VERIFY_LOGIN_V2_ID);
        cp.setInstruction(getString(R.string.msg_enter_saved_pin));
        cp.setResultListener(this);
        cp.show(getSupportFragmentManager(), TAG_PASSWORD_VERIFY);
    }

    /**
     * RecoveryDialog declined recovery, so the user must confirm deleting the existing data before
     * setup continues.
     */
    @Override
    public void onNegative() {
        showConfirmationDialog();
    }

    /**
     * Confirming resets the installation through StartUpHandler.newInstallation and opens new-PIN
     * setup; cancelling with back or with the negative button closes the app.
     */
    private void showConfirmationDialog() {

        // When isFreeVersion is true the message is msg_delete alone; otherwise the upgrade text
        // is appended to it.
        String msg = MyLicenseMgr.isFreeVersion(this) ? getString(R.string.msg_delete) :
                getString(R.string.msg_delete) + getString(R.string.msg_upgrade_from_lite);


        MDialogHelper.getBuilder(this)
                .title(R.string.warning)
                .content(msg)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishActivity();
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        finishActivity();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        suh.newInstallation(LoginScreen.this);
                        startSetupScreen();
                    }
                })
                .show();
    }

    /**
     * Any dismissal reported by RecoveryDialog closes this screen.
     */
    @Override
    public void onDismissCalled() {
        finish();
    }

    /**
     * Dismissing the main panel or either verify dialog closes this screen; other ids are ignored.
     */
    @Override
    public void onDismiss(long id) {
        if (id == MAIN_LOGIN_ID || id == VERIFY_LOGIN_V2_ID || id == VERIFY_LOGIN_V1_ID) {
            finish();
        }
    }

    /**
     * Chooses one of three first-run branches: a config file exists (offer recovery), the locker
     * folder has content but no config (warn before deleting), or nothing exists (clean, recreate
     * the root folder and start PIN setup).
     */
    private void startInitialSetup() {
        if (mLockerUtils.isConfigFileExists()) { // if config file exists, offer recovery
            promptRecoverySelection();
        } else if (!mLockerUtils.isVideoLockerFolderEmpty()) {
            showErrorDetectionDialog();
        } else {

            // delete hidden content
            mLockerUtils.cleanDefaultFolder();
            // Recreates the root folder after cleaning, before setup screens write into it.
            initialize();

            startSetupScreen();
        }
    }


    /*
     * Asks before deleting all the content in the default folders.
     */
    private void showErrorDetectionDialog() {

        // Linkify turns addresses and URLs in the message into spans; the LinkMovementMethod set
        // below is what makes them clickable.
        SpannableString content = new SpannableString(getString(R.string.err_detection_error_msg));
        Linkify.addLinks(content, Linkify.ALL);

        View view = getLayoutInflater().inflate(R.layout.config_missing,
                null);
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView warning = (TextView) view.findViewById(R.id.warning);
        text.setText(content, TextView.BufferType.SPANNABLE);
        warning.setText(R.string.err_detection_error_header);
        text.setMovementMethod(LinkMovementMethod.getInstance());


        MDialogHelper.getBuilder(this)
                .iconRes(R.drawable.ic_launcher)
                .title(R.string.detection_error_title)
                .customView(view, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        finishActivity();

                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // ask once again
                        MDialogHelper.getBuilder(LoginScreen.this)
                                .title(R.string.warning)
                                .content(R.string.deletion_continue_ask)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        finishActivity();
                                    }

                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        mLockerUtils.cleanDefaultFolder();
                                        initialize();
                                        startSetupScreen();
                                    }
                                })
                                .show();
                    }
                }).build().show();
    }

    /**
     * Works out the config version, stores its key, and shows RecoveryDialog. If neither version
     * matches, version stays -1, setupEncryptionKey throws ResultErrorException, and control falls
     * through to the missing-config alert; any other listed exception ends the same way.
     */
    private void promptRecoverySelection() {
        try {
            int version = -1;

            if (mLockerUtils.isConfigV1()) {
                version = VERSION_ONE;
            } else if (mLockerUtils.isConfigV2()) {
                version = VERSION_TWO;
            }
            setupEncryptionKey(version);
            // A verify dialog restored after recreation means the user has already chosen
            // recovery, so a restored RecoveryDialog is removed rather than shown on top of it.
            if (isFragmentExist(TAG_PASSWORD_VERIFY)) {
                removeFragmentIfExist(TAG_RECOVER_DIALOG);
                return;
            }
            // The fragment manager restores dialogs on recreation, so a new one is added only when
            // none exists, avoiding a duplicate.
            if (!isFragmentExist(TAG_RECOVER_DIALOG)) {
                RecoveryDialog.newInstance(version)
                        .show(getSupportFragmentManager(), TAG_RECOVER_DIALOG);
            }
            // Returns early so the success path skips the missing-config alert below.
            return;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (ResultErrorException e) {
            e.printStackTrace();
        } catch (ConfigNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        showNoConfigAlertDialog();
    }

    /**
     * Derives the data key for a configuration version. Version one uses the Google account
     * string; version two decrypts the key stored in the version-two config. Either result is
     * re-encrypted and saved through SettingUtils, where getEncryptionKey later returns it for
     * migration. If encryption yields null, the screen logs and closes.
     */
    private void setupEncryptionKey(int version) throws NoSuchPaddingException, NoSuchAlgorithmException, ResultErrorException, ConfigNotFoundException, NoSuchProviderException {

        KeyEncryption ke = new KeyEncryption();
        String key;

        switch (version) {
            case VERSION_ONE:
                key = Utils.GoogleAccount.getGoogleAccounts(this);
                break;
            case VERSION_TWO:
                key = ke.decryptString(
                        new AppConfigurationV2(this)
                                .getConfig()
                                .getEncryptionKeyV1());
                break;
            default:
                throw new ResultErrorException("Unable to setup key");
        }

        String encryptKey = ke.encryptString(key);
        if (encryptKey != null) {
            mSettingUtils.saveEncryptionKey(encryptKey);
        } else {
            ToastUtils.log("ERROR IN SETTING UP KEY, KEY REQUIRED");
            finishActivity();
        }
    }

    /**
     * Clearing the task and then finishing the affinity leaves StepNewPassword as the only screen,
     * so back cannot return here.
     */
    private void startSetupScreen() {
        Intent intent = new Intent(this, StepNewPassword.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishActivity();
    }

    /*
     * Remove ads for full version or landscape mode.
     */
    private void removeAds() {
        ViewGroup layout = (ViewGroup) findViewById(R.id.rootView);
        adView = (SandwichNativeAdsView) findViewById(R.id.adView);

        if (layout == null || adView == null) {
            return;
        }

        if (MyLicenseMgr.isAppFullVersion(this) || Utils.Orientation.isLandScaple(this)) {
            layout.removeView(adView);
        } else {
            if (adView != null) {
                adView.load();
            }
        }
    }

    /**
     * Resolves the login for the version and shows its recovery email in the prompt. If the
     * version is unknown, login stays null and nothing is shown; if only getRecoveryEmail throws,
     * the dialog still appears, with a null email in the message.
     */
    private void showSendRecoverypinConfirmationDialog(final int versionNumber) {

        BaseLogin login = null;
        String recoveryEmail = null;

        try {
            login = getLoginInstance(versionNumber);
            recoveryEmail = login.getRecoveryEmail();
        } catch (ResultErrorException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (login == null)
            return;

        final BaseLogin fLogin = login;

        MDialogHelper.getBuilder(this)
                .title(R.string.pin_recovery)
                .iconRes(R.drawable.ic_launcher)
                .content(getString(R.string.err_password_forget, recoveryEmail))
                .positiveText(R.string.send)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        try {
                            // Reads the email and PIN again at click time and hands both to
                            // PinSendingTask, along with a Handler created on the UI thread that
                            // runs this callback.
                            new PinSendingTask(LoginScreen.this, new Handler())
                                    .execute(fLogin.getRecoveryEmail(),
                                            fLogin.getPassword());
                        } catch (ResultErrorException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }


    /**
     * Restores the hidden folder through StartUpHandler, marks initial setup done so the next
     * launch takes the PIN path, and records the current time in the application's mLastPause, as
     * onPause also does.
     */
    public void recoverData() {

        // recover hidden content
        suh.recoverFolder(this);

        // mark initial setup as done.
        setInitialSetupDone();

        ((MyApplication) getApplication()).mLastPause =
                System.currentTimeMillis();
    }

    private void setInitialSetupDone() {
        mSettingUtils.setInitialSetupDone();
    }

    /**
     * Finishes a successful recovery: marks setup done, stamps mLastPause, dismisses the verify
     * dialog if one exists, then opens the main screen without an interstitial and closes the
     * stack.
     */
    public void postRecovery() {
        setInitialSetupDone();
        ((MyApplication) getApplication()).mLastPause =
                System.currentTimeMillis();
        if (cp != null) {
            cp.dismiss();
        }

        startActivityWithoutInterstitial();
        finishActivity();
    }

    /**
     * Shown when a configuration is expected but missing or unreadable; its only button closes the
     * app.
     */
    private void showNoConfigAlertDialog() {

        SpannableString content = new SpannableString(getText(R.string.err_missing_config));
        Linkify.addLinks(content, Linkify.ALL);

        View view = getLayoutInflater().inflate(R.layout.config_missing,
                null);
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView warning = (TextView) view.findViewById(R.id.warning);
        text.setText(content, TextView.BufferType.SPANNABLE);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        warning.setText(getString(R.string.err_restart_device));


        MDialogHelper.getBuilder(this)
                .iconRes(R.drawable.ic_launcher)
                .title(R.string.err_launch_error)
                .customView(view, false)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        finishActivity();
                    }
                })
                .build().show();
    }

    /**
     * Shown when external storage is not writable; OK closes the app, because onCreate stopped
     * before any setup.
     */
    private void showNoSdCardAlertDialog() {
        MDialogHelper.getBuilder(this)
                .iconRes(R.drawable.ic_launcher)
                .title(R.string.app_name)
                .content(R.string.err_required_sd)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        finishActivity();
                    }
                })
                .show();
    }

    /**
     * Pre-fills the field with the current key, either decrypted from the SECRET_KEY preference or
     * taken from the Google account string when none is stored. On confirm it encrypts the new
     * text, stores it under SECRET_KEY, and calls LoginV1.reinit so the version-one login picks up
     * the new key before the user re-enters the PIN.
     */
    private void showChangeEncryptionKey() {
        KeyEncryption ke = null;

        try {
            ke = new KeyEncryption();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (ResultErrorException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }

        View view = getLayoutInflater().inflate(R.layout.change_encryption_key, null);
        final EditText text = (EditText) view.findViewById(R.id.change_email);
        TextView tvExplain = (TextView) view.findViewById(R.id.description);
        tvExplain.setText(getText(R.string.msg_encryption_explain));
        tvExplain.setMovementMethod(LinkMovementMethod.getInstance());
        final KeyEncryption finalKe = ke;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        String s = sp.getString("SECRET_KEY",
                null);

        if (s != null) {
            try {
                s = ke.decryptString(s);
            } catch (ResultErrorException e) {
                e.printStackTrace();
            }
            text.setText(s);
        } else {
            text.setText(Utils.GoogleAccount.getGoogleAccounts(this));
        }

        MDialogHelper.getBuilder(this)
                .title(R.string.change_encryption_key)
                .customView(view, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Blank input is ignored, so an empty key is never written.
                        if (text.getText().toString() != null && text.length() > 0) {
                            String newKey = text.getText().toString();
                            String encryptKey = null;

                            try {
                                encryptKey = finalKe.encryptString(newKey);
                            } catch (ResultErrorException e) {
                                e.printStackTrace();
                            }

                            sp.edit().
                                    putString("SECRET_KEY",
                                            encryptKey).commit();
                            LoginV1.reinit(LoginScreen.this);

                            ToastUtils.show(LoginScreen.this, R.string.reenter_pin);
                        }
                    }
                })
                .show();
    }

    /**
     * Shows the overlay, then polls every 200 ms for up to 5 s. If the ad is ready on a tick it is
     * shown and polling stops. If there is no interstitial or it failed to load, the main screen
     * opens at once. If neither happens, for example because the ad is still loading after 5 s,
     * onFinish opens the main screen.
     */
    private void showMultiAdsInterstitial() {
        setVisible();

        new CountDownTimer(5 * 1000, 200) {

            @Override
            public void onTick(long l) {
                if (mInterstitial != null && mInterstitial.isReady()) {
                    if (mInterstitial.isFacebook()) {
                        mInterstitial.showFacebookInterstitial();
                    } else {
                        // The AdMob path opens the main screen only when the ad is closed; the
                        // Facebook path has no callback here.
                        mInterstitial.showAdmobInterstitial(new AdmobAdCallback() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                startMainActivityAfterInterstitial();
                                setInvisible();
                            }
                        });
                    }
                    // CountDownTimer.cancel also stops onFinish, so the timeout cannot launch the
                    // main screen a second time after an ad was shown.
                    cancel();
                } else if (mInterstitial == null
                        || (mInterstitial != null && mInterstitial.isLoadAdsError())) {
                    cancel();
                    startMainActivityAfterInterstitial();
                    setInvisible();
                }
            }

            @Override
            public void onFinish() {
                startMainActivityAfterInterstitial();
                setInvisible();
            }
        }.start();
    }

    /**
     * Dispatches results by request code; unknown codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case START_FACEBOOK_INTERSTITIAL:
                startMainActivity();
                break;
            // Restarts this screen by finishing the stack and relaunching its own intent, so
            // onCreate runs again from the start.
            case START_MANAGE_FILES:
                finishActivity();
                startActivity(getIntent());
                break;
            // Returning from app settings restarts the screen if the permissions are now granted;
            // otherwise the app closes.
            case REQUEST_GO_TO_SETTINGS:
                if (PermissionUtils.hasPermissions(this)) {
                    finishActivity();
                    startActivity(getIntent());
                } else {
                    finishActivity();
                }
                break;
        }
    }

    /**
     * The change-email link only leads to the key editor for the version-one verify dialog.
     */
    @Override
    public void onChangeEmailRecently(long id) {
        if (id == VERIFY_LOGIN_V1_ID) {
            showChangeEncryptionKey();
        }
    }

    /**
     * Used after recovery; it marks the launch with EXTRA_FIRST_START set to true and resets the
     * panel if one exists.
     */
    private void startActivityWithoutInterstitial() {
        Intent i = new Intent(this, mainClass);
        boolean firstStart = true;

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        i.putExtra(EXTRA_FIRST_START, firstStart);
        startActivity(i);

        if (cpd != null) {
            cpd.reset();
        }
    }

    private void startActivity() {
        if (MyLicenseMgr.isFreeVersion(this)) {
            showMultiAdsInterstitial();
        } else {
            startMainActivity();
        }
    }

    /**
     * Used after an interstitial; it sets EXTRA_ADS instead and drops the interstitial reference
     * so it is not reused.
     */
    private void startMainActivityAfterInterstitial() {
        Intent i = new Intent(this, mainClass);
        boolean firstStart = true;

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        i.putExtra(EXTRA_ADS, firstStart);
        startActivity(i);

        if (cpd != null) {
            cpd.reset();
        }

        mInterstitial = null;
    }

    /**
     * Plain launch used for paid builds, fingerprint unlock and the ad-ready callback; it adds no
     * extras.
     */
    private void startMainActivity() {
        Intent i = new Intent(this, mainClass);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(i);

        if (cpd != null) {
            cpd.reset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_login);
        progressOverlay = findViewById(R.id.progress_overlay);
        hideActionBar();

        // Without storage permissions nothing else is initialized; onRequestPermissionsResult
        // restarts the screen once they are granted.
        if (!PermissionUtils.hasPermissions(this)) {
            PermissionUtils.startPermissionRequest(this, REQUEST_ID_MULTIPLE_PERMISSIONS);
            return;
        }

        TypefaceHelper.typeface(this);
        mSettingUtils = new SettingUtils(this);
        mLockerUtils = new LockerUtils(this);

        // check if external is writable
        if (!FileUtils.isWritable()) {
            showNoSdCardAlertDialog();
            return;
        }

        // The ad view and root folder are prepared before the setup/login split, because both
        // branches need them.
        mAppLinkedUtils = new AppLinkedUtils();
        removeAds();
        initialize();


        // set up cached progress dialog
        progressDialog = new ProgressDialog(this);

        // prepare for first start
        mFirstRunChecker = new FirstRunChecker(this);

        initializeStorageType();
        suh = new StartUpHandler();

        // After recreation the retained fragment is found by tag and reused, keeping any running
        // recovery task.
        Fragment f = findFragmentByTag(TAG_RECOVERY_ASYNC_FRAGMENT);

        if (f != null) {
            mWorkFragment = (RetainedFragment) f;
        } else {
            mWorkFragment = new RetainedFragment();
            addFragment(TAG_RECOVERY_ASYNC_FRAGMENT, mWorkFragment);
        }

        // if application is run for the first time, get required setups.
        if (!mSettingUtils.isInitialSetupDone()) {
            startInitialSetup();
        } else {
            // Setup was done before but the config is gone, so login cannot proceed.
            if (!mLockerUtils.isConfigFileExists()) {
                showNoConfigAlertDialog();
                return;
            }

            // A version-one config is migrated on every login until migration succeeds; if it
            // fails, onCreate returns without showing the login panel.
            if (mLockerUtils.isConfigV1()) {
                if (AppConfigMigrationUtils.migrate(this, mSettingUtils.getEncryptionKey())) {
                    FileUtils.backupFile(AppConfiguration.VIDEO_CONFIG_PATH);
                } else {
                    return;
                }
            }

            // Reuses the panel restored into the container rather than adding a second one.
            Fragment fP = findFragmentById(R.id.login_panel);

            if (fP == null) {
                cpd = PasswordDialog.newInstance(PasswordDialog.MODE.VERIFY_MODE, MAIN_LOGIN_ID);

                addFragment(R.id.login_panel, cpd);
            } else {
                cpd = (PasswordDialog) fP;
            }

            boolean isLogin = false;
            BaseLogin lv2 = LoginV2.getInstance(this);
            Intent i = getIntent();
            // A launch intent that carries a valid version-two PIN logs in directly, without the
            // panel.
            if (mAppLinkedUtils.checkIntent(i)) {
                if (lv2.isMatchEx(mAppLinkedUtils.getPassword(i))) {
                    ((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
                    startActivity();
                    isLogin = true;
                }
            }

            // When the folder-lock setting is on, the screen opens the app without asking for the
            // PIN, unless the linked-launch path already did so.
            if (mSettingUtils.isFolderLock() && !isLogin) {
                startActivity();
                isLogin = true;
            }

            // These are started only on first creation, not on recreation after rotation.
            if (savedInstanceState == null) {
                MigrationUtils.startAlarmService(this);
                MigrationUtils.startAlarmServicePromoNotification(this);
                FacebookNativeAdvertisementManager.getInstance(this).reset();
            }

            // show ads.
            // Ignore, if it is first time usage or by linked launcher.
            if (mFirstRunChecker.isFirstRunCompleted() && !isLogin) {
                // Ads are preloaded only when the first run is complete and no automatic login
                // happened above.
                loadMultiAds();
            }
        }

        if (savedInstanceState == null) {
            CrossSubscriptionUtils.checkCrossSubscriptionSetting(this);
        }
    }

    /**
     * Decided only once, while the scoped-storage flag is unset. On Android 11 and later, new
     * installs use scoped storage and existing installs keep legacy storage; older versions always
     * use legacy storage.
     */
    private void initializeStorageType() {
        if (!StorageUtils.isScopeStorageInitialized(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!mSettingUtils.isInitialSetupDone()) {
                    StorageUtils.setScopedStorage(this, true); // enable scope storage for new installation
                } else {
                    StorageUtils.setScopedStorage(this, false); // disable scope storage for backward compatibility
                }
            } else {
                StorageUtils.setScopedStorage(this, false);
            }
        }
    }

    /**
     * Releases the banner and interstitial ads before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }

        // Records the pause time in the application's mLastPause, which recoverData and
        // postRecovery also set.
        super.onPause();
        ((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
    }

    @Override
    public void onFingerPrintAuthenticated() {
        startMainActivity();
    }

    /**
     * Broadcasts the logout action each time this screen resumes; startLoginScreen sends the same
     * broadcast before it launches.
     */
    private void killAllThePendingScreen() {
        Intent i = new Intent();
        i.setAction("com.package.ACTION_LOGOUT");
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches remote config and activates it when the fetch completes, whatever the task's
        // outcome.
        final FirebaseRemoteConfigManager mgr = FirebaseRemoteConfigManager.Companion.getInstance();
        mgr.fetch(
                new OnCompleteListener<Void>() {
            public void onComplete(@NonNull Task<Void> task) {
                mgr.activateFetched();
            }
        });

        killAllThePendingScreen();

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Sends the logout broadcast, then starts this screen as the root of a new, cleared task; the
     * new-task flag lets a non-activity context launch it.
     */
    public static void startLoginScreen(Context context) {
        Intent i = new Intent();
        i.setAction("com.package.ACTION_LOGOUT");
        context.sendBroadcast(i);

        context.startActivity(new Intent(context, LoginScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Both permissions default to granted, so one missing from the result arrays counts as
            // granted. For example, if only READ is returned, with the value granted, the check
            // passes. An empty result, as when the request is interrupted, changes nothing.
            Map<String, Integer> perms = new HashMap<>();

            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "read & write services permission granted");
                    // Restarts the screen so onCreate runs past the permission check.
                    finish();
                    startActivity(getIntent());
                } else {
                    Log.d(TAG, "Some permissions are not granted ask again ");
                    //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                    //shouldShowRequestPermissionRationale will return true
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //show dialog to explain again the permissions then on clicking ok call again the requestPermission
                        showOnRationalePermissionsDialog();
                    } else {
                        //user has denied the permission and checked never show permission dialog so you can redirect to Application settings page
                        showOnDenyPermissionsDialog();
                    }
                }
            }
        }
    }

    /**
     * Shown when the user chose never to be asked again. OK opens app settings with
     * REQUEST_GO_TO_SETTINGS, which onActivityResult handles; cancel closes the screen.
     */
    private void showOnDenyPermissionsDialog() {
        DialogHelper.alert(this, R.string.important, R.string.permission_rationale,
                R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = PermissionUtils.goToSettings(LoginScreen.this);
                        startActivityForResult(intent, REQUEST_GO_TO_SETTINGS);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
    }

    /**
     * Shown while the system still allows asking. Accept repeats the request only if the
     * permissions are still missing; cancel closes the screen.
     */
    private void showOnRationalePermissionsDialog() {
        DialogHelper.alert(this, R.string.important, R.string.permission_rationale,
                R.string.accept, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!PermissionUtils.hasPermissions(LoginScreen.this)) {
                            PermissionUtils.startPermissionRequest(LoginScreen.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
    }

    /**
     * A Dexter-based request for write permission alone. Granting restarts the screen, denying
     * closes it after an alert, and the rationale path lets the user continue or cancel.
     */
    private void startPermissionRequest() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // permission is granted, restart the screen
                        finish();
                        startActivity(getIntent());
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        DialogHelper.alert(LoginScreen.this, R.string.important, R.string.permission_rationale,
                                R.string.ok, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }, null);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {

                        DialogHelper.alert(LoginScreen.this, R.string.important, R.string.permission_rationale,
                                R.string.accept, R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        token.continuePermissionRequest();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                    }
                }).check();
    }

    /**
     * Posts to the UI thread, so the countdown and ad callbacks can toggle the overlay from any
     * thread; setInvisible below does the same.
     */
    public void setVisible() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressOverlay != null) {
                    progressOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setInvisible() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressOverlay != null) {
                    progressOverlay.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Free builds only. The interstitial is loaded in advance, and if its playback-ready callback
     * fires, the main screen is opened directly.
     */
    private void loadMultiAds() {
        if (MyLicenseMgr.isFreeVersion(this)) {
            mInterstitial = new MultiAdsInterstitialV2(
                    this,
                    getString(R.string.facebook_entry_interstitial_placement_id),
                    getString(R.string.fb_test_device_id),
                    getString(R.string.admob_entry_native_interstitial_placement_id),
                    getString(R.string.admob_test_device_id));
            mInterstitial.load(new MultiAdsInterstitialV2.Callback() {
                @Override
                public void onPlayBackReady() {
                    startMainActivity();
                }
            });
        }
    }

    private void initialize() {
        mLockerUtils.initializeRootFolder();
    }

    /**
     * Applies the recovery settings to the cached dialog before returning it; it returns null if
     * onCreate stopped before creating one.
     */
    public ProgressDialog getProgressDialog() {
        setupProgressDialog();
        return progressDialog;
    }

    /**
     * Pins the screen to its current orientation; unlockOrientation returns it to the sensor.
     */
    public void lockOrientation() {
        Configuration conf = getResources().getConfiguration();

        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // lock to landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Makes the dialog non-cancelable and indeterminate, with the recovery message, so the user
     * cannot dismiss it mid-recovery.
     */
    public void setupProgressDialog() {
        ProgressDialog pd = progressDialog;
        if (pd != null) {
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.setMessage(getString(R.string.recover_data));
        }
    }

    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Holds the recovery task across activity recreation through setRetainInstance. On each attach
     * it takes the new activity's progress dialog and re-shows it if the task is still running; on
     * detach it clears the task's dialog so the task does not keep the old activity's dialog.
     */
    public static class RetainedFragment extends Fragment {

        private ProgressDialog pd;
        private MyAsyncTask myTask;

        public RetainedFragment() {}

        public void cancel() {
            if (myTask != null) {
                myTask.cancel(true);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs on every reattach, so pd always belongs to the current activity.
            pd = ((LoginScreen) getActivity()).getProgressDialog();
            ((LoginScreen) getActivity()).setupProgressDialog();
            if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
                myTask.setProgressDialog(pd);
                pd.show();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            if (myTask != null) {
                myTask.setProgressDialog(null);
            }
            super.onDetach();
        }

        /**
         * Requires the fragment to be attached, because it casts getActivity and uses the pd taken
         * in onActivityCreated.
         */
        public void startRecoveryProcess() {
            myTask = new MyAsyncTask((LoginScreen) getActivity());
            myTask.setProgressDialog(pd);
            myTask.execute();
        }
    }
}
