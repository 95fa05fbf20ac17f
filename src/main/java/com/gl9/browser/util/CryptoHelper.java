/*
 * Packs JSON for the app's servers: the UTF-8 text in URL-safe Base64, one form field.
 */
package com.gl9.browser.util;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class CryptoHelper {
    private static CryptoHelper sharedInstance;

    public static CryptoHelper sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CryptoHelper();
        }
        return sharedInstance;
    }

    public String encodeJSONObj(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
