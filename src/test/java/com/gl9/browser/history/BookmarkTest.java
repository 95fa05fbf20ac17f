/*
 * Adds bookmarks from the menu and checks the toasts for a new page and for a duplicate page. It
 * then lists the bookmarks newest first, opens one and clears them all. The Browse helpers reach
 * the menu and the panel, and the final check reads the database through the shared
 * DBSourceBookmarks.
 */
package com.gl9.browser.history;

import android.widget.ListView;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.database.DBSourceBookmarks;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.gl9.browser.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;

/** Bookmarks from the menu. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Test
    public void addOnceFromMenuListOpenAndClear() throws Exception {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.visit(main, "example.com");
        Browse.menu(main, R.id.btnAddBookmark);
        assertEquals(main.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
        Browse.menu(main, R.id.btnAddBookmark);
        // Adding the same page a second time is refused with the duplicate toast.
        assertEquals(main.getString(R.string.bookmark_duplicate), ShadowToast.getTextOfLatestToast());
        // The pause gives the two bookmarks different times, so they sort newest first.
        Thread.sleep(2); // bookmark times are in milliseconds
        AppTestSupport.visit(main, "example.org");
        Browse.menu(main, R.id.btnAddBookmark);

        Browse.menu(main, R.id.btnBookmark);
        ListView list = main.findViewById(R.id.bookMarkList);
        // Each row yields two texts, here both the URL, so two bookmarks give four strings, with
        // the newer one first.
        assertEquals(Arrays.asList("http://example.org", "http://example.org", "http://example.com",
                "http://example.com"), texts(list));
        // Row 1 is the older bookmark. The answer has no "panel open " prefix, so the panel closed
        // after loading it.
        assertEquals("http://example.com", Browse.tapRow(main, list, 1));

        Browse.menu(main, R.id.btnBookmark);
        // Clearing asks for confirmation. Once confirmed, both the list and the database are
        // empty.
        Browse.clearPanel(main);
        assertEquals(0, list.getCount());
        assertEquals(0, DBSourceBookmarks.sharedInstance().getTopBookmarks().size());
    }
}
