/*
 * Adds a home-screen shortcut that launches SplashActivity, at most once per install. The
 * "shortcut" preferences file holds a flag that hasCreated reads and flips, and create sends the
 * launcher broadcast only on the first call.
 */
package com.gl9.browser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gl9.browser.SplashActivity;

public class ShortcutHelper {
    public static void create(Activity activity, int appLogo, int appString) {
        // hasCreated records the shortcut as made before it is sent, so later calls skip it.
        if (!hasCreated(activity)) {
            createShortcut(activity, appLogo, appString);
        }
    }

    public static void createShortcut(Activity activity, int appLogo, int appString) {
        Intent shortcutIntent = new Intent(activity.getApplicationContext(), SplashActivity.class);
        // NEW_TASK lets the launcher start the activity outside an existing task; CLEAR_TOP drops
        // activities above an existing SplashActivity.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getResources().getString(appString));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, appLogo));
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        activity.getApplicationContext().sendBroadcast(intent);
    }

    public static boolean hasCreated(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
        // A missing key reads as true, meaning no shortcut yet. The first call stores false with
        // commit and returns false; every later call returns true.
        boolean hasCreated = prefs.getBoolean("hasCreated", true);
        SharedPreferences.Editor editor = prefs.edit();
        if (hasCreated) {
            editor.putBoolean("hasCreated", false);
            editor.commit();
            return false;
        }

        return true;
    }
}
