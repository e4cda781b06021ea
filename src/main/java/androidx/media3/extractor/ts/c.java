/*
 * Exposes one shared ExtractorsFactory for AdtsExtractor. The no-argument createExtractors returns
 * the array from AdtsExtractor.access$6300, and the URI-and-headers overload passes this factory,
 * the URI and the map on to androidx.media3.extractor.e.$default$createExtractors.
 */
package androidx.media3.extractor.ts;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Factory for {@link AdtsExtractor} instances.
 */
public final class c implements ExtractorsFactory {
    /**
     * The only instance of this class, because the constructor is private; callers use this field.
     */
    public static final c a = new c();

    private c() {
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> map) {
        return androidx.media3.extractor.e.$default$createExtractors(this, uri, map);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        Extractor[] extractorArr;
        extractorArr = AdtsExtractor.access$6300();
        return extractorArr;
    }
}
