package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.newProcess;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.preferences;
import static com.obbemex.videolocker.AppDriver.setUpApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;

import activities.MyPromoActivity;
import activities.MySubscriptionStatusActivity;

import fragments.mvp.settings.SettingsActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import service.FingerprintSecurityManager;

/**
 * Job 2's fingerprint unlock, switched on in the settings (job 10), on a phone with a fingerprint
 * sensor, one enrolled finger and a secure lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintJobTest {
    private static final String PIN = "2580";
    private static final String EMAIL = "owner@example.com";

    private Application app;
    private ActivityController<? extends Activity> current;

    @Before
    public void setUp() throws Exception {
        app = phone();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Security.addProvider(new AndroidKeyStore());
    }

    @After
    public void tearDown() {
        Security.removeProvider("AndroidKeyStore");
        AndroidKeyStore.KEYS.clear();
        BillingClient.OWNED_PRODUCT_IDS.clear();
    }

    @Test
    public void fingerprintSwitchedOnInSettingsUnlocksOnTheNextLaunch() throws Exception {
        current = setUpApp(PIN, EMAIL);
        // Paid: the billing stand-in owns the lifetime product, the subscription screen records it.
        BillingClient.OWNED_PRODUCT_IDS.add("lifetimepurchase");
        Robolectric.buildActivity(MySubscriptionStatusActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyLicenseMgr.isAppFullVersion(app));

        openSettings().findPreference("mFingerPrint").performClick();
        assertEquals(app.getString(R.string.fingerprint_enabled),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertTrue(FingerprintSecurityManager.isFingerPrintsSecurityEnabled(app));

        current.pause().stop();
        newProcess();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.fingerprint_container).getVisibility());
        shadowOf(app).clearNextStartedActivities();

        fingerprints().authenticationFails();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.fingerprint_not_match),
                ((TextView) login.findViewById(R.id.fingerprint_status)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        fingerprints().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(VideoLocker.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeVersionFingerprintSwitchOpensTheUpgradePath() {
        current = setUpApp(PIN, EMAIL);
        openSettings().findPreference("mFingerPrint").performClick();

        assertEquals(MyPromoActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(FingerprintSecurityManager.isFingerPrintsSecurityEnabled(app));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mFingerPrint", false));
    }

    // --- the way there ---

    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /** Album screen menu → settings. */
    private PreferenceFragmentCompat openSettings() {
        ActivityController<SettingsActivity> settings = AppDriver.openSettings(current);
        current = settings;
        return preferences(settings.get());
    }

    /**
     * The phone's Android key store, which the JVM lacks: AES keys made from a
     * KeyGenParameterSpec, kept in memory under their alias.
     */
    public static final class AndroidKeyStore extends Provider {
        static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

        public AndroidKeyStore() {
            super("AndroidKeyStore", "1.0", "Android key store for tests");
            put("KeyGenerator.AES", Generator.class.getName());
            put("KeyStore.AndroidKeyStore", Store.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
                throw new UnsupportedOperationException("a KeyGenParameterSpec is required");
            }

            @Override
            protected void engineInit(int keySize, SecureRandom random) {
                throw new UnsupportedOperationException("a KeyGenParameterSpec is required");
            }

            @Override
            protected SecretKey engineGenerateKey() {
                try {
                    KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                    aes.init(128);
                    SecretKey key = aes.generateKey();
                    KEYS.put(alias, key);
                    return key;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                return KEYS.get(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                KEYS.put(alias, (SecretKey) key);
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }
        }
    }
}
