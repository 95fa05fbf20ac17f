/*
 * Splash screen that opens MainActivity straight from onCreate and finishes itself, so its layout
 * shows only briefly. It also has two ad-driven routes to MainActivity. showSplashAd starts an SDK
 * splash that draws into adContainer and names MainActivity as its target. showAd loads an
 * interstitial, and either outcome of that load leads to startMain, which waits three seconds
 * before opening MainActivity.
 */
package com.gl9.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.RelativeLayout;

import awty.enr.pweu.AdManager;
import awty.enr.pweu.nm.sp.SplashViewSettings;
import awty.enr.pweu.nm.sp.SpotListener;
import awty.enr.pweu.nm.sp.SpotManager;
import awty.enr.pweu.nm.sp.SpotRequestListener;

import com.gl9.cloudBrowser.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("ALL")
public class SplashActivity extends Activity {

    /**
     * View the SDK splash draws into. It is assigned in onCreate, so a splash ad shown before that
     * would have no container.
     */
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.adContainer);
        // Opens MainActivity with no delay and finishes this activity in the same call.
        startMainImmediate();
    }

    private void showSplashAd() {
        // 初始化
        AdManager.getInstance(this).init("YOUR_APP_ID","YOUR_APP_SECRET", true);
        SpotManager.getInstance(this).requestSpot(new SpotRequestListener() {
            @Override
            public void onRequestSuccess() {
            }

            @Override
            public void onRequestFailed(int errorCode) {
            }
        });

        // Tells showSplash which activity to open afterwards and which view to render into.
        // adContainer must already hold the view found in onCreate.
        SplashViewSettings splashViewSettings = new SplashViewSettings();
        // 设置开屏视图的目标Activity
        splashViewSettings.setTargetClass(MainActivity.class);
        // 设置开屏视图容器
        splashViewSettings.setSplashViewContainer(adContainer);

        // 展示开屏
        SpotManager.getInstance(this).showSplash(this, splashViewSettings, new SpotListener() {

            @Override
            public void onShowSuccess() {

            }

            @Override
            public void onShowFailed(int errorCode) {

            }

            @Override
            public void onSpotClosed() {

            }

            @Override
            public void onSpotClicked(boolean isWebPage) {

            }
        });
    }

    private void showAd() {
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId("YOUR_AD_UNIT_ID");
        ad.loadAd(new AdRequest.Builder().build());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("ad loaded","");

                // The interstitial is shown and the three-second timer starts at the same moment,
                // so MainActivity opens about three seconds later whether or not the ad has been
                // dismissed.
                ad.show();
                startMain();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load still reaches MainActivity, after the same three-second wait.
                startMain();
            }
        });
    }

    private void startMainImmediate(){
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void startMain(){
        final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);

        // Interval and total are both 3000 ms. Only onFinish does any work, about three seconds
        // after start(), when it opens MainActivity and finishes this activity.
        new CountDownTimer(3000,3000){

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                startActivity(intent);
                finish();
            }
        }.start();


    }
}
