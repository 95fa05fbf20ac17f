/*
 * Checks when the create-shortcut dialog is offered and when a launcher INSTALL_SHORTCUT broadcast
 * is sent. shortcutBroadcasts counts such broadcasts among those recorded by the application
 * shadow. offer shows the dialog on an activity, idles the looper and returns the latest alert
 * dialog. The plain Activity tests stand for an app where MainActivity has not run yet, and the
 * answer given there carries over to a later launch.
 */
package com.gl9.browser.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The shortcut dialog in a fresh app (before MainActivity ran) and after a launch. */
@RunWith(RobolectricTestRunner.class)
public class CreateShortcutDialogTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    /**
     * Counts only INSTALL_SHORTCUT intents among all the broadcasts the app has sent during this
     * test.
     */
    private static long shortcutBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    /**
     * Returns the latest alert dialog even when show added none, so a repeat offer can hand back
     * an earlier dialog, and a launched app gives null.
     */
    private static AlertDialog offer(Activity activity) {
        CreateShortcutDialog.show(activity);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void freshAppOffersOnceAndCreateSendsShortcut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = offer(activity);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1L, shortcutBroadcasts());

        // After accepting, a second offer brings back the same dialog object. Only one dialog was
        // ever shown, and no second broadcast is sent.
        assertSame(dialog, offer(activity));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1L, shortcutBroadcasts());
    }

    @Test
    public void cancelSendsNoneAndLaunchedAppIsNotOffered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        offer(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0L, shortcutBroadcasts());
        // The answer is kept: the launch's own shortcut step does not add one either.
        AppTestSupport.launch();
        assertEquals(0L, shortcutBroadcasts());
    }

    @Test
    public void launchedAppSentShortcutAndDoesNotOfferDialog() {
        MainActivity main = AppTestSupport.launch();
        // A launch on its own sends one shortcut and leaves nothing to offer, so offer finds no
        // dialog at all.
        assertEquals(1L, shortcutBroadcasts());
        assertNull(offer(main));
        assertEquals(1L, shortcutBroadcasts());
    }
}
