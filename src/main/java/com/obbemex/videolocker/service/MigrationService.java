/*
 * Migrates locked files out of the first-generation VL format in the background. Once initial
 * setup is done, onHandleIntent walks each direct subfolder of the app root path and passes every
 * VL file in it to MigrationUtils.migrate. For each success it sets the matching database item's
 * value to 2 through DbAdapter. When the pass ends, MigrationUtils.checkForCompletion decides
 * whether the completion preference is written.
 */
package com.obbemex.videolocker.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.MigrationUtils;
import com.obbemex.videolocker.filters.FolderFilter;
import com.obbemex.videolocker.filters.VideoLockerOneExtensionFilter;

import database.DbAdapter;

import java.io.File;

import library.FileUtils;

public class MigrationService extends IntentService {
    private static final String TAG = "MigrationService";

    public MigrationService() {
        super("MigrationService");
    }

    private void log(String msg){
        Log.d(TAG,"log: " + msg);
    }

    /**
     * Returns false when MigrationUtils can't be built or the root folder is missing or can't be
     * listed. Otherwise it returns checkForCompletion, however many files failed.
     */
    private boolean migrate(){
        File rootFolder = new File(Common.getRootPath(this));
        MigrationUtils utils;

        try{
            utils = new MigrationUtils(this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        DbAdapter dbAdapter = DbAdapter.getSingleInstance();

        if(rootFolder.exists()){
            File[] folderArray = rootFolder.listFiles(new FolderFilter());

            if(folderArray != null) {
                for (File folder : folderArray) {
                    log("testMigrationService: folderName = " + folder.getName());

                    File[] files = folder.listFiles(new VideoLockerOneExtensionFilter());

                    if(files != null){
                        log("testMigrationService: files count = " + files.length);

                        for(File file : files){
                            log("testMigrationService: Process file name= " + file.getName());
                            // A failed file is skipped without stopping the loop.
                            boolean isSuccess = utils.migrate(folder.getPath(), file);

                            if( isSuccess ){
                                // Items are looked up by folder name and file name without
                                // extension; a file named clip with the VL extension in folder
                                // Trip looks up (Trip, clip). A result of -1 means no row, and
                                // nothing is updated.
                                long itemId = dbAdapter.getItemByFileName(folder.getName(),
                                        FileUtils.getFileNameWithoutExt(file.getName()));
                                if( itemId != -1){
                                    dbAdapter.updateItemId(itemId, 2);
                                }
                            }
                        }
                    }
                }

                return utils.checkForCompletion();
            }
        }

        return false;
    }

    @Override
    protected void onHandleIntent( Intent intent) {
        SharedPreferences sharedPref  = PreferenceManager.getDefaultSharedPreferences(this);
        boolean initialSetup = sharedPref.getBoolean("PREFS_INITIAL_SETUP", false);

        // Migration is skipped until the initial-setup flag is set. Nothing is recorded in that
        // case, so a later intent tries again.
        if( initialSetup ){
            boolean isSuccess = migrate();

            if( isSuccess ){
                // commit writes synchronously, which suits the worker thread that runs
                // onHandleIntent.
                sharedPref.edit().putBoolean("PREFS_MIGRATION_STATUS_COMPLETE", true).commit();
            }
        }
    }
}
