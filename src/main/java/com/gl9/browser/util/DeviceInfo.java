/*
 * What the app tells its servers about the device: country, a random install id (rid) kept in the
 * preferences, language, model and versions.
 */
package com.gl9.browser.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.gl9.cloudBrowser.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Both fields are static and stay null until init runs. jsonObject reads them as they are, and
 * org.json's put with a null value removes the key, so before init the country and rid keys are
 * left out.
 */
public class DeviceInfo {
    public static String countryCode;
    public static String rid;

    public static void init(Context context) {
        countryCode = Locale.getDefault().getCountry();
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        // The id is read back on each init and generated only when missing, so one rid lasts
        // across restarts; apply saves it in the background.
        rid = prefs.getString("rid", null);
        if (rid == null) {
            rid = UUID.randomUUID().toString();
            prefs.edit().putString("rid", rid).apply();
        }
    }

    /**
     * Builds a new object on each call. lang is read at call time, while country is the value
     * captured by init.
     */
    public static JSONObject jsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("country", countryCode);
            json.put("rid", rid);
            json.put("lang", Locale.getDefault().getLanguage());
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("version", BuildConfig.VERSION_CODE);
        } catch (JSONException e) {
            // The exception is logged, and the object is still returned with whatever keys were
            // put before it.
            LogHelper.log("device info: " + e);
        }
        return json;
    }
}
