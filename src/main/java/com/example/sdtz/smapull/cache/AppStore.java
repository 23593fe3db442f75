/*
 * Each value is stored as an expiry time in milliseconds, a bar, then the value, and an expiry of
 * 0 never runs out. get splits at the first bar, so values may contain bars of their own. An
 * expired entry is removed by the read that finds it.
 */
package com.example.sdtz.smapull.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store kept in the app's private preferences. A value put with a lifetime in seconds
 * reads as null once that time has passed.
 */
public class AppStore {
    private final SharedPreferences preferences;

    private AppStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("AppStore", Context.MODE_PRIVATE);
    }

    /** Every instance reads and writes the same preferences. */
    public static AppStore getInstance(Context context) {
        // Builds a new wrapper on each call, but every wrapper reads the one "AppStore" file
        // through the application context, so none holds the caller's activity.
        return new AppStore(context);
    }

    public String get(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        int split = stored.indexOf('|');
        long expiry = Long.parseLong(stored.substring(0, split));
        // Example: a put at time t with 2 seconds stores t+2000, and a read at t+2001 removes the
        // key and returns null.
        if (expiry != 0 && System.currentTimeMillis() > expiry) {
            preferences.edit().remove(key).commit();
            return null;
        }
        return stored.substring(split + 1);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, "0|" + value).commit();
    }

    public void put(String key, String value, int seconds) {
        // Multiplying by 1000L widens to long first, so a lifetime of 3,000,000 seconds gives
        // 3,000,000,000 ms rather than overflowing int; a zero lifetime expires with the next
        // millisecond.
        preferences.edit().putString(key, (System.currentTimeMillis() + seconds * 1000L) + "|" + value).commit();
    }

    public void clear() {
        // Removes every key in the file, timed or not.
        preferences.edit().clear().commit();
    }
}
