/*
 * Records a keyword search at the app server, with the device's country and rid.
 */
package com.gl9.browser.data.interact;

import com.gl9.browser.network.CommonNetwork;

import java.util.Hashtable;

public class SearchDataInteractor {
    public static void recordData(String keyword, String countryCode, String rid) {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("keyword", keyword);
        if (countryCode != null) {
            data.put("countryCode", countryCode);
        }
        if (rid != null) {
            data.put("rid", rid);
        }
        CommonNetwork.getSharedInstance().post("http://apps-server.example/search", data, null);
    }
}
