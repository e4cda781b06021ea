/*
 * Collects the fields for a new MediaStore row through chained setters, then inserts it with the
 * stored ContentResolver when build is called. Display name, MIME type and relative path must be
 * set before build, and the insert target comes from setInsertUri. Optional extra columns are
 * merged in first, so the three required columns take precedence over any matching keys.
 */
package storage.scopedstorage.mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

public abstract class AbstractMediaBuilder<T> {
    private final ContentResolver resolver;
    private ContentValues additionalValues;
    private Uri insertUri;
    private String displayName;
    private String mimeType;
    private String relativePath;

    public AbstractMediaBuilder(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Returns whatever the resolver's insert returns for the target Uri and assembled values.
     */
    public Uri build() {
        // Checks run in this order, so a builder with nothing set fails with the MIME type message
        // first.
        if (mimeType == null) {
            throw new IllegalArgumentException("mime type must be set");
        }

        if (displayName == null) {
            throw new IllegalArgumentException("display name must be set");
        }

        if (relativePath == null) {
            throw new IllegalArgumentException("relative path must be set");
        }

        final ContentValues values = new ContentValues();
        // Extra values go in before the required columns, so an extra DISPLAY_NAME of "a.jpg" is
        // overwritten by the name from setDisplayName.
        if (additionalValues != null) {
            values.putAll(additionalValues);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

        return resolver.insert(insertUri, values);
    }

    public AbstractMediaBuilder setAdditionalInfo(ContentValues additionalInfo) {
        this.additionalValues = additionalInfo;
        return this;
    }

    public AbstractMediaBuilder setDisplayName(String name) {
        this.displayName = name;
        return this;
    }

    public AbstractMediaBuilder setInsertUri(Uri uri) {
        this.insertUri = uri;
        return this;
    }

    public AbstractMediaBuilder setMime(String mime) {
        this.mimeType = mime;
        return this;
    }

    public AbstractMediaBuilder setRelativePath(String path) {
        this.relativePath = path;
        return this;
    }

}
