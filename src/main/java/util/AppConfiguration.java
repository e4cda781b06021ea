/*
 * Stores and reads the app's password and email as one space-separated line in a file at the given
 * path. Saving creates the file if it is absent and then overwrites it with "password email".
 * Reading joins all lines and throws ConfigNotFoundException when the file is missing or yields no
 * text. getConfig and isConfigValid both split that text on a single space, with the password at
 * index 0 and the email at index 1.
 */
package util;

import android.os.Environment;

import com.obbemex.videolocker.ConfigNotFoundException;
import com.obbemex.videolocker.IAppConfiguration;
import com.obbemex.videolocker.configs.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.commons.io.IOUtils;

public class AppConfiguration implements IAppConfiguration {

    /**
     * Single space joining and splitting the two stored values; a value that itself holds a space
     * adds tokens and shifts the indexes.
     */
    public static final String TOKEN_SEPERATOR = " ";
    public static final int PASSWORD_INDEX = 0;
    public static final int EMAIL_INDEX = 1;
    public static final String VIDEO_LOCKER_PATH = Environment.getExternalStorageDirectory()
            + "/.VL";
    public static final String VIDEO_CONFIG_PATH = Environment.getExternalStorageDirectory()
            + "/.VL/.config";
    private String path;
    /**
     * Used as an exact token count in isConfigValid, not as an upper bound.
     */
    private static final int MAX_TOKENS_LENGTH = 2;

    public AppConfiguration(String path) {
        this.path = path;
    }

    public static AppConfiguration makeAppConfig(String path) {
        return new AppConfiguration(path);
    }

    @Override
    public boolean createAppConfigFile() {
        try {
            File config = new File(path);
            // createNewFile returns false if the file already exists; it creates no parent
            // folders, so a missing parent raises IOException, which is logged and yields false.
            return config.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getAppConfiguration() throws ConfigNotFoundException {
        String appConfig;
        if (isConfigExist()) {
            appConfig = readConfigFromFile();
        } else {
            throw new ConfigNotFoundException();
        }
        return appConfig;
    }

    /**
     * Save user configuration (password, email); the secret question is not stored.
     *
     * @return whether it was saved successfully.
     */
    @Override
    public boolean saveAppConfig(String password, String email, String secretQuestion) {
        // Delegates to the two-argument overload, which creates the file first if needed.
        return saveAppConfig(password, email);
    }

    @Override
    public AppConfig getConfig() throws ConfigNotFoundException {

        String config = getAppConfiguration();
        String[] tokens = config.split(TOKEN_SEPERATOR);
        // AppConfig receives the email first, then the password, and null for the third argument.
        return new AppConfig(tokens[EMAIL_INDEX], tokens[PASSWORD_INDEX], null);
    }

    @Override
    public String getConfigPath() {

        // Returns the fixed external-storage location, independent of the path passed to the
        // constructor.
        return VIDEO_CONFIG_PATH;
    }

    @Override
    public boolean isConfigExist() {
        File file = new File(path);
        return file.exists();
    }

    @Override
    public boolean isConfigValid() {

        try {
            String appConfig = getAppConfiguration();

            if (appConfig != null
                    && appConfig.split(TOKEN_SEPERATOR).length == MAX_TOKENS_LENGTH) {
                return true;
            }
        } catch (ConfigNotFoundException e) {
            // A missing or empty file is reported as invalid rather than thrown.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean saveAppConfig(String password, String email) {
        // The file is created only on the first save; later saves overwrite it in place.
        if (!isConfigExist()) {

            boolean success = createAppConfigFile();
            if (!success) {
                return false;
            }
        }
        return savePasswordAndEmailToConfig(password, email);

    }

    public boolean savePasswordAndEmailToConfig(String password,
                                                String email) {
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outPutStream = null;
        try {
            // Opening without append mode truncates the file, so each save replaces the previous
            // contents.
            fileOutputStream = new FileOutputStream(new File(path));
            outPutStream = new OutputStreamWriter(fileOutputStream);
            outPutStream.write(password + TOKEN_SEPERATOR + email);
            outPutStream.flush();
            fileOutputStream.flush();
            try {
                // Forces the bytes to the storage device; a failed sync is only logged and the
                // method still reports success.
                fileOutputStream.getFD().sync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outPutStream.close();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths; after the explicit closes above these calls have nothing left to
            // release, and after an exception they close whatever was opened.
            IOUtils.closeQuietly(fileOutputStream);
            IOUtils.closeQuietly(outPutStream);
        }

        return false;
    }

    private String readConfigFromFile() throws ConfigNotFoundException {
        FileInputStream appConfigStream = null;
        BufferedReader reader = null;
        String appConfig = null;
        String tmp;
        try {
            appConfigStream = new FileInputStream(new File(path));
            reader = new BufferedReader(new InputStreamReader(appConfigStream));

            while ((tmp = reader.readLine()) != null) {
                if (appConfig == null) {
                    // Lines are concatenated with no separator, so the stored format must fit on
                    // one line to keep its space-separated tokens intact.
                    appConfig = tmp;
                } else {
                    appConfig += tmp;
                }
            }
            reader.close();
            appConfigStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(appConfigStream);
            IOUtils.closeQuietly(reader);
        }

        // Covers both an empty file and a read that failed before any line arrived.
        if (appConfig == null) {
            throw new ConfigNotFoundException();
        }
        return appConfig;
    }

}
