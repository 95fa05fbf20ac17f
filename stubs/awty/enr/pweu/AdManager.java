/*
 * Stand-in for the splash-ad SDK's AdManager (awty.enr.pweu), which no registry here serves.
 * init only logs the app id; there are no ads to serve here.
 */
package awty.enr.pweu;

import android.content.Context;
import android.util.Log;

public final class AdManager {

    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean isEnableLog) {
        Log.i("AdManager", "init " + appId + ", log " + isEnableLog);
    }
}
