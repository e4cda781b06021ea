package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaStore;

import com.android.externalstorage.ExternalStorageProvider;
import com.android.providers.media.MediaProvider;

import keystore.AndroidKeyStore;

import smtp.PinMailServer;

/**
 * Starts the app as a phone would: the launcher intent, the storage permission granted, each
 * screen the app opens followed (storage mounted, as on a phone), then prints what the last screen shows and saves a screenshot
 * to target/screenshot.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** The colour of the phone's video thumbnails. */
    public static final int THUMBNAIL_COLOR = Color.rgb(40, 90, 160);

    /**
     * The phone's part: shared storage mounted and the storage permission granted, the media and
     * documents providers, a video thumbnailer (one small solid image: the frame decoder is the
     * phone's), fingerprint hardware with one enrolled finger, a secure lock screen and the
     * Android key store. Returns the application.
     */
    public static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");
        Bitmap thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(THUMBNAIL_COLOR);
        ShadowMediaStore.setStubBitmapForThumbnails(thumbnail);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        AndroidKeyStore.install();
        return app;
    }

    @Test
    public void start() throws Exception {
        PinMailServer mail = PinMailServer.start(new File("target/mails"), 0);
        System.setProperty("mail.smtp.port", String.valueOf(mail.getPort()));
        Application app = phone();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int i = 0; intent != null && i < 5; i++) {
            ActivityController<?> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            ShadowLooper.idleMainLooper();
            activity = (Activity) controller.get();
            System.out.println("Opened: " + activity.getClass().getName());
            intent = shadowOf(activity).getNextStartedActivity();
        }

        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        mail.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
