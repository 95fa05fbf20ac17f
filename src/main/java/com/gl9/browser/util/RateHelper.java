/*
 * App-store links: they open the store app through an intent instead of loading in the web view.
 */
package com.gl9.browser.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class RateHelper {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/";
    private static RateHelper sharedInstance;

    public static RateHelper getSharedInstnace() {
        if (sharedInstance == null) {
            sharedInstance = new RateHelper();
        }
        return sharedInstance;
    }

    public boolean isMarketURL(String url) {
        return url != null && (url.startsWith("market://") || url.startsWith(STORE_PAGE));
    }

    /**
     * A store page link becomes its market:// form, e.g. .../store/apps/details?id=x gives
     * market://details?id=x.
     */
    public void openMarketURL(String url, Activity activity) {
        if (url.startsWith(STORE_PAGE)) {
            url = "market://" + url.substring(STORE_PAGE.length());
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogHelper.log("no store app for " + url);
        }
    }
}
