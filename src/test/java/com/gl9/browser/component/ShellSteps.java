package com.gl9.browser.component;

import android.view.View;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Steps the toolbar, tab and menu tests share. */
final class ShellSteps {
    private ShellSteps() {
    }

    /** Visits the typed address and lets the screen settle. */
    static MainWebView visit(MainActivity main, String typed) {
        MainWebView web = AppTestSupport.visit(main, typed);
        settle(main);
        return web;
    }

    /** Lets animations end and lays the window out, as a frame would. */
    static void settle(MainActivity main) {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        settle(main);
    }
}
