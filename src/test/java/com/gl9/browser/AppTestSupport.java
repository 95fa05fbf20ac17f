package com.gl9.browser;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gl9.browser.component.MainWebView;
import com.gl9.cloudBrowser.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app-server stand-in (started once, before any application starts), the
 * launch from SplashActivity, and waiting on the main looper for background work.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void startServer() {
        try {
            AppServer.start(new File(System.getProperty("appserver.data")));
        } catch (Exception e) {
            throw new IllegalStateException("app server stand-in did not start", e);
        }
    }

    /** Launches the app as the launcher does and follows SplashActivity's hand-off to MainActivity. */
    public static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The web view MainActivity shows now: createWebView puts it first in the web container. */
    public static MainWebView webView(MainActivity main) {
        return (MainWebView) ((ViewGroup) main.findViewById(R.id.frameLayout)).getChildAt(0);
    }

    /** Taps the address bar, types and presses GO. */
    public static void go(MainActivity main, String typed) {
        EditText address = main.findViewById(R.id.addressEditText);
        // Robolectric's getCurrentFocus() is null, so endEdit never drops the focus as a device does.
        address.clearFocus();
        address.requestFocus();
        address.setText(typed);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    /** Goes to the typed address and lets the new web view finish loading the page. */
    public static MainWebView visit(MainActivity main, String typed) {
        go(main, typed);
        MainWebView web = webView(main);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        return web;
    }

    /** Lays the window out again at its own size (a new size would count as a data change in lists). */
    public static void layout(MainActivity main) {
        ShadowLooper.idleMainLooper();
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    /**
     * Runs main-looper tasks one at a time until the clock has moved on by the given time, so an
     * animation stops part way (idling the looper runs every animation frame to the end).
     */
    public static void frames(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end && !looper.getNextScheduledTaskTime().isZero()) {
            looper.runOneTask();
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Requests the server has seen for a path (a prefix such as "/siteurl/"). */
    public static List<AppServer.Recorded> requests(String path) {
        List<AppServer.Recorded> found = new ArrayList<>();
        for (AppServer.Recorded request : AppServer.requests()) {
            if (request.path.startsWith(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
