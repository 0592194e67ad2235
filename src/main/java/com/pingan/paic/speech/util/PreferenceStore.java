/*
 * Stores and reads int, string and long values in a SharedPreferences file named by the caller.
 * Each put opens the file, edits it and commits at once. Each get reads straight from the file
 * with a default.
 */
package com.pingan.paic.speech.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {
    /**
     * The only constructor always replaces this initial value with its argument.
     */
    private String prefName = "PAConfig";
    private final Context context;


    public PreferenceStore(String prefName, Context context) {
        this.prefName = prefName;
        // The application context is kept rather than the context that was passed in, so the store
        // does not hold on to the caller's component.
        this.context = context.getApplicationContext();
    }

    public final void putInt(final String key, final int value) {
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences prefs = context.getSharedPreferences(prefName, 0);
        final SharedPreferences.Editor editr = prefs.edit();
        editr.putInt(key, value);
        // commit writes synchronously on the calling thread, so the value is stored when the
        // method returns.
        editr.commit();
    }

    public final void putString(final String key, final String value) {

        final SharedPreferences prefs = context.getSharedPreferences(prefName, 0);
        final SharedPreferences.Editor editr = prefs.edit();
        editr.putString(key, value);
        editr.commit();
    }

    public final void putLong(final String key, final long value) {
        final SharedPreferences prefs = context.getSharedPreferences(prefName, 0);
        final SharedPreferences.Editor editr = prefs.edit();
        editr.putLong(key, value);
        editr.commit();
    }

    public final int getInt2(final String key) {
        final SharedPreferences prefs = context.getSharedPreferences(prefName, 0);
        // A missing key gives 0; unlike the string and long getters, this one takes no default.
        return prefs.getInt(key, 0);

    }

    public final String getString2(final String key, final String defaultValue) {
        final SharedPreferences prefs = context.getSharedPreferences(prefName, 0);
        return prefs.getString(key, defaultValue);
    }

    public final long getLong2(final String key, final long defaultValue) {
        final SharedPreferences prefs = context.getSharedPreferences(prefName, 0);
        return prefs.getLong(key, defaultValue);
    }




}
