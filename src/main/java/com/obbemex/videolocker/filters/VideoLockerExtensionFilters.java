/*
 * Accepts regular files with the VL or VL2 extension and rejects directories and every other file.
 */
package com.obbemex.videolocker.filters;

import encryption.VideoFileExtension;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.FilenameUtils;

public class VideoLockerExtensionFilters implements FileFilter {

    @Override
    public boolean accept(File file) {
        if( !file.isFile()){
            return false;
        }

        // The comparison is case-sensitive, so an extension that differs only in letter case is
        // rejected.
        final String ext = FilenameUtils.getExtension(file.getAbsolutePath());

        if( ext.equals(VideoFileExtension.VL.extWithoutDot())){
            return true;
        } else if( ext.equals(VideoFileExtension.VL2.extWithoutDot())){
            return true;
        }

        return false;
    }
}
