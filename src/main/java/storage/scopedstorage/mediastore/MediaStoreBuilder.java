/*
 * Concrete builder with no added behavior; get is a static factory, equivalent to the constructor,
 * that starts a setter chain.
 */
package storage.scopedstorage.mediastore;

import android.content.ContentResolver;
import android.net.Uri;

public class MediaStoreBuilder extends AbstractMediaBuilder<Uri> {
    public MediaStoreBuilder(ContentResolver resolver) {
        super(resolver);
    }

    public static MediaStoreBuilder get(ContentResolver resolver) {
        return new MediaStoreBuilder(resolver);
    }
}
