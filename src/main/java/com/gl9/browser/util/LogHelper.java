/*
 * The app's debug log.
 */
package com.gl9.browser.util;

import android.util.Log;

public class LogHelper {
    public static void log(String message) {
        Log.d("browser", message);
    }
}
