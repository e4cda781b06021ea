package com.obbemex.videolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;

import fragments.mvp.settings.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.StartApp;

/**
 * The way through the app's own screens that the job tests share: the phone, the first-run setup,
 * PIN entry, starting the screen an intent names, waiting for worker threads.
 */
final class AppDriver {
    private static final int[] DIGITS = {R.id.button_zero, R.id.button_one, R.id.button_two,
            R.id.button_three, R.id.button_four, R.id.button_five, R.id.button_six,
            R.id.button_seven, R.id.button_eight, R.id.button_nine};

    private AppDriver() {
    }

    /** The phone as the start sets it up, the app in a new process; returns the application. */
    static Application phone() throws ReflectiveOperationException {
        Application app = StartApp.phone();
        newProcess();
        return app;
    }

    /** A new app process: no login or database singletons left from before. */
    static void newProcess() throws ReflectiveOperationException {
        clearStatic(LoginV2.class, "login");
        clearStatic(DbAdapter.class, "dbAdapter");
    }

    /** Sets a static field to null, as a new process has it. */
    static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Launcher → StepNewPassword (PIN twice) → StepEmail; returns the album screen's intent. */
    static Intent setUpThroughScreens(String pin, String email) {
        Activity emailStep = start(typePinTwice(pin), StepEmail.class);
        ((EditText) emailStep.findViewById(R.id.email)).setText(email);
        emailStep.findViewById(R.id.btnNext).performClick();
        Intent albumScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(albumScreen);
        assertEquals(VideoLocker.class.getName(), albumScreen.getComponent().getClassName());
        return albumScreen;
    }

    /** Fresh launch, then the PIN twice in StepNewPassword; returns the StepEmail intent. */
    static Intent typePinTwice(String pin) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        Activity step = start(shadowOf(login).getNextStartedActivity(), StepNewPassword.class);
        typePin(step, pin);
        typePin(step, pin);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(StepEmail.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Setup through the app's screens, each one pausing when it starts the next, as on a phone;
     * returns the album screen's controller.
     */
    static ActivityController<VideoLocker> setUpApp(String pin, String email) {
        ActivityController<StepNewPassword> step =
                next(Robolectric.buildActivity(LoginScreen.class).setup(), StepNewPassword.class);
        typePin(step.get(), pin);
        typePin(step.get(), pin);
        ActivityController<StepEmail> emailStep = next(step, StepEmail.class);
        ((EditText) emailStep.get().findViewById(R.id.email)).setText(email);
        emailStep.get().findViewById(R.id.btnNext).performClick();
        ActivityController<VideoLocker> albums = next(emailStep, VideoLocker.class);
        idle();
        return albums;
    }

    /** The screen the current one started; the current one pauses, as on a phone. */
    static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> current,
            Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (current != null) {
            current.pause();
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Album screen menu → settings; the album screen pauses. Returns the settings screen's. */
    static ActivityController<SettingsActivity> openSettings(ActivityController<? extends Activity> albums) {
        shadowOf(albums.get()).clickMenuItem(R.id.setting);
        idle();
        return next(albums, SettingsActivity.class);
    }

    /** The settings screen's preferences. */
    static PreferenceFragmentCompat preferences(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.activity_settings);
    }

    /** Sets up the screen the intent names. */
    static Activity start(Intent intent) {
        assertNotNull(intent);
        try {
            return start(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets up the screen the intent names, which must be the expected one. */
    static <T extends Activity> T start(Intent intent, Class<T> expected) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The digits of the PIN on the screen's keypad, then OK. */
    static void typePin(Activity screen, String pin) {
        for (char c : pin.toCharArray()) {
            screen.findViewById(DIGITS[c - '0']).performClick();
        }
        screen.findViewById(R.id.button_ok).performClick();
    }

    /** The digits of the PIN on the dialog's keypad, then OK. */
    static void typePin(Dialog dialog, String pin) {
        for (char c : pin.toCharArray()) {
            dialog.findViewById(DIGITS[c - '0']).performClick();
        }
        dialog.findViewById(R.id.button_ok).performClick();
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Work runs on worker threads and reports through the main looper: waits up to 20 s for it. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The plain bytes of a hidden video, decrypted by the app's delegator into the cache folder. */
    static byte[] decrypt(File hidden) throws IOException {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), hidden.getName() + ".out");
        assertTrue(new VideoEncryptionDelegator(RuntimeEnvironment.getApplication())
                .decryptFile(hidden.getPath(), out.getPath()));
        return Files.readAllBytes(out.toPath());
    }

    /** The default album names, in the album screen's order. */
    static List<String> defaultFolders() {
        List<String> names = new ArrayList<>(Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.default_folders)));
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** The album names in the database. */
    static List<String> albumNames() {
        List<String> names = new ArrayList<>();
        for (CFolder folder : DbAdapter.getSingleInstance().getFolderArrays()) {
            names.add(folder.getName());
        }
        return names;
    }
}
