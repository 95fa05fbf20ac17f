/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent (com.flurry.android), which no registry here
 * serves. An event is logged (android.util.Log) instead of sent.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i("FlurryAgent", "logEvent " + eventId + " " + parameters);
    }
}
