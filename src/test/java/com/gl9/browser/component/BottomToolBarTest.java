/*
 * Drives the bottom toolbar of a launched MainActivity under Robolectric and checks how its
 * buttons change the page, the home page and the panels. A single test runs one session in order:
 * it builds a two-entry web history by hand, then visits a fresh page with no history, then
 * toggles the menu and opens the tab list. Each step depends on the state the step before left
 * behind. Clicks go through ShellSteps.click, which settles the looper and lays the window out
 * before each assertion.
 */
package com.gl9.browser.component;

import android.view.View;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.tabs.TabManager;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static com.gl9.browser.component.ShellSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back, forward, home, menu and tabs buttons of the bottom toolbar, and their enabled states. */
@RunWith(RobolectricTestRunner.class)
public class BottomToolBarTest {
    /**
     * Runs once for the class, so the shared test server is up before any activity is launched.
     */
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Test
    public void buttonsActOnPageAndActivity() {
        MainActivity main = AppTestSupport.launch();
        View back = main.findViewById(R.id.btnBack);
        View forward = main.findViewById(R.id.btnForward);
        View home = main.findViewById(R.id.homepage);
        // Right after launch nothing has been visited, so both history buttons start disabled.
        assertFalse(back.isEnabled());
        assertFalse(forward.isEnabled());

        // A page with a followed link: back steps back in the page, then forward returns.
        MainWebView web = ShellSteps.visit(main, "example.com");
        // The shadow web view records history entries and counts goBack and goForward calls
        // instead of navigating, so the test pushes the history itself.
        ShadowWebView page = shadowOf(web);
        page.pushEntryToHistory("http://example.com");
        page.pushEntryToHistory("http://example.com/a");
        // The toolbar states are asserted only after onPageFinished reaches the client, as it
        // would at the end of a real load.
        page.getWebViewClient().onPageFinished(web, "http://example.com/a");
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        click(main, R.id.btnBack);
        // With two entries, one step back leaves one entry ahead, which is why forward turns on.
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(forward.isEnabled());
        click(main, R.id.btnForward);
        assertEquals(1, page.getGoForwardInvocations());
        assertFalse(forward.isEnabled());

        click(main, R.id.btnHome);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertTrue(TabManager.getSharedInstance().getCurrentTab().isHomePage());

        // A fresh page with no history: back returns to the home page and is then disabled.
        ShellSteps.visit(main, "example.org");
        // Visiting from the home page hides it; back is enabled even though this page has no
        // history of its own.
        assertEquals(View.INVISIBLE, home.getVisibility());
        assertTrue(back.isEnabled());
        click(main, R.id.btnBack);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertFalse(back.isEnabled());

        View menu = main.findViewById(R.id.menuView);
        click(main, R.id.btnMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(main, R.id.btnMenu);
        assertEquals(View.INVISIBLE, menu.getVisibility());

        click(main, R.id.btnTabs);
        // Opening the tab list hides the whole browser container.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.browserContainer).getVisibility());
    }
}
