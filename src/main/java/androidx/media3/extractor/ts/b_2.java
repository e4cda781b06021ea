/*
 * Exposes one shared ExtractorsFactory for Ac4Extractor. The no-argument createExtractors returns
 * the array from Ac4Extractor.access$6300, and the URI-and-headers overload passes this factory,
 * the URI and the map on to androidx.media3.extractor.e.$default$createExtractors.
 */
package androidx.media3.extractor.ts;

import android.net.Uri;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * Factory for {@link Ac4Extractor} instances.
 */
public final class b_2 implements ExtractorsFactory {
    /**
     * The only instance of this class, because the constructor is private; every caller shares
     * this one object.
     */
    public static final b_2 a = new b_2();

    private b_2() {
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> map) {
        return androidx.media3.extractor.e.$default$createExtractors(this, uri, map);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        Extractor[] extractorArr;
        extractorArr = Ac4Extractor.access$6300();
        return extractorArr;
    }
}
