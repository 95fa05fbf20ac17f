/*
 * Reads the home page's recommended sites from internal storage; on first use the default list shipped
 * in assets/homesites is copied there.
 */
package com.gl9.browser.util;

import android.content.Context;
import android.util.Log;

import com.gl9.browser.entity.RecommendSite;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The file in internal storage is the working copy once it exists, so later changes to the bundled
 * asset do not reach an install that has already copied it.
 */
public class HomePageRecommendsHelper {
    public static final String STORED_FILE = "homesites.json";
    public static final String DEFAULT_ASSET = "homesites/sites.json";

    /**
     * Returns null when the list can be neither read nor copied from the default.
     */
    public static List<RecommendSite> openRecommendFromInternalStorage(Context context) {
        try {
            String json;
            try {
                // Only a missing file takes the default path. Any other IOException goes to the
                // outer catch and gives null.
                json = readAll(context.openFileInput(STORED_FILE));
            } catch (FileNotFoundException e) {
                json = readAll(context.getAssets().open(DEFAULT_ASSET));
                // The default text is stored before it is parsed. A stored default that fails to
                // parse is therefore read again from storage on each later call.
                FileOutputStream fos = context.openFileOutput(STORED_FILE, Context.MODE_PRIVATE);
                fos.write(json.getBytes("UTF-8"));
                fos.close();
            }

            // Each element needs an int id and string title, url and logo. One bad element ends
            // the read in JSONException, so the caller gets null rather than a partial list.
            JSONArray array = new JSONArray(json);
            List<RecommendSite> sites = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject site = array.getJSONObject(i);
                sites.add(new RecommendSite(site.getInt("id"), site.getString("title"),
                        site.getString("url"), site.getString("logo")));
            }
            return sites;
        } catch (IOException | JSONException e) {
            Log.e("homesites", "cannot read recommended sites: " + e);
            return null;
        }
    }

    /**
     * The stream is closed in finally whether or not reading succeeds, so callers pass a freshly
     * opened stream and do not close it themselves.
     */
    private static String readAll(InputStream is) throws IOException {
        try {
            return IOUtils.toString(is, "UTF-8");
        } finally {
            is.close();
        }
    }
}
