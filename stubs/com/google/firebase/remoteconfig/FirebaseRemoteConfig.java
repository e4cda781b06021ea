// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the server is a
// .properties file (key=value) on this machine named by the system property
// firebase.remoteconfig.file; fetch reads it, activate makes what was fetched the active config.
// With no such property or file nothing is fetched. The getters answer the active value, else the
// default set from an XML resource (<defaultsMap><entry><key/><value/></entry>...), else
// false / 0 / "".
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    /** System property naming the file that stands in for the server. */
    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    /**
     * Works without an initialised FirebaseApp, whereas Firebase's getInstance() throws
     * IllegalStateException when the default app is missing.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are dropped here, while Firebase applies their fetch interval and timeout to
     * later fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = applicationContext();
        if (context == null) {
            Log.w(TAG, "no application context: defaults not read");
            return Tasks.forResult(null);
        }
        Map<String, String> read = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key.trim(), value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read defaults", e);
        } finally {
            parser.close();
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /**
     * The interval is ignored, so every call rereads the file, and the task is already complete on
     * return; Firebase may serve a cached fetch younger than the interval and completes its task
     * only after the network request.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return Tasks.forResult(null);
        }
        Properties server = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            server.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> read = new HashMap<>();
        for (String key : server.stringPropertyNames()) {
            read.put(key, server.getProperty(key));
        }
        synchronized (active) {
            fetched = read;
        }
        return Tasks.forResult(null);
    }

    /** Makes the last fetched config the active one; false when nothing was fetched since. */
    public Task<Boolean> activate() {
        synchronized (active) {
            if (fetched == null) {
                return Tasks.forResult(false);
            }
            active.clear();
            active.putAll(fetched);
            fetched = null;
        }
        return Tasks.forResult(true);
    }

    public boolean getBoolean(String key) {
        String v = value(key).trim().toLowerCase(Locale.ROOT);
        return v.equals("true") || v.equals("1") || v.equals("t") || v.equals("yes")
                || v.equals("y") || v.equals("on");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        return value(key);
    }

    private String value(String key) {
        synchronized (active) {
            if (active.containsKey(key)) {
                return active.get(key);
            }
        }
        synchronized (defaults) {
            String v = defaults.get(key);
            return v != null ? v : "";
        }
    }

    /** The app's context: from FirebaseApp when it was initialised, else from the running process. */
    private static Context applicationContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialised) {
            // FirebaseApp.initializeApp found no options (no google_app_id): fall through.
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
