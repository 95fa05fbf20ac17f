/*
 * Offers to add a home-screen shortcut for the app unless ShortcutHelper reports one already
 * exists. It shows a light-themed confirm dialog, and each of its buttons sends a statistics
 * event.
 */
package com.gl9.browser.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.gl9.browser.util.ShortcutHelper;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.cloudBrowser.R;

public class CreateShortcutDialog {
    public static void show(final Context context){
        // The context is cast to Activity here and in the click handler, so callers must pass an
        // Activity or a ClassCastException follows.
        if (ShortcutHelper.hasCreated((Activity)context)){
            return;
        }

        // Wrapping the context applies Theme_Light_NoTitleBar to the dialog whatever the
        // activity's own theme is.
        Context cWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
        new AlertDialog.Builder(cWrapper)
                .setMessage(R.string.create_shortcut_message)
                .setTitle(R.string.create_shortcut_title)
                .setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsHelper.sendEvent("1.8 Create shortcut dialog", "create clicked", null, null);
                        // Uses the app icon and app name resources as the shortcut's icon and
                        // label.
                        ShortcutHelper.createShortcut((Activity)context, R.drawable.icon , R.string.app_name);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsHelper.sendEvent("1.8 Create shortcut dialog", "cancel clicked", null, null);
                    }
                })
                .show();
    }
}
