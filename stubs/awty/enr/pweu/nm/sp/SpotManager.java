/*
 * Stand-in for the splash-ad SDK's SpotManager (awty.enr.pweu.nm.sp), which no registry here serves.
 * There are no spots to serve: a request and a splash both report failure with ERROR_NO_AD.
 */
package awty.enr.pweu.nm.sp;

import android.content.Context;
import android.util.Log;

public final class SpotManager {

    static final int ERROR_NO_AD = -1;

    private static SpotManager instance;

    private SpotManager() {
    }

    public static synchronized SpotManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpotManager();
        }
        return instance;
    }

    public void requestSpot(SpotRequestListener listener) {
        Log.i("SpotManager", "requestSpot: no ad");
        listener.onRequestFailed(ERROR_NO_AD);
    }

    public void showSplash(Context context, SplashViewSettings settings, SpotListener listener) {
        Log.i("SpotManager", "showSplash before " + settings.getTargetClass() + ": no ad");
        listener.onShowFailed(ERROR_NO_AD);
    }
}
