/*
 * Checks, under Robolectric, that VideoEncryptionDelegator hides a video file under a chosen
 * extension and restores it byte for byte, once for VL2 and once for VL. setUp first stores an
 * encrypted PIN in the default shared preferences and only then builds the delegator, so the key
 * is already in place whenever the delegator reads it. Both tests run the same round trip: write
 * random bytes, encrypt, check the source is gone and the stored bytes differ, then decrypt and
 * compare.
 */
package encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoEncryptionDelegatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VideoEncryptionDelegator delegator;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The key that setup keeps: the PIN, encrypted, under "SECRET_KEY".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("SECRET_KEY", new KeyEncryption().encryptString("1234")).commit();
        delegator = new VideoEncryptionDelegator(context);
    }

    private void assertRoundTrip(VideoFileExtension ext) throws Exception {
        byte[] video = new byte[20000];
        // The fixed seed 7 gives the same 20000 bytes on every run, so a failure reproduces
        // exactly.
        new Random(7).nextBytes(video);
        File original = folder.newFile("clip.mp4");
        Files.write(original.toPath(), video);
        File hidden = new File(folder.getRoot(), "clip" + ext.extWithDot());
        File restored = new File(folder.getRoot(), "restored.mp4");

        assertTrue(delegator.encryptFile(ext, original.getPath(), hidden.getPath()));
        // encryptFile must remove the plain source file, not just write the hidden copy.
        assertFalse(original.exists());
        byte[] stored = Files.readAllBytes(hidden.toPath());
        // Only the first 8192 bytes are compared, and copyOf pads a shorter stored file with
        // zeros, so this asks for a difference somewhere within that span.
        assertFalse(Arrays.equals(Arrays.copyOf(video, 8192), Arrays.copyOf(stored, 8192)));

        assertTrue(delegator.decryptFile(hidden.getPath(), restored.getPath()));
        // assertArrayEquals also checks the length, so extra or missing trailing bytes fail here.
        assertArrayEquals(video, Files.readAllBytes(restored.toPath()));
    }

    @Test
    public void hidesAndRestoresVl2() throws Exception {
        assertRoundTrip(VideoFileExtension.VL2);
    }

    @Test
    public void hidesAndRestoresOldVl() throws Exception {
        assertRoundTrip(VideoFileExtension.VL);
    }
}
