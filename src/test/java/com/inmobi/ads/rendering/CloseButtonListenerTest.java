/*
 * Robolectric tests of the close button in InMobiAdActivity, found as the first child of the
 * content view. A normal activity finishes when the button is tapped. A subclass whose finish()
 * throws shows that the exception is caught and logged at ERROR level under the "InMobi" tag, and
 * not rethrown.
 */
package com.inmobi.ads.rendering;

import android.util.Log;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad activity's close button finishes it; a close that fails is logged, not thrown. */
@RunWith(RobolectricTestRunner.class)
public class CloseButtonListenerTest {
    /** An ad activity whose close fails, as the SDK's does when finishing throws. */
    public static class FailingAdActivity extends InMobiAdActivity {
        @Override
        public void finish() {
            // Because finish() throws, it never completes, so isFinishing() stays false.
            throw new IllegalStateException("close failed");
        }
    }

    private static void tapClose(InMobiAdActivity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void closeFinishesTheAdActivity() {
        InMobiAdActivity activity = Robolectric.buildActivity(InMobiAdActivity.class).setup().get();
        tapClose(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failingCloseIsLoggedNotThrown() {
        InMobiAdActivity activity = Robolectric.buildActivity(FailingAdActivity.class).setup().get();
        tapClose(activity);
        assertFalse(activity.isFinishing());
        // The last entry under the "InMobi" tag is taken, so earlier log entries do not affect the
        // check.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("InMobi").get(ShadowLog.getLogsForTag("InMobi").size() - 1);
        assertEquals(Log.ERROR, last.type);
        assertEquals("SDK encountered unexpected error in processing close request", last.msg);
    }
}
