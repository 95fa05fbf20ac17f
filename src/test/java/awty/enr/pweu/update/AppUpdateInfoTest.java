/*
 * Checks that AppUpdateInfo, built from a context and the server's response text, fills its fields
 * only when c is 0, d holds a non-blank url and vc is newer than the installed version. Every
 * refused text must leave url, name and tips null and the code 0, so the getters are checked on
 * both paths.
 */
package awty.enr.pweu.update;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Update info is taken only from a valid response newer than the installed version code (62). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateInfoTest {
    private static String response(int c, String url, int versionCode) {
        // A null url leaves the key out entirely, while " " sends a blank value. For example,
        // response(0, null, 63) gives {"c": 0, "d": {"vc": 63, "vn": "5.1", "tips": "Faster
        // pages"}}.
        return "{\"c\": " + c + ", \"d\": {" + (url == null ? "" : "\"url\": \"" + url + "\", ")
                + "\"vc\": " + versionCode + ", \"vn\": \"5.1\", \"tips\": \"Faster pages\"}}";
    }

    @Test
    public void takesOnlyAValidNewerVersion() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppUpdateInfo info = new AppUpdateInfo(ctx, response(0, "https://update.example/app.apk", 63));
        assertEquals("https://update.example/app.apk", info.getUrl());
        assertEquals(63, info.getVersionCode());
        assertEquals("5.1", info.getVersionName());
        assertEquals("Faster pages", info.getUpdateTips());

        // Each built text differs from the accepted one in exactly one respect, and truncated and
        // empty text are added. A failing case therefore points at one rule.
        String[] refused = {
                response(0, "https://update.example/app.apk", 62), // installed version
                response(0, "https://update.example/app.apk", 61), // older
                response(1, "https://update.example/app.apk", 63), // error code
                response(0, null, 63),                              // no url
                response(0, " ", 63),                               // blank url
                "{\"c\": 0, \"d\": ",                               // malformed
                "",
        };
        for (String text : refused) {
            info = new AppUpdateInfo(ctx, text);
            // The input text is the assertion message, so a failure names the response that was
            // wrongly accepted.
            assertNull(text, info.getUrl());
            assertEquals(text, 0, info.getVersionCode());
            assertNull(text, info.getVersionName());
            assertNull(text, info.getUpdateTips());
        }
    }
}
