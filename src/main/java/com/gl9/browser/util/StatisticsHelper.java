/*
 * Sends analytics events to Flurry, with the category as the event name. The shorter sendEvent
 * overloads pass null for a missing label or value. A second sink is called for each event, and
 * the application object is held in a static field with a getter and setter.
 */
package com.gl9.browser.util;

import com.flurry.android.FlurryAgent;
import com.gl9.browser.application.BrowserApplication;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class StatisticsHelper {

    private static BrowserApplication application;

    public static BrowserApplication getApplication() {
        return application;
    }

    public static void setApplication(BrowserApplication application) {
        StatisticsHelper.application = application;
    }

    public static String getDomain(String url) {
        String result = url;
        try {
            result = new URL(url).getHost();
        }
        catch (Exception e) {

        }

        return result;
    }

    public static void sendEvent(String category, String action) {
        sendEvent(category, action, null, null);
    }

    public static void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, null);
    }

    public static void sendEvent(String category, String action, String label, Long value) {
        sendFlurry(category, action, label, value);
        sentGoogleAnalytics(category, action, label, value);
    }

    private static void sendFlurry(String category, String action, String label, Long value) {
        // Only non-null parts go into the map. For example, sendEvent("menu", "open") logs "menu"
        // with {action=open}, and a value of 5 is sent as the string "5".
        Map<String, String> params = new HashMap<>();
        if (action != null) {
            params.put("action", action);
        }
        if (label != null){
            params.put("label", label);
        }
        if (value != null) {
            params.put("value", value + "");
        }
        FlurryAgent.logEvent(category, params);
    }

    // Does nothing.
    private static void sentGoogleAnalytics(String category, String action, String label, Long value) {
    }
}
