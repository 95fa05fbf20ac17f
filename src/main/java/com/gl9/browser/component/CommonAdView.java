/*
 * A frame holding the ad view for the configured ad type: an AdMob banner for AD_ADMOB, no ad
 * for the other types (the frame then stays empty).
 */
package com.gl9.browser.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.gl9.browser.util.SettingManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CommonAdView extends FrameLayout {
    private AdView adView;

    public CommonAdView(Context context) {
        super(context);
    }

    public static CommonAdView createByAdType(Integer adType, String unitId, Context context) {
        CommonAdView commonAdView = new CommonAdView(context);
        if (SettingManager.AD_ADMOB.equals(adType)) {
            commonAdView.adView = new AdView(context);
            commonAdView.adView.setAdUnitId(unitId);
            commonAdView.addView(commonAdView.adView);
        }
        return commonAdView;
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
