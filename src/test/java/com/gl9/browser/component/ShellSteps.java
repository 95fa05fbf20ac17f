package com.gl9.browser.component;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.gl9.browser.MainActivity;
import com.gl9.cloudBrowser.R;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Steps the toolbar, tab and menu tests share. */
final class ShellSteps {
    private ShellSteps() {
    }

    /** Types an address, presses GO and finishes the page load in the new web view. */
    static MainWebView visit(MainActivity main, String typed) {
        EditText address = main.findViewById(R.id.addressEditText);
        address.requestFocus();
        address.setText(typed);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        MainWebView web = webView(main);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        settle(main);
        return web;
    }

    static MainWebView webView(MainActivity main) {
        ViewGroup container = main.findViewById(R.id.frameLayout);
        return (MainWebView) container.getChildAt(0);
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
