/*
 * Reports user behaviour events, with their key/value pairs, to the app server.
 */
package com.gl9.browser.util;

import com.gl9.browser.network.CommonNetwork;

import java.util.Hashtable;

public class BehaveHelper {
    public static final String BH_RECOMMEND_SITE = "recommend_site";
    private static BehaveHelper sharedInstance;

    public static BehaveHelper sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BehaveHelper();
        }
        return sharedInstance;
    }

    /**
     * keyValues alternate key and value; a pair whose value is null is left out.
     */
    public void sendEvent(String name, String... keyValues) {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("event", name);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                data.put(keyValues[i], keyValues[i + 1]);
            }
        }
        CommonNetwork.getSharedInstance().post("http://apps-server.example/behave", data, null);
    }
}
