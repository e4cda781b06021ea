package albums;

import android.net.Uri;

/**
 * A video of the device's media store, as listed by LocalAlbum for import.
 */
public class VideoItem {

    private final long id;
    private final String path;
    private final Uri uri;
    private final long duration;
    private final long size;
    private boolean isChecked;

    public VideoItem(long id, String path, Uri uri, long duration, long size) {
        this.id = id;
        this.path = path;
        this.uri = uri;
        this.duration = duration;
        this.size = size;
    }

    /**
     * The media store id of the video.
     */
    public long getId() {
        return id;
    }

    /**
     * The file path of the video (the _data column).
     */
    public String getPath() {
        return path;
    }

    /**
     * The content URI of the video.
     */
    public Uri getUri() {
        return uri;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
