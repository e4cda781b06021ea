/*
 * Wraps one named SharedPreferences file and gives subclasses typed reads with defaults and typed
 * writes. Each set opens a fresh Editor and returns it without saving, so the caller must commit
 * or apply it for the value to persist.
 */
package com.obbemex.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSetting {

    private SharedPreferences mSp;
    private Context mContext;

    public BaseSetting(Context context, String name) {
        mContext = context;
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
        mSp = context.getSharedPreferences(name, 0);
    }

    private SharedPreferences.Editor edit() {
        return mSp.edit();
    }

    /**
     * The default is returned when the key is missing. A key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    protected boolean get(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    /**
     * Only adds the change to a new editor. Further puts can be chained onto the returned editor
     * before one commit.
     */
    protected SharedPreferences.Editor set(String key, String value) {
        return edit().putString(key, value);
    }

    protected String get(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    protected SharedPreferences.Editor set(String key, boolean value) {
        return edit().putBoolean(key, value);
    }

    protected int get(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    protected SharedPreferences.Editor set(String key, int value) {
        return edit().putInt(key, value);
    }

    protected long get(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    protected SharedPreferences.Editor set(String key, float value) {
        return edit().putFloat(key, value);
    }

    protected float get(String key, float defValue) {
        return mSp.getFloat(key, defValue);
    }
}
