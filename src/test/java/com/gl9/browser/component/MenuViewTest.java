/*
 * Checks the share, download-center and exit buttons of the toolbar's menu in one session on a
 * launched MainActivity. The tap helper opens the menu, clicks the image inside the chosen
 * CompoundButton, settles, and returns the next activity the shadow recorded as started. Each
 * assertion therefore reads the intent that a single tap produced. Share is checked before and
 * after a page visit, and exit is checked through its confirm dialog.
 */
package com.gl9.browser.component;

import android.app.AlertDialog;
import android.content.Intent;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.download.view.DownloadCenterActivity;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.gl9.browser.component.ShellSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, download center and exit: menu buttons opened from the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    private MainActivity main;

    /**
     * getNextStartedActivity removes the recorded intent as it returns it, so each call sees only
     * what the latest tap started.
     */
    private Intent tap(int button) {
        click(main, R.id.btnMenu);
        // A tap on the button's image, as a finger would land.
        ((CompoundButton) main.findViewById(R.id.menuView).findViewById(button)).getImageButton().performClick();
        ShellSteps.settle(main);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Unwraps a share chooser: it asserts the chooser action and an inner ACTION_SEND intent of
     * type text/plain, then returns the shared text.
     */
    private static String shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareDownloadsExit() {
        main = AppTestSupport.launch();
        // No page yet: the app's own store link is shared instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.gl9.cloudBrowser",
                shared(tap(R.id.btnShare)));
        ShellSteps.visit(main, "example.com");
        // Once a page is shown, its URL replaces the store link; the typed address comes back with
        // an http scheme.
        assertEquals("http://example.com", shared(tap(R.id.btnShare)));

        Intent downloads = tap(R.id.btnDownload);
        assertEquals(DownloadCenterActivity.class.getName(), downloads.getComponent().getClassName());

        tap(R.id.btnExit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Exit asks first: the activity keeps running until the dialog's positive button is
        // pressed.
        assertEquals(main.getString(R.string.confirmQuit), shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShellSteps.settle(main);
        assertTrue(main.isFinishing());
    }
}
