/*
 * Accepts only directories, for listing the subfolders of a folder.
 */
package com.obbemex.videolocker.filters;

import java.io.File;
import java.io.FileFilter;

public class FolderFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory()? true:false;
    }

}
