/*
 * Runs fingerprint authentication and stores whether the user turned it on. Static helpers check
 * for a sensor and enrolled fingers, and keep an on/off flag in default shared preferences. An
 * instance makes a key when it is built, gets a crypto object in startListening and hands itself
 * to FingerprintManagerCompat as the callback. Each system result is posted to the Callback
 * through a Handler, and error and success results arrive late. Call startListening, then
 * stopListening; stopListening marks the cancel as self-made so the error it triggers is dropped.
 */
package service;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintSecurityManager extends FingerprintManagerCompat.AuthenticationCallback {
    public final static String FINGER_PRINT_SECURITY_ENABLED = "fingerprints.enabled";

    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;
    private FingerprintSecurityKeyManager keyStoreManager;

    public static boolean isFingerPrintHardwareAvailable(Context context) {
        FingerprintManagerCompat fp = FingerprintManagerCompat.from(context);
        return fp.isHardwareDetected();
    }

    public static boolean isFingerPrintsAuthAvailable(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        return (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints());
    }

    public static void setFingerPrintsSecurityEnabled(Context context, boolean value) {
        // commit() writes to disk before returning, so a read right after this call sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FINGER_PRINT_SECURITY_ENABLED, value).commit();
    }

    public static boolean isFingerPrintsSecurityEnabled(Context context) {
        // Defaults to false, so the feature is off until something stores true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FINGER_PRINT_SECURITY_ENABLED, false);
    }

    private KeyguardManager keyguardManager;
    private FingerprintManagerCompat mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    private Callback mCallback;
    /**
     * Made with no Looper argument, so it posts to the Looper of the thread that builds this
     * object; that thread must have one.
     */
    private Handler handler = new Handler();
    /**
     * Set just before cancelling and cleared on each start; it tells a cancel we asked for apart
     * from a real error.
     */
    private boolean mSelfCancelled;

    public boolean isFingerPrintAuthAvailable() {
        return (mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints());
    }

    /**
     * The key is made before any check, so it exists even when one of the setup callbacks fires.
     * The Callback can be called from inside this constructor. An insecure lock screen reports
     * only onKeyguardNotSecure and skips the enrolment check.
     */
    @TargetApi(23)
    public FingerprintSecurityManager(Context context, String keyName, Callback callback) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        mFingerprintManager = FingerprintManagerCompat.from(context);
        this.mCallback = callback;
        keyStoreManager = new FingerprintSecurityKeyManager(keyName);
        keyStoreManager.generateKey();

        if (!keyguardManager.isKeyguardSecure()) {
            mCallback.onKeyguardNotSecure();
            return;
        }

        if (!mFingerprintManager.hasEnrolledFingerprints()) {
            mCallback.onNoEnrolledFingerPrints();
        }
    }

    @Override
    public void onAuthenticationError(final int errMsgId,
                                      final CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // Cancelling from stopListening makes the system report an error; the flag keeps that from
        // reaching the Callback.
        if (!mSelfCancelled) {
            // Delivered 1600 ms later rather than at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onAuthenticationError(errString);
                }
            }, ERROR_TIMEOUT_MILLIS);
        }

    }

    @Override
    public void onAuthenticationFailed() {
        // A rejected finger does not end the session, so this is posted right away and the sensor
        // keeps listening.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticationFailed();
            }
        });
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticationHelp(helpString);
            }
        });

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // Runs at once on the calling thread; onAuthenticated follows 1300 ms later through the
        // Handler, so the UI can react between the two.
        mCallback.onAuthenticatedPrePost();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    public void startListening() {
        FingerprintManagerCompat.CryptoObject cryptoObject;
        try {
            // If the key can't be used, the SecurityException is printed and listening never
            // starts, with no Callback call.
            cryptoObject = keyStoreManager.getCryptoObject();
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }
        // Quietly does nothing when there is no sensor or no enrolled finger.
        if (!isFingerPrintAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        // Cleared before authenticate so errors from this new session are reported even if an
        // earlier session was cancelled.
        mSelfCancelled = false;
        mFingerprintManager.authenticate(cryptoObject, 0 /* flags */, mCancellationSignal, this, null);
    }

    public void stopListening() {
        // Safe to call when not listening; the field is nulled so a second call does nothing.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;

        }
    }


    public interface Callback {
        void onNoEnrolledFingerPrints();
        void onKeyguardNotSecure();
        void onAuthenticated();
        void onAuthenticatedPrePost();
        void onAuthenticationError(CharSequence errString);
        void onAuthenticationHelp(CharSequence helpString);
        void onAuthenticationFailed();
    }

}
