/*
 * Asks for the app-open ad each time the app comes to the foreground and shows it when one loads.
 * Registered on the process lifecycle, which calls onStart through AppOpenManager_LifecycleAdapter.
 */
package com.gl9.browser;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Each ON_START builds a new interstitial request, so every return to the foreground can show an
 * ad.
 */
public class AppOpenManager implements LifecycleObserver {

    private static final String TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private final Application application;

    public AppOpenManager(Application application) {
        this.application = application;
        // The constructor registers itself, so creating one instance is enough; a second instance
        // would add a second observer, and each foreground would then request two ads.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.i(TAG, "app in foreground: requesting the app-open ad");
        // This class keeps no field for the ad, so each start builds its own InterstitialAd, which
        // the listener below loads and shows at most once.
        final InterstitialAd ad = new InterstitialAd(application);
        ad.setAdUnitId(AD_UNIT_ID);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "app-open ad loaded: showing it");
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "app-open ad failed to load: " + errorCode);
            }
        });
        // Loading is asynchronous: show() runs later from onAdLoaded, and a failed load only logs
        // its error code, with no retry before the next ON_START.
        ad.loadAd(new AdRequest.Builder().build());
    }
}
