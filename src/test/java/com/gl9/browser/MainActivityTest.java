/*
 * Drives MainActivity as a user would: through the address bar, a link intent, the refresh button
 * and the back key. Checks the results on the shadow web view, the visibility of the home list,
 * progress bar and panels, the launch counter in the preferences, and the shortcut broadcasts. The
 * server is started once for the class. The TabManager singleton is reset to the home page after
 * each test so the next launch starts from the same state.
 */
package com.gl9.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gl9.browser.component.RecommendSitesView;
import com.gl9.browser.component.TextSearchBar;
import com.gl9.browser.tabs.TabManager;
import com.gl9.browser.util.SettingManager;
import com.gl9.cloudBrowser.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.gl9.browser.AppTestSupport.go;
import static com.gl9.browser.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, typed URL, keyword search, reload and back key, from SplashActivity on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs once before any test, so every launch in the class finds the server already answering.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @After
    public void backHome() {
        // TabManager outlives a test method (one process per class): the next launch starts on home.
        TabManager.getSharedInstance().getCurrentTab().setIsHomePage(true);
    }

    /**
     * Counts the INSTALL_SHORTCUT broadcasts the application has sent so far.
     */
    private static long shortcutBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void launchShowsHomeRowsCountsLaunchAndSendsShortcutOnce() throws Exception {
        MainActivity main = AppTestSupport.launch();
        final ListView home = main.findViewById(R.id.homepage);
        // Home rows arrive with server data, so the test waits for at least seven rows before
        // checking rows 0 to 4.
        AppTestSupport.waitFor(() -> home.getCount() >= 7);
        assertEquals(View.VISIBLE, home.getVisibility());
        ListAdapter rows = home.getAdapter();
        // Rows are built straight from the adapter with a null convertView, so they can be checked
        // without laying out the list.
        assertTrue(rows.getView(0, null, home) instanceof TextSearchBar);
        View sites = rows.getView(1, null, home);
        assertTrue(sites instanceof RecommendSitesView);
        assertTrue(AppTestSupport.texts(sites).contains("Google"));
        // Row 2 is only checked to exist; its content is not asserted.
        assertNotNull(rows.getView(2, null, home));
        assertEquals("[Hot videos]", AppTestSupport.texts(rows.getView(3, null, home)).toString());
        assertEquals("[Morning city timelapse, 03:12]", AppTestSupport.texts(rows.getView(4, null, home)).toString());
        // appOpenedCount goes 1 then 2 across the two launches, while the shortcut count stays at
        // 1. The shortcut is therefore sent on the first launch only.
        assertEquals(1, main.getSharedPreferences("browser", 0).getInt("appOpenedCount", 0));
        assertEquals(1L, shortcutBroadcasts());

        MainActivity again = AppTestSupport.launch();
        assertEquals(2, again.getSharedPreferences("browser", 0).getInt("appOpenedCount", 0));
        assertEquals(1L, shortcutBroadcasts());
    }

    @Test
    public void typedUrlLoadsInWebViewAndHidesHome() {
        MainActivity main = AppTestSupport.launch();
        go(main, "example.com");
        assertEquals("http://example.com", shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals("http://example.com", ((EditText) main.findViewById(R.id.addressEditText)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.homepage).getVisibility());
        assertFalse(TabManager.getSharedInstance().getCurrentTab().isHomePage());
        // The shadow web view loads nothing, so progress is reported by calling the chrome client
        // directly. Reaching 100 hides the bar.
        shadowOf(webView(main)).getWebChromeClient().onProgressChanged(webView(main), 100);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void linkIntentOpensPageAndStoreLinkGoesToStore() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/page"));
        // The link intent goes straight to MainActivity without the splash screen, as when another
        // app opens a link.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.org/page", shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.homepage).getVisibility());

        go(main, "https://play.google.com/store/apps/details?id=x");
        assertEquals("market://details?id=x", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("http://example.org/page", shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void keywordSearchesWithServerUrlAndIsRecorded() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // Waits until the server settings supply the search URL, using "x" as any keyword. A
        // search typed before then would use a different URL.
        AppTestSupport.waitFor(() -> SettingManager.getSharedInstance().getSearchURL("x").startsWith("https://search.example/"));
        go(main, "kittens");
        assertEquals("https://search.example/search?q=kittens", shadowOf(webView(main)).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.homepage).getVisibility());
        // The keyword report reaches the server asynchronously, so the test waits for a /search
        // request before reading its keyword field.
        AppTestSupport.waitFor(() -> !AppTestSupport.requests("/search").isEmpty());
        assertEquals("kittens", AppTestSupport.requests("/search").get(0).fields.get("keyword"));
    }

    @Test
    public void refreshReloadsSameWebView() {
        MainActivity main = AppTestSupport.launch();
        go(main, "example.com");
        WebView page = webView(main);
        View refresh = main.findViewById(R.id.refreshButton);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        ShadowLooper.idleMainLooper();
        assertSame(page, webView(main));
        // Refresh reloads the current web view once instead of creating a new one, and shows the
        // progress bar again.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void backClosesPanelsThenWebBackThenHomeThenQuits() {
        MainActivity main = AppTestSupport.launch();
        go(main, "example.com");
        ShadowWebView web = shadowOf(webView(main));
        // Two history entries let the web view go back exactly once. The fourth back key is the
        // goBack, and the fifth finds no earlier page and returns home.
        web.pushEntryToHistory("http://example.com");
        web.pushEntryToHistory("http://example.com/next");
        main.showHistoryView();
        main.showSettings();
        main.showMenu();
        View history = main.findViewById(R.id.historyView);
        View settings = main.findViewById(R.id.settingsView);
        View menu = main.findViewById(R.id.menuView);

        back(main);
        // Visibility values are VISIBLE 0, INVISIBLE 4 and GONE 8. Back closes history first, then
        // settings, then menu, and the menu ends INVISIBLE rather than GONE.
        assertEquals("[8, 0, 0]", visibilities(history, settings, menu));
        back(main);
        assertEquals("[8, 8, 0]", visibilities(history, settings, menu));
        back(main);
        assertEquals("[8, 8, 4]", visibilities(history, settings, menu));
        back(main);
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.homepage).getVisibility());
        back(main);
        // With no web history left, back returns to the home page, empties the address bar and
        // keeps the activity running.
        assertEquals(View.VISIBLE, main.findViewById(R.id.homepage).getVisibility());
        assertTrue(TabManager.getSharedInstance().getCurrentTab().isHomePage());
        assertEquals("", ((EditText) main.findViewById(R.id.addressEditText)).getText().toString());
        assertFalse(main.isFinishing());
        back(main);
        // Back on the home page shows the quit dialog, and only its positive button finishes the
        // activity.
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backLeavesFullScreenVideoFirstAndQuitCancelKeepsApp() {
        MainActivity main = AppTestSupport.launch();
        final boolean[] hidden = {false};
        // Simulates a page entering full-screen video, with a callback that records when the app
        // asks the page to leave it.
        shadowOf(webView(main)).getWebChromeClient().onShowCustomView(new View(main), () -> hidden[0] = true);
        View video = main.findViewById(R.id.videoContainer);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The first back leaves full screen and calls the callback. No dialog has been shown yet,
        // so the latest dialog is null.
        back(main);
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(hidden[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        back(main);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the quit dialog and leaves the activity running.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // Asserts that the key was consumed, then runs the main looper with the clock moved on 300
        // ms, so work the key schedules within that time has run before the next check.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static String visibilities(View... views) {
        // Collects the visibility of each view in order; for example, [8, 0, 0] means the first is
        // GONE and the other two are VISIBLE.
        int[] values = new int[views.length];
        for (int i = 0; i < views.length; i++) {
            values[i] = views[i].getVisibility();
        }
        return Arrays.toString(values);
    }
}
