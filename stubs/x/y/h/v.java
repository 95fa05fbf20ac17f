/*
 * Stand-in for the update SDK's error reporter (x.y.h.v), which no registry here serves:
 * a caught throwable is logged with its stack trace.
 */
package x.y.h;

import android.util.Log;

public final class v {

    private v() {
    }

    public static void a(Throwable e) {
        Log.e("x.y.h", "caught", e);
    }
}
