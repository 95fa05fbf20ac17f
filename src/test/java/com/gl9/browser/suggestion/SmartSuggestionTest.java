/*
 * Robolectric tests of the home page search bar and its SuggestionView overlay. In the overlay,
 * child 0 is the ListView of history matches and child 1 is the RecyclerView of smart suggestions.
 * searchBar() clears the server's request log, launches the app and waits for the start's fetches
 * to settle. It then deletes the fetched smart_suggestion.json so the shipped asset is shown,
 * returns home and gives back the first child of the home list's first row. The tests cover focus,
 * typed matches with highlighting, and how fetched or failed server data changes the next showing.
 */
package com.gl9.browser.suggestion;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.component.MainWebView;
import com.gl9.browser.component.SuggestionView;
import com.gl9.browser.component.TextAddressBar;
import com.gl9.browser.suggestion.data.SmartSuggestionManager;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page search bar and its smart-suggestion overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSuggestionTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    private MainActivity main;
    private SuggestionView overlay;

    /**
     * Launches in touch mode (as a phone does), waits for the start's fetches (home videos, smart
     * suggestions), drops the fetched file so that the shipped asset shows, and goes home.
     */
    private TextAddressBar searchBar() throws Exception {
        // Clearing first means the /videos count checked below covers only this launch.
        AppServer.clearRequests();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = AppTestSupport.launch();
        final File stored = main.getFileStreamPath("smart_suggestion.json");
        final long settled = System.currentTimeMillis() + 500;
        // The wait requires the stored file to exist, exactly two /videos requests, and at least
        // 500 ms to have passed. This keeps a late write from recreating the file after it is
        // deleted.
        AppTestSupport.waitFor(() -> stored.exists() && AppTestSupport.requests("/videos").size() == 2
                && System.currentTimeMillis() > settled);
        main.deleteFile("smart_suggestion.json");
        main.findViewById(R.id.btnHome).performClick(); // the tabs outlive a test method
        overlay = main.findViewById(R.id.homeSuggestionView);
        layout();
        ViewGroup row = (ViewGroup) ((ListView) main.findViewById(R.id.homepage)).getChildAt(0);
        return (TextAddressBar) row.getChildAt(0);
    }

    private void layout() {
        AppTestSupport.layout(main);
    }

    private MainWebView web() {
        // The current web view is the first child of frameLayout.
        return (MainWebView) ((ViewGroup) main.findViewById(R.id.frameLayout)).getChildAt(0);
    }

    private RecyclerView smartList() {
        layout();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Fails unless the overlay is visible, then returns its smart suggestion list.
        return (RecyclerView) overlay.getChildAt(1);
    }

    @Test
    public void focusShowsShippedSuggestionsAndTapsOpenThem() throws Exception {
        assertTrue(searchBar().requestFocus());
        RecyclerView list = smartList();
        assertEquals(Arrays.asList("Google", "YouTube", "Wikipedia", "Amazon", "Facebook", "weather", "recipes",
                "BBC News", "https://www.bbc.com/news"), AppTestSupport.texts(list));
        // Row 0 is the row of hot site buttons, rows 1 and 2 are keywords, and row 3 is a site
        // with its title and URL.
        View hot = list.getChildAt(0), keyword = list.getChildAt(1), site = list.getChildAt(3);

        // btn_2 is the second button, YouTube. Tapping it loads the mobile site and hides the
        // overlay.
        hot.findViewById(R.id.btn_2).performClick();
        assertEquals("https://m.youtube.com", shadowOf(web()).getLastLoadedUrl());
        assertFalse(overlay.isShown());
        keyword.performClick();
        assertEquals("https://www.google.com/#q=weather", shadowOf(web()).getLastLoadedUrl());
        site.performClick();
        assertEquals("https://www.bbc.com/news", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void typingShowsHighlightedHistoryMatchesAndTapOpensOne() throws Exception {
        TextAddressBar bar = searchBar();
        MainWebView web = web();
        // Calling onPageFinished directly records both URLs in history without loading them.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.news.example/today");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://sport.example/");

        bar.requestFocus();
        bar.setText("news");
        smartList();
        ListView history = (ListView) overlay.getChildAt(0);
        // With text typed, the smart list is hidden and only the history list is used.
        assertEquals(View.GONE, overlay.getChildAt(1).getVisibility());
        // Only the news URL contains "news", so the sport URL is left out.
        assertEquals(1, history.getChildCount());
        View row = history.getChildAt(0);
        Spanned url = (Spanned) ((TextView) row.findViewById(R.id.textUrl)).getText();
        assertEquals("https://m.news.example/today", url.toString());
        Object[] spans = url.getSpans(0, url.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(10, url.getSpanStart(spans[0]));
        assertEquals(14, url.getSpanEnd(spans[0]));

        history.performItemClick(row, 0, 0);
        assertEquals("https://m.news.example/today", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void fetchedServerDataIsWhatTheNextShowingLists() throws Exception {
        TextAddressBar bar = searchBar();
        bar.requestFocus();
        assertTrue(AppTestSupport.texts(smartList()).contains("weather"));
        // An ACTION_DOWN given to the overlay itself dismisses it.
        overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        layout();
        assertFalse(overlay.isShown());

        SmartSuggestionManager.sharedInstance().fetchData(main);
        final File stored = main.getFileStreamPath("smart_suggestion.json");
        final long size = new File(System.getProperty("appserver.data"), "smart_suggestion.json").length();
        // Waiting until the stored file is as long as the server's copy means the whole reply has
        // been written.
        AppTestSupport.waitFor(() -> stored.length() == size);
        bar.requestFocus();
        // On the next focus the list shows the server's data instead of the shipped asset.
        assertEquals(Arrays.asList("News", "Weather", "Sports", "Music", "Games", "server trending keyword",
                "Server Site", "https://server-site.example"), AppTestSupport.texts(smartList()));

        // An error reply (404 from a server with no data) keeps what is stored.
        AppServer.start(new File(stored.getParentFile(), "no-data"));
        try {
            AppServer.clearRequests();
            SmartSuggestionManager.sharedInstance().fetchData(main);
            // After the request arrives, the sleep leaves time for any write before the stored
            // length is checked against the earlier size.
            AppTestSupport.waitFor(() -> !AppTestSupport.requests("/smartSuggestion").isEmpty());
            Thread.sleep(500);
            assertEquals(size, stored.length());
        } finally {
            // Restores the default server so that later tests get their data.
            AppTestSupport.startServer();
        }
    }
}
