/*
 * Converts locked videos from the VL format to VL2 by decrypting each file and encrypting the
 * result again, then doing the same for a matching thumbnail. checkForCompletion scans the root
 * folder's subfolders for files that still need converting. startAlarmService schedules
 * MigrationService daily until the "PREFS_MIGRATION_STATUS_COMPLETE" preference is true.
 * startAlarmServicePromoNotification schedules a daily broadcast to EIQWakefulReceiver.
 */
package com.obbemex.videolocker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obbemex.videolocker.filters.FolderFilter;
import com.obbemex.videolocker.filters.VideoLockerOneExtensionFilter;
import com.obbemex.videolocker.service.EIQWakefulReceiver;
import com.obbemex.videolocker.service.MigrationService;

import encryption.VideoEncryptionDelegator;
import encryption.VideoFileExtension;

import java.io.File;
import java.util.Calendar;

import library.FileUtils;

import org.apache.commons.io.FilenameUtils;

import util.PendingIntentUtils;

public class MigrationUtils {
    private static final String TAG = "MigrationUtils";
    private VideoEncryptionDelegator mEncDelegator;
    /**
     * Request code for the promo PendingIntent, so that it stays distinct from other broadcasts
     * aimed at the same receiver.
     */
    public static int PROMO_NOTIFICATION_ID = 999;
    /**
     * Has an empty body, so every log call in migrate has no output.
     */
    private void log(String message) {
    }

    private Context context;

    public MigrationUtils(Context context) {
        mEncDelegator = new VideoEncryptionDelegator(context);
        this.context = context;
    }

    /**
     * True only when the file's extension equals VideoFileExtension.VL without its dot;
     * FilenameUtils.getExtension gives an empty string for a name with no extension, which fails
     * the comparison.
     */
    private boolean hasVLOneExtension(File file) {
        String ext = FilenameUtils.getExtension(file.getAbsolutePath());
        if (ext == null)
            return false;

        if (VideoFileExtension.VL.extWithoutDot().equals(ext)) {
            return true;
        }

        return false;
    }

    public static boolean isMigrationCompleted(Context context) {
        SharedPreferences appPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // A flag that was never written reads as false, so migration counts as incomplete.
        return appPreference.getBoolean("PREFS_MIGRATION_STATUS_COMPLETE", false);
    }

    public static void startAlarmService(Context context) {

        if (isMigrationCompleted(context))
            return;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, MigrationService.class);
        PendingIntent pendingIntent =
                PendingIntent.getService(context, 0, intent, PendingIntentUtils.compatFlag(0));

        if (alarmManager != null) {
            // Cancelling a matching PendingIntent first means a repeated call replaces the alarm
            // instead of adding a second one.
            alarmManager.cancel(pendingIntent);
        }

        // The first run is tomorrow at hour 3, with the current minutes and seconds kept. Called
        // at 14:25:10, it first fires at 03:25:10 the next day and then about once a day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 3);

        // Above KitKat the inexact variant is used, so the system may shift the daily trigger.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }

    }

    public static void startAlarmServicePromoNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, EIQWakefulReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, PROMO_NOTIFICATION_ID, intent, PendingIntentUtils.compatFlag(0));

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }

        // Sets today's hour to 9 and keeps the current minutes and seconds, so a call made after
        // 9:00 gives a start time that has already passed.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 9);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }

    }

    /**
     * Returns false as soon as any subfolder of the root path holds a file that
     * VideoLockerOneExtensionFilter accepts. If the root folder is missing or cannot be listed,
     * listFiles returns null and the result is true.
     */
    public boolean checkForCompletion() {

        String rootPath = Common.getRootPath(context);
        File rootFolder = new File(rootPath);

        File[] files = rootFolder.listFiles(new FolderFilter());
        if (files != null) {
            for (File inner : files) {

                File[] result = inner.listFiles(new VideoLockerOneExtensionFilter());
                if (result.length > 0) {
                    return false;
                }
            }
        }

        return true;

    }

    /**
     * Returns false for a null or missing file, a directory, a file without the VL extension, or a
     * failed decrypt or re-encrypt. The file is decrypted to the path
     * FileUtils.getFileNameWithoutExt returns, then encrypted from there to that path plus the VL2
     * extension.
     */
    public boolean migrate(String path, File file) {
        if (file == null)
            return false;

        if (file.exists() && file.isFile() && hasVLOneExtension(file)) {

            String filename = file.getName();
            String originalFilePath = file.getPath();
            String destinationFilePath = FileUtils.getFileNameWithoutExt(file.getPath());
            String newDestinationFilePath = destinationFilePath + VideoFileExtension.VL2.extWithDot();

            log("migrate: filename = " + filename);
            log("migrate: originalFilePath = " + originalFilePath);
            log("migrate: destinationFilePath = " + destinationFilePath);
            log("migrate: newDestinationFilePath = " + newDestinationFilePath);
            boolean result = mEncDelegator.decryptFile(originalFilePath, destinationFilePath);
            if (result) {
                log("migrate: decrypting " + originalFilePath + " to " + destinationFilePath + " success");
                result = mEncDelegator.encryptFile(VideoFileExtension.VL2, destinationFilePath, newDestinationFilePath);
                if (!result) {
                    log("migrate: encrypting " + filename + " failed");
                    return false;
                }

                log("migrate: encrypting " + filename + " to " + newDestinationFilePath + " success");
            } else {
                log("migrate: " + filename + " failed");
                return false;
            }

            log("migrate: Checking thumbnails");
            // The thumbnail is looked up under Common.getThumbsPath(path) with the same file name
            // as the video, for example "<thumbs>/clip.vl" for a video named clip.vl.
            String originalThumbsPath = Common.getThumbsPath(path) + "/" + filename;
            log("migrate: originalThumbsPAth = " + originalThumbsPath);
            File originalThumbFile = new File(originalThumbsPath);
            if (originalThumbFile.exists()) {
                log("migrate: thumbnails for " + filename + " exist");
                String thumbsDestinationFilePath = FileUtils.getFileNameWithoutExt(originalThumbFile.getPath());
                String newThumbsDestinationFilePath = FileUtils.getFileNameWithoutExt(originalThumbFile.getPath()) +
                        VideoFileExtension.VL2.extWithDot();

                log("migrate: decrypting thumbnails file from " + originalThumbsPath + "  to " + thumbsDestinationFilePath);
                result = mEncDelegator.decryptFile(originalThumbsPath, thumbsDestinationFilePath);
                // A thumbnail failure, whether in decrypting or in the ignored encryptFile result,
                // does not change the outcome: once the video itself is converted, the method
                // returns true.
                if (result) {
                    log("migrate: encrypting thumbnails file from " + thumbsDestinationFilePath + "  to " + newThumbsDestinationFilePath);
                    mEncDelegator.encryptFile(VideoFileExtension.VL2, thumbsDestinationFilePath, newThumbsDestinationFilePath);
                } else {
                    log("migrate: thumbs processing successfully");
                }
            }

            log("migrate: " + filename + " success");
            return true;
        }
        return false;
    }
}
