/*
 * Stand-in for the update SDK's package helper (x.y.h.an), which no registry here serves:
 * the installed version code, as AppUpdateInfo compares it.
 */
package x.y.h;

import android.content.Context;
import android.content.pm.PackageManager;

public final class an {

    private an() {
    }

    /** The installed version code of this app, 0 if the package manager does not know it. */
    public static int a(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
