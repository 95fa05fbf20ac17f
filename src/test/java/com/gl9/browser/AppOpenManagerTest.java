package com.gl9.browser;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * When the app comes to the foreground, the process lifecycle calls AppOpenManager.onStart
 * through its generated adapter, which asks the ad stand-in for the app-open interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private static List<String> adLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AppOpenManager") || item.tag.equals("Ads") && item.msg.contains("ca-app-pub")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void foregroundRequestsTheAppOpenAd() {
        // As the device does from the manifest: the lifecycle's own provider starts the process lifecycle.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        assertEquals(new ArrayList<String>(), adLogs());

        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        List<String> expected = new ArrayList<>();
        expected.add("app in foreground: requesting the app-open ad");
        expected.add("loadAd ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX: no fill");
        expected.add("app-open ad failed to load: 3");
        assertEquals(expected, adLogs());
    }
}
