/*
 * Click listener bound to an ad activity: each click first runs a static activity helper, then
 * calls b() on the activity's k field.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gr;

final class CloseButtonListener implements View.OnClickListener
{

    CloseButtonListener(InMobiAdActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        // The helper runs outside the try block, so an exception it throws still leaves onClick.
        InMobiAdActivity.access$2600(activity);
        try
        {
            activity.k.b();
            return;
        }
        catch (Exception exception)
        {
            // Any exception from the b() call is caught here, so it never leaves onClick.
            gr.a((byte) 2, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }

    final InMobiAdActivity activity;
}
