/*
 * Builds a MediaMeta for a video from either a content Uri or a file path, using
 * MediaMetadataRetriever for width, height, duration, MIME type and a preview frame. The Uri
 * overload takes name and size from FileInfoUtils, while the path overload takes them from the
 * File. Both overloads return null when the source cannot be found or opened. They turn missing
 * text fields into empty strings and a missing duration into 0, and release the retriever on each
 * of their return paths. MediaMeta is a plain holder whose fields start as empty strings and
 * zeros.
 */
package mediainfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class MediaInfo {

    public static MediaMeta getMediaMeta(Context con, Uri uri) throws IOException {
        MediaMeta mediaMeta = new MediaMeta();
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

        // Name and size come from the content resolver first; if the Uri gives no row, the
        // retriever is released and null is returned before any decoding is tried.
        FileInfo fileInfo = FileInfoUtils.getFileInfo(con.getContentResolver(), uri);
        if (fileInfo == null) {
            metaRetriever.release();
            return null;
        }
        try {
            // Any failure to open the source is printed and turned into a null result rather than
            // thrown.
            metaRetriever.setDataSource(con, uri);
        } catch (Exception ex) {
            ex.printStackTrace();
            metaRetriever.release();
            return null;
        }

        // width
        String width = metaRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        // Width and height stay strings; a source that reports none gets an empty string, so these
        // fields are not null after this method.
        if (width == null) {
            width = "";
        }
        mediaMeta.setWidth(width);

        // height
        String height = metaRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        if (height == null) {
            height = "";
        }
        mediaMeta.setHeight(height);

        // duration
        String duration = metaRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // The duration string is in milliseconds; a value that is not a number makes Long.valueOf
        // throw out of the method to the caller.
        if (duration != null) {

            mediaMeta.setDuration(Long.valueOf(duration));
        } else {
            mediaMeta.setDuration(0);
        }

        // mime type
        String mimeType = metaRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

        if (mimeType == null) {
            mimeType = "";
        }
        mediaMeta.setMimeType(mimeType);

        // The size is the FileInfo length and the name is its display name, both from the content
        // query.
        mediaMeta.setSize(fileInfo.getLength());
        mediaMeta.setFileName(fileInfo.getName());

        // Frame extraction failures, including NoSuchMethodError and OutOfMemoryError, are only
        // printed, leaving the bitmap null while the rest of the metadata is still returned.
        try {
            // The frame is taken at half the duration, in microseconds; for 90000 ms that is
            // 45000000. Math.min with
            // the full duration never changes the result for a non-negative value, and a missing
            // duration asks for time 0.
            mediaMeta.setBitmap(metaRetriever.getFrameAtTime(Math.min(mediaMeta.getDuration(), mediaMeta.getDuration() / 2) * 1000));
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodError err) {
            err.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        // The retriever is released only after the frame has been taken, because getFrameAtTime
        // needs the open source.
        metaRetriever.release();

        return mediaMeta;
    }

    /**
     * Path variant: a missing file returns null before a retriever is created.
     */
    public static MediaMeta getMediaMeta(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        MediaMeta mediaMeta = new MediaMeta();
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

        try {
            // Opening failures are printed and give null; release can itself throw IOException
            // here, which is printed too.
            metaRetriever.setDataSource(path);

        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                metaRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        // width
        String width = metaRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        if (width == null) {
            width = "";
        }
        mediaMeta.setWidth(width);

        // height
        String height = metaRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        if (height == null) {
            height = "";
        }
        mediaMeta.setHeight(height);

        // duration
        String duration = metaRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        if (duration != null) {
            mediaMeta.setDuration(Long.valueOf(duration));
        } else {
            mediaMeta.setDuration(0);
        }

        // mime type
        String mimeType = metaRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

        if (mimeType == null) {
            mimeType = "";
        }
        mediaMeta.setMimeType(mimeType);
        // Size and name come from the File itself rather than from a content query, so size is
        // File.length in bytes.
        mediaMeta.setSize(file.length());
        mediaMeta.setFileName(file.getName());

        try {
            // Uses the same middle-of-duration frame choice as the Uri overload and swallows the
            // same errors.
            mediaMeta.setBitmap(metaRetriever.getFrameAtTime(Math.min(mediaMeta.getDuration(), mediaMeta.getDuration() / 2) * 1000));
        } catch (Exception ex) {
            ex.printStackTrace();

        } catch (NoSuchMethodError err) {
            err.printStackTrace();
        } catch (OutOfMemoryError error) {

            error.printStackTrace();
        }
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaMeta;
    }

    /**
     * Mutable holder; the no-argument constructor leaves strings empty, numbers zero and the
     * bitmap null, and each getter returns whatever was last set.
     */
    public static class MediaMeta {

        private String fileName = "";

        private String width = "";

        private String height = "";

        private String mimeType = "";

        private long duration = 0;

        private long size = 0;
        private Bitmap bitmap;

        public MediaMeta() {
            super();
        }

        /**
         * Sets every field except the bitmap, which stays null until setBitmap is called.
         */
        public MediaMeta(String fileName, String width, String height,
                         String mimeType, long duration, long size) {

            this.fileName = fileName;

            this.width = width;

            this.height = height;

            this.mimeType = mimeType;

            this.duration = duration;

            this.size = size;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public long getDuration() {
            return duration;
        }

        public String getFileName() {
            return fileName;
        }

        public String getHeight() {
            return height;
        }

        public String getMimeType() {
            return mimeType;
        }

        public long getSize() {
            return size;
        }

        public String getWidth() {
            return width;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }
}
