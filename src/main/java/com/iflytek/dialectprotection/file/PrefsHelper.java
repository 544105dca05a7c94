package com.iflytek.dialectprotection.file;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's stored settings (signed-in user, update check state, played voices), in the same
 * preferences file as the chosen dialect.
 */
public class PrefsHelper {
    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        // The file name must match the dialect setting's, or the two end up in separate files.
        preferences = context.getSharedPreferences("com.iflytek.dialectprotection", Context.MODE_PRIVATE);
    }

    /** The preferences are cached by the platform, so a helper is cheap to make. */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context.getApplicationContext());
    }

    public String getString(String key) {
        // Missing keys read as "" here and 0 in getInt, so a stored "" or 0 cannot be told from an
        // absent key.
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean putInt(String key, int value) {
        // commit writes at once and reports success; the string setters use apply, which writes in
        // the background and reports nothing.
        return preferences.edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putAll(Map<String, String> values) {
        // One editor, so all values are applied together.
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
