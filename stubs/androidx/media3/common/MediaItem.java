// Stand-in for androidx.media3 (common.MediaItem): a media item is just its URI.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {

    private final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
