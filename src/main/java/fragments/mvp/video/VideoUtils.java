/*
 * Helpers for video lists. One helper turns media items into a renderer list. Another re-encrypts
 * the files in a folder that the filter accepts, but only where a thumbnail of the same base name
 * sits in the folder's ".thumbs" subfolder. It picks the VL2 or VL format from that thumbnail's
 * extension. The third helper sorts a list in place by the chosen field and direction.
 */
package fragments.mvp.video;

import com.obbemex.videolocker.filters.NonVideoLockerExtensionFilter;
import com.obbemex.videolocker.filters.VideoLockerExtensionFilters;

import encryption.VideoEncryptionDelegator;
import encryption.VideoFileExtension;

import folders.MediaItem;

import fragments.SortDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.FileUtils;
import library.renderer.BaseItemRenderer;

import org.apache.commons.io.FilenameUtils;

public class VideoUtils {       
        
    /**
     * Copies each reference into a new list, which is possible because MediaItem can be added as a
     * BaseItemRenderer. Later changes to the returned list do not touch the input list.
     */
    public static List<BaseItemRenderer> asItemRenderer(ArrayList<MediaItem> items) {
        List<BaseItemRenderer> renderers = new ArrayList<>();

        for(MediaItem item : items) {
            renderers.add(item);
        }
        return renderers;
    }

    /**
     * Returns the extension, without its dot, of the first file in rootPath/.thumbs whose name
     * without extension equals nameOfFile. Returns null when nothing matches.
     */
    private static String getThumbnailsExtension(String rootPath, String nameOfFile) {
        String tExtension = null;
        File tFile = new File(rootPath + "/.thumbs");
        File[] posFiles = tFile.listFiles(new VideoLockerExtensionFilters());
        // listFiles gives null when .thumbs is not a directory or cannot be read, so this case is
        // treated as having no thumbnail.
        if (posFiles == null) {
            return tExtension;
        }

        for (File pos: posFiles) {
            String tmp = FileUtils.getFileNameWithoutExt(pos.getName());
            if (nameOfFile.equals(tmp)) {
                tExtension = FilenameUtils.getExtension(pos.getAbsolutePath());
                // The first match wins, so duplicates with other extensions are ignored.
                break;
            }
        }
        return tExtension;
    }

    public static void restoreFileToEncrypted(VideoEncryptionDelegator enc, String rootPath) {
        File posFile = new File(rootPath);
        File[] files = posFile.listFiles(new NonVideoLockerExtensionFilter());

        if (files == null) {
            return;
        }

        for (File file : files) {
            // A file with no matching thumbnail is skipped and left as it is.
            String tExt = getThumbnailsExtension(rootPath, file.getName());
            if (tExt == null) {
                continue;
            }

            VideoFileExtension ext = null;
            String extension = null;
            // Only the VL2 and VL forms are recognised, and VL2 is tested first. For any other
            // thumbnail extension, extension stays null and the file is not encrypted.
            if (tExt.equals(VideoFileExtension.VL2.extWithoutDot())) {
                ext = VideoFileExtension.VL2;
                extension = ext.extWithDot();
            } else if (tExt.equals(VideoFileExtension.VL.extWithoutDot())) {
                ext = VideoFileExtension.VL;
                extension = ext.extWithDot();
            }

            if (extension != null) {
                // The destination keeps the full original name and adds the dotted extension. For
                // example, "/album/clip.mp4" becomes "/album/clip.mp4" followed by VL2's dotted
                // extension.
                String dest = file.getPath() + extension;
                enc.encryptFile(ext, file.getPath(), dest);
            }
        }
    }

    /**
     * Sorts items in place. DESC turns on the descending flag of whichever comparator is used. Any
     * sort type other than ALPHA, DATE or LENGTH falls back to sorting by size.
     */
    public static void sort(SortDialog.SORT_ORDERS sorthOrder,
                       SortDialog.SORT_TYPES sortType,
                       List<MediaItem> items) {
        boolean isDesc = sorthOrder.equals(SortDialog.SORT_ORDERS.DESC);
        if (sortType.equals(SortDialog.SORT_TYPES.ALPHA)) {
            Collections.sort(items, new VideoComparator.TitleComparator(isDesc));
        } else if (sortType.equals(SortDialog.SORT_TYPES.DATE)) {
            Collections.sort(items, new VideoComparator.DateAddedComparator(isDesc));
        } else if (sortType.equals(SortDialog.SORT_TYPES.LENGTH)) {
            Collections.sort(items, new VideoComparator.LengthComparator(isDesc));
        } else {
            Collections.sort(items, new VideoComparator.SizeComparator(isDesc));
        }
    }


    
}
