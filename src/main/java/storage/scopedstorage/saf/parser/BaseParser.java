/*
 * Base for parsers that read content at a Uri through the shared ContentResolver into a T; parse
 * returns null unless a subclass overrides it.
 */
package storage.scopedstorage.saf.parser;

import android.content.ContentResolver;
import android.net.Uri;

public abstract class BaseParser<T> {
    protected ContentResolver resolver;

    public BaseParser(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public T parse(Uri uri) {
        return null;
    }


}
