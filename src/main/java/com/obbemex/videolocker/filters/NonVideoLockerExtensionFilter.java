/*
 * Accepts regular files whose extension is neither the VL nor the VL2 locker extension, so
 * directories and locker files are both left out.
 */
package com.obbemex.videolocker.filters;

import encryption.VideoFileExtension;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.FilenameUtils;

public class NonVideoLockerExtensionFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if( !file.isFile()){
            return false;
        }

        // A name with no extension gives an empty string, which matches neither extension, so the
        // file is accepted.
        final String ext = FilenameUtils.getExtension(file.getAbsolutePath());

        if( ext.equals(VideoFileExtension.VL.extWithoutDot())){
            return false;
        } else if( ext.equals(VideoFileExtension.VL2.extWithoutDot())){
            return false;
        }

        return true;
    }
}
