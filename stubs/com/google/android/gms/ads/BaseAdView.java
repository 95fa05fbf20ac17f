/*
 * Stand-in for Google Mobile Ads' BaseAdView (com.google.android.gms.ads), the shared part of AdView
 * and NativeExpressAdView. There are no ads to serve: a load reports no fill, as the SDK does offline.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "loadAd " + adUnitId + ": no fill");
        // Posted, and the listener read when it runs, so a listener set after loadAd still hears it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
