/*
 * Accepts only regular files with the first-generation VL extension. VL2 files and directories are
 * rejected, so the migration pass picks up only files still in the old format.
 */
package com.obbemex.videolocker.filters;

import encryption.VideoFileExtension;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.FilenameUtils;

public class VideoLockerOneExtensionFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if( file.isFile() ){
            final String ext = FilenameUtils.getExtension(file.getAbsolutePath());

            if( ext != null && ext.equals(VideoFileExtension.VL.extWithoutDot()) ){
                return true;
            }
        }

        return false;
    }
}
