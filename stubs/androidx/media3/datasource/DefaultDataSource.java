// Stand-in for androidx.media3 (datasource.DefaultDataSource): only its Factory is used, and the
// stand-in player reads no data.
package androidx.media3.datasource;

import android.content.Context;

public final class DefaultDataSource {

    private DefaultDataSource() {
    }

    public static final class Factory {
        public Factory(Context context) {
        }
    }
}
