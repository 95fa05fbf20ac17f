/*
 * Robolectric tests of browser history. Three tests drive a launched MainActivity through the
 * AppTestSupport and Browse helpers: they visit pages, open the history panel from the menu, type
 * in the address bar and run the menu's clean action. The fourth test calls HistoryDataSource
 * directly to check one row per URL, newest-first order and keyword matching. A local server is
 * started once for the class, and every page visit and request check in these tests goes through
 * it.
 */
package com.gl9.browser.history;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.component.MainWebView;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.gl9.browser.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History panel, address-bar history matches, menu clean, and the history rules. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Test
    public void visitedPagesListNewestFirstOpenAndClear() {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.visit(main, "example.com");
        AppTestSupport.visit(main, "example.org");

        // Opens the history panel from the menu. The list shows the newest visit at the top.
        Browse.menu(main, R.id.btnHistory);
        ListView list = main.findViewById(R.id.historyList);
        // The web view's title here is its URL, so each row shows the URL twice.
        assertEquals(Arrays.asList("http://example.org", "http://example.org", "http://example.com",
                "http://example.com"), texts(list));
        // Row 1 is the second row, which is the older visit to example.com. Each row holds two
        // texts, but the helper indexes by row.
        assertEquals("http://example.com", Browse.tapRow(main, list, 1));

        Browse.menu(main, R.id.btnHistory);
        Browse.clearPanel(main);
        // The same ListView instance is checked after the clear, so a count of 0 means its adapter
        // was emptied in place.
        assertEquals(0, list.getCount());
    }

    @Test
    public void typedTextSuggestsMatchingHistoryAndTapLoadsIt() {
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.visit(main, "example.com");
        AppTestSupport.visit(main, "news.example.org");

        EditText address = Browse.tapAddressBar(main);
        address.setText("news");
        // Setting the text starts the matching. Idling the main looper runs the posted work that
        // fills the suggestion view.
        ShadowLooper.idleMainLooper();
        View suggestions = main.findViewById(R.id.suggestionView);
        RecyclerView recycler = suggestions.findViewById(R.id.recycleView);
        // Only news.example.org contains "news", so example.com is left out. As in the panel, the
        // URL appears twice because it is also the title.
        assertEquals(Arrays.asList("http://news.example.org", "http://news.example.org"), texts(suggestions));

        recycler.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://news.example.org", shadowOf(AppTestSupport.webView(main)).getLastLoadedUrl());
        assertEquals("http://news.example.org", address.getText().toString());
        // Picking a suggestion loads it, copies it into the address bar and hides the suggestion
        // view.
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void menuCleanClearsHistoryAndCacheAndReloadsHome() throws Exception {
        MainActivity main = AppTestSupport.launch();
        ListView home = main.findViewById(R.id.homepage);
        // More than 4 home rows means the start's video fetch has been answered. The baseline
        // request count below therefore already includes that fetch.
        AppTestSupport.waitFor(() -> home.getCount() > 4);
        MainWebView web = AppTestSupport.visit(main, "example.com");
        Thread.sleep(300); // lets the start's own video requests land first
        // The count is a baseline: after the clean, a new /videos request must push the count
        // above it.
        int videoRequests = AppTestSupport.requests("/videos").size();

        Browse.menu(main, R.id.btnClean);
        Browse.confirm();
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertEquals(main.getString(R.string.cacheCleaned), ShadowToast.getTextOfLatestToast());
        // A separate data source reads the stored history, so a count of 0 shows the rows were
        // deleted and not just hidden in the panel.
        HistoryDataSource history = new HistoryDataSource(main);
        history.open();
        assertEquals(0, history.getHistoriesCount());
        AppTestSupport.waitFor(() -> AppTestSupport.requests("/videos").size() > videoRequests);
    }

    @Test
    public void oneRowPerUrlRevisitFirstKeywordInUrlOrTitle() throws Exception {
        HistoryDataSource history = new HistoryDataSource(RuntimeEnvironment.getApplication());
        history.open();
        history.addHistory("Daily News", "http://a.example/");
        Thread.sleep(2); // visit times are in milliseconds
        history.addHistory("Weather", "http://news.example/");
        Thread.sleep(2);
        // The same URL is added again with a new title. It updates the existing row, so two rows
        // remain and a.example moves to the front under its newer title.
        history.addHistory("Daily News today", "http://a.example/");

        List<String> all = rows(history.getHistoriesOrderByDate());
        assertEquals(Arrays.asList("http://a.example/ Daily News today", "http://news.example/ Weather"), all);
        // "NEWS" matches regardless of case. It matches a.example through its title and
        // news.example through its URL, so both rows come back in date order.
        assertEquals(all, rows(history.getHistoriesByKeyword("NEWS")));
        // "weath" is part of the title "Weather" only, so just the second row matches.
        assertEquals(all.subList(1, 2), rows(history.getHistoriesByKeyword("weath")));
        assertEquals(0, history.getHistoriesByKeyword("sport").size());
    }

    /**
     * Flattens each entry to "url title" so that whole result lists can be compared with one
     * equals call.
     */
    private static List<String> rows(List<SiteHistory> histories) {
        List<String> rows = new ArrayList<>();
        for (SiteHistory history : histories) {
            rows.add(history.getUrl() + " " + history.getTitle());
        }
        return rows;
    }
}
