/*
 * Stand-in for InMobi's full-screen ad activity (com.inmobi.ads.rendering), which no registry here
 * serves. It shows only a close button wired to CloseButtonListener; the close finishes the activity.
 */
package com.inmobi.ads.rendering;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.inmobi.media.gr;

public class InMobiAdActivity extends Activity {

    /** Closes the ad: CloseButtonListener calls k.b(). */
    final Closer k = new Closer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button closeButton = new Button(this);
        closeButton.setText("Close");
        closeButton.setOnClickListener(new CloseButtonListener(this));
        setContentView(closeButton);
    }

    /** Called by CloseButtonListener before it closes the ad. */
    static void access$2600(InMobiAdActivity activity) {
        gr.a((byte) 3, "InMobi", "Close requested");
    }

    final class Closer {
        void b() {
            finish();
        }
    }
}
