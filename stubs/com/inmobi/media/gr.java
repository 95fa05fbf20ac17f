/*
 * Stand-in for InMobi's internal logger (com.inmobi.media.gr), which no registry here serves.
 * Level 2 and below are errors; higher levels are debug messages.
 */
package com.inmobi.media;

import android.util.Log;

public final class gr {

    private gr() {
    }

    public static void a(byte level, String tag, String message) {
        Log.println(level <= 2 ? Log.ERROR : Log.DEBUG, tag, message);
    }
}
