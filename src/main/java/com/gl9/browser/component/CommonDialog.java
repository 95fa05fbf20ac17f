/*
 * Confirmation dialog shared by quit, clean and clear actions: a message, a cancel button that
 * only closes, and an ok button that runs the caller's listener.
 */
package com.gl9.browser.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CommonDialog {

    public static void showClearDialog(Context context, final View.OnClickListener onOk, int cancelRes, int okRes, int messageRes) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setNegativeButton(cancelRes, null)
                .setPositiveButton(okRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.onClick(null);
                    }
                })
                .show();
    }
}
