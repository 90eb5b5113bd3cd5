/*
 * A thin wrapper over one private SharedPreferences file for flags, counters and timestamps. Every
 * getter returns false or zero for a missing key, so an absent key cannot be told apart from a
 * stored default. Writes use apply, so they are visible to readers in this process at once and
 * reach disk later. The alternative names forward to the basic typed accessors.
 */
package com.alvazo.npclib.www.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences store: flags (adview_tag, PAY_COMPLATE), counters and the times of the
 * last cached requests, in one SharedPreferences file. Several names of a call are kept because the
 * screens call them so.
 */
public class CacheTimeStore {

    private final SharedPreferences preferences;

    private CacheTimeStore(Context context) {
        // Uses the application context, so the store keeps no screen alive.
        preferences = context.getApplicationContext().getSharedPreferences("babydraw_prefs", Context.MODE_PRIVATE);
    }

    /** A view of the store; the SharedPreferences behind it is the one the system keeps per file. */
    public static CacheTimeStore getInstance(Context context) {
        // A new wrapper on every call, which is cheap because the system returns the same cached
        // SharedPreferences for the same file name.
        return new CacheTimeStore(context);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns immediately. A failed disk write is not reported to the caller.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(String key) {
        // Returns 0 when nothing is stored under the key.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public long getLastTime(String key) {
        // Returns 0 when no time was stored under the key.
        return getLong(key);
    }

    public void putLastTime(String key, long time) {
        putLong(key, time);
    }

    /** Whether ads may be loaded: the flag under key, as the ad-status request stored it. */
    public boolean loadAd(String key) {
        return getBoolean(key);
    }
}
