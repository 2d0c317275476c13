/*
 * Wraps one SharedPreferences file and a single shared editor behind static methods. One of the
 * init overloads must run before any other call, or the null static fields throw. The setters only
 * stage values on the editor, and nothing is saved until commit() runs. The getters read the
 * stored preferences, so they do not see values staged but not yet committed.
 */
package com.lanrevan.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;

public class Share {
    private static final String DEFAULT_NAME = "share";
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static void commit() {
        // commit() writes to disk synchronously; its boolean result is dropped.
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        return preferences.getBoolean(key, defaultVal);
    }

    public static int getInt(String key, int defaultVal) {
        return preferences.getInt(key, defaultVal);
    }

    public static String getString(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
        // Calling init again replaces the editor, so values staged on the old one and not
        // committed are lost.
        editor = preferences.edit();
    }

    public static void init(Context context, String name) {
        // This is the same as the other init overload, but it opens the preferences file named by
        // the caller instead of "share".
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void setBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
    }

    public static void setInt(String key, int val) {
        editor.putInt(key, val);
    }

    public static void setString(String key, String val) {
        editor.putString(key, val);
    }
}
