/*
 * Shared key-value preferences of the app. initWithContext only keeps the context, because it runs in
 * MainActivity's constructor before the activity can open its preferences; preloadLocalData opens
 * them, and the first read or write does so too when it has not run yet.
 */
package com.gl9.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static PreferenceManager sharedInstance;

    private Context context;
    private SharedPreferences preferences;

    public static PreferenceManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PreferenceManager();
        }
        return sharedInstance;
    }

    public void initWithContext(Context context) {
        this.context = context;
        this.preferences = null;
    }

    public void preloadLocalData() {
        preferences = context.getSharedPreferences("browser", Context.MODE_PRIVATE);
    }

    private SharedPreferences preferences() {
        if (preferences == null) {
            preloadLocalData();
        }
        return preferences;
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public boolean getBool(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }
}
