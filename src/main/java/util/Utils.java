package util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

public class Utils {

    public static class GoogleAccount {

        /**
         * Name of the first Google account on the device, or null when there is none.
         */
        public static String getGoogleAccounts(Context context) {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            if (accounts.length > 0) {
                return accounts[0].name;
            }
            return null;
        }
    }

    public static class Orientation {

        public static boolean isLandScaple(Context context) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    public static class Devices {

        public static boolean isAmazonKindle() {
            return Build.MANUFACTURER.equals("Amazon")
                    && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
        }
    }

    public static class Version {

        /**
         * True on Android 4.4 only, where apps may write to primary storage only.
         */
        public static boolean isKitkat() {
            return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
        }
    }

    public static class Storage {

        public static boolean isPrimaryStorage(String path) {
            return path.startsWith(Environment.getExternalStorageDirectory().getPath());
        }
    }

    public static class Image {

        /**
         * Thumbnail size in pixels for the grid: the long screen side over the landscape columns or
         * the short side over the portrait columns, whichever is bigger.
         */
        public static int getThumbnailsSizeByNoOfGrid(Context context, int landCol, int portCol) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            return Math.max(longSide / landCol, shortSide / portCol);
        }
    }

    public static class Media {

        /**
         * Asks the media scanner to index the file, or the files of the folder, at path. The
         * context may be null when the caller has been detached; nothing is scanned then.
         */
        public static void sendScanMediaBroadcast(Context context, String path) {
            if (context == null) {
                return;
            }
            File file = new File(path);
            String[] paths;
            File[] files = file.listFiles();
            if (files != null) {
                paths = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    paths[i] = files[i].getPath();
                }
            } else {
                paths = new String[] { path };
            }
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
        }
    }

    public static class Video {

        public static String formatTimeToHourMinuteSecond(Context context, long millis) {
            long seconds = millis / 1000;
            return String.format(Locale.US, "%02d:%02d:%02d",
                    seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
    }
}
