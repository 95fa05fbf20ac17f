/*
 * Exercises the tab manager panel of a launched MainActivity through its list rows and buttons,
 * with TabManager's shared instance as the source of truth. row maps an adapter position to a
 * child view by subtracting the first visible position, titles collects the title of each laid-out
 * row, and close taps a row's close button and then settles. Both tests finish with every tab
 * closed, so the shared manager holds the same empty state whichever test runs next.
 */
package com.gl9.browser.component;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.tabs.BrowserTab;
import com.gl9.browser.tabs.TabManager;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.gl9.browser.component.ShellSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab manager opened from the toolbar, driven through its rows and buttons. */
@RunWith(RobolectricTestRunner.class)
public class TabManagerViewTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    private MainActivity main;

    /**
     * ListView has children only for rows on screen: with position 3 and first visible 2, child 1
     * is returned, and an off-screen position gives null.
     */
    private View row(int position) {
        ListView list = main.findViewById(R.id.tabList);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Only laid-out rows are read, so the result is the shown list rather than the tab count.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        ListView list = main.findViewById(R.id.tabList);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textTitle)).getText().toString());
        }
        return titles;
    }

    private void close(int position) {
        row(position).findViewById(R.id.btnClose).performClick();
        ShellSteps.settle(main);
    }

    private static BrowserTab current() {
        return TabManager.getSharedInstance().getCurrentTab();
    }

    @Test
    public void listNewSwitchClose() {
        main = AppTestSupport.launch();
        ShellSteps.visit(main, "example.com");
        // Opening the tab list hides the browser, and the one visited tab gives one row.
        click(main, R.id.btnTabs);
        View browser = main.findViewById(R.id.browserContainer);
        assertEquals(View.INVISIBLE, browser.getVisibility());
        assertEquals(1, titles().size());

        // Adding a tab leaves the list and shows the browser on a new home page, which becomes
        // current.
        click(main, R.id.btnAdd);
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.homepage).getVisibility());
        assertTrue(current().isHomePage());

        click(main, R.id.btnTabs);
        // A visited tab is titled by its URL, and a home tab by the home page title.
        assertEquals("[http://example.com, Home page]", titles().toString());
        // The thumbnail must be the very bitmap stored as the tab's screenshot, which assertSame
        // checks by identity.
        ImageView thumb = row(0).findViewById(R.id.tabImage);
        assertSame(TabManager.getSharedInstance().getTabList().get(0).getScreenShot(),
                ((BitmapDrawable) thumb.getDrawable()).getBitmap());

        // Tapping the first tab makes it current and loads its page in a new web view.
        row(0).findViewById(R.id.tabContent).performClick();
        ShellSteps.settle(main);
        assertSame(TabManager.getSharedInstance().getTabList().get(0), current());
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.homepage).getVisibility());
        // The web view is looked up again because switching tabs loads the page into a new one.
        assertEquals("http://example.com", shadowOf(AppTestSupport.webView(main)).getLastLoadedUrl());

        click(main, R.id.btnTabs);
        close(1);
        assertEquals("[http://example.com]", titles().toString());
        View exit = main.findViewById(R.id.btnExit);
        // Exit stays enabled while one tab is left and turns off when the last tab closes, at
        // which point there is no current tab.
        assertTrue(exit.isEnabled());
        close(0);
        assertEquals(0, titles().size());
        assertFalse(exit.isEnabled());
        assertNull(current());
    }

    /** Closing another tab keeps the current one; closing the current one picks the last left. */
    @Test
    public void currentTabAfterClose() {
        main = AppTestSupport.launch();
        click(main, R.id.btnTabs);
        // Each add leaves the list, so the list is reopened on every round until the count reaches
        // four.
        while (TabManager.getSharedInstance().getTabCount() < 4) {
            click(main, R.id.btnAdd);
            click(main, R.id.btnTabs);
        }
        // A copy in list order, so tabs.get(i) keeps naming the same tab after closes shift the
        // rows.
        List<BrowserTab> tabs = new ArrayList<>(TabManager.getSharedInstance().getTabList());
        row(1).findViewById(R.id.tabContent).performClick();
        click(main, R.id.btnTabs);
        // Tab 1 is current. Closing row 0 (tab 0) keeps it current. The rows are then tabs 1, 2
        // and 3, so the next close of row 0 removes the current tab, and tab 3 (the last one left)
        // takes over, leaving two rows.
        close(0);
        assertSame(tabs.get(1), current());
        close(0);
        assertSame(tabs.get(3), current());
        assertEquals(2, titles().size());
        close(0);
        close(0); // leaves no tab, as the other test does, whichever runs first
    }
}
