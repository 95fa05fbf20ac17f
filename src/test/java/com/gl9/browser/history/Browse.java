package com.gl9.browser.history;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.cloudBrowser.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Steps the history and bookmark tests share. */
final class Browse {
    private Browse() {
    }

    /** Focuses the address bar as a tap does (Robolectric's null getCurrentFocus() keeps endEdit from dropping it). */
    static EditText tapAddressBar(MainActivity main) {
        EditText address = main.findViewById(R.id.addressEditText);
        address.clearFocus();
        address.requestFocus();
        return address;
    }

    /** Opens the menu from the toolbar and taps one of its buttons. */
    static void menu(MainActivity main, int buttonId) {
        main.findViewById(R.id.btnMenu).performClick();
        idle();
        main.findViewById(R.id.menuView).findViewById(buttonId).performClick();
        idle();
    }

    /** Taps a row of the history/bookmark panel; returns the URL then loaded and whether the panel closed. */
    static String tapRow(MainActivity main, ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, 0);
        idle();
        boolean closed = main.findViewById(R.id.historyView).getVisibility() == View.GONE;
        return (closed ? "" : "panel open ") + shadowOf(AppTestSupport.webView(main)).getLastLoadedUrl();
    }

    static void clearPanel(MainActivity main) {
        main.findViewById(R.id.historyView).findViewById(R.id.btnClear).performClick();
        confirm();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
