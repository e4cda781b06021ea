/*
 * Rebuilds database records from the encrypted videos on disk, or deletes the whole storage root
 * for a new installation. recoverFolder(Context) walks each folder under the root and hands it to
 * the per-folder overload. That overload creates an unlocked folder record, then handles each
 * video that passes the extension filter. It decrypts the video to read its media metadata,
 * encrypts it back over the source, and saves an item tied to the new folder id. All writes go
 * through the DbAdapter singleton taken in the constructor.
 */
package com.obbemex.videolocker;

import android.content.Context;

import com.obbemex.videolocker.filters.VideoLockerExtensionFilters;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;
import encryption.VideoFileExtension;

import folders.CFolder;
import folders.MediaItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import library.FileUtils;

import mediainfo.MediaInfo;

import org.apache.commons.io.FilenameUtils;

public class StartUpHandler {
    private DbAdapter dbAdapter;

    public StartUpHandler() {
        dbAdapter = DbAdapter.getSingleInstance();
    }

    /**
     * Deletes the storage root with everything in it, if it exists; nothing is recovered
     * afterwards.
     */
    public void newInstallation(Context context) {
        String rootPath = Common.getRootPath(context);
        File in = new File(rootPath);
        if (in.exists()) {
            FileUtils.DeleteRecursive(in);
        }
    }


    public void recoverFolder(Context context) {
        // rebuild folder and item records from the files on disk
        File[] folders  = FileUtils.listFolder(Common.getRootPath(context));
        VideoEncryptionDelegator encryptionDelegator = new VideoEncryptionDelegator(context);

        // A null listing leaves the database untouched.
        if (folders != null){
            List<File> theFolders = Arrays.asList(folders);
            for (File eachFolder : theFolders) {
                recoverFolder(eachFolder, encryptionDelegator);
            }
        }
    }

    /**
     * One folder gets a new database record, marked unlocked, and a record for each of its videos.
     */
    public void recoverFolder(File eachFolder, VideoEncryptionDelegator encryptionDelegator) {
        // create folder to database
        CFolder folder = new CFolder();
        folder.setId(0L);
        folder.setName(eachFolder.getName());
        folder.setPath(eachFolder.getPath());
        folder.setLocked(false);
        // Items below are linked to the id returned here, not to the 0 set on the object.
        long id = dbAdapter.createFolder(folder);

        //now let's deal with videos
        File[] files = eachFolder.listFiles(new VideoLockerExtensionFilters());
        String thumbsPath = Common.getThumbsPath(eachFolder.getPath());

        if (files != null){
            List<File> theFiles = Arrays.asList(files);
            for (File file : theFiles) {
                try {
                    String source = file.getPath();
                    String ext = FilenameUtils.getExtension(file.getAbsolutePath());
                    String destPath = FileUtils.getFileNameWithoutExt(file.getPath());
                    // MediaInfo reads the decrypted copy at destPath. The source path is then
                    // overwritten by encrypting destPath back in the format its extension names.
                    encryptionDelegator.decryptFile(source, destPath);

                    MediaInfo.MediaMeta mediaMeta = MediaInfo.getMediaMeta(destPath);
                    MediaItem item = new MediaItem();
                    item.setFolderId(id);
                    item.setMediaInfo(mediaMeta);

                    // Files whose extension matches neither VL nor VL2 are saved without
                    // re-encryption or a file version.
                    if( ext.equals(VideoFileExtension.VL.extWithoutDot()) ){
                    	encryptionDelegator.encryptFile( VideoFileExtension.VL, destPath, source );
                    	item.setFileVersion(VideoFileExtension.VL.getVersion());
                    }else if( ext.equals(VideoFileExtension.VL2.extWithoutDot()) ){
                    	encryptionDelegator.encryptFile( VideoFileExtension.VL2, destPath, source );
                    	item.setFileVersion(VideoFileExtension.VL2.getVersion());
                    }

                    dbAdapter.saveItem(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
