/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which no registry here
 * serves: the callbacks an ad view or interstitial reports its load result through.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
