// Stand-in for androidx.media3 (common.util.UnstableApi): the marker named in @OptIn(markerClass = ...).
package androidx.media3.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface UnstableApi {
}
