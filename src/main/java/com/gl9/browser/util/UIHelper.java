/*
 * Converts between screen sizes in dp and pixels, using screen-relative scaling one way and
 * density the other.
 */
package com.gl9.browser.util;

import android.content.Context;
import android.content.res.Configuration;

public class UIHelper {
    public static Integer dpToPixel(Context context, int dp) {
        // Uses the width in portrait and the height in landscape. It scales so that 320 dp spans
        // that side: dp 10 on a 720-pixel side gives 10 × 720 / 320 = 22.5, truncated to 22.
        int height = context.getResources().getDisplayMetrics().widthPixels;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return (int) (dp * ((float) height / 320.0f));
    }

    public static int pixelToDp(Context context, float px) {
        // Divides by the display density and truncates: 300 px at density 2.0 gives 150.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }
}
