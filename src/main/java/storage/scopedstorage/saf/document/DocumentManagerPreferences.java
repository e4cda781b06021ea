/*
 * Stores a single folder Uri string in a private SharedPreferences file, where null means no
 * folder is saved. isFolderPersisted is just a null check on the stored value. Writes use apply,
 * which updates the in-memory copy at once and writes to disk in the background.
 */
package storage.scopedstorage.saf.document;

import android.content.Context;
import android.content.SharedPreferences;

public class DocumentManagerPreferences {
    public static String PREFERENCE_FOLDER_URI = "persisted.folder.uri";
    public static String PREFERENCES_DOCUMENT = "preferences.doc.permission";
    private SharedPreferences preferences;

    public DocumentManagerPreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_DOCUMENT, 0);
    }

    public void clearPersistedFolder() {
        preferences.edit().remove(PREFERENCE_FOLDER_URI).apply();
    }

    public String getPersistedFolder() {
        return preferences.getString(PREFERENCE_FOLDER_URI, null);
    }

    public boolean isFolderPersisted() {
        return getPersistedFolder() != null;
    }

    public void setPersistedFolder(String uri) {
        preferences
                .edit()
                .putString(PREFERENCE_FOLDER_URI, uri)
                .apply();
    }
}
