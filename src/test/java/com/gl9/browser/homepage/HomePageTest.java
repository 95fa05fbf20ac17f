/*
 * Robolectric tests of the home page list, built by its adapter from several sources: recommended
 * site tiles read from the stored homesites.json, hot video rows fetched from the server, ad rows,
 * and the scroll position kept across a reload. Each test launches the app and waits until the
 * adapter has at least a given number of rows. It then builds rows directly with getView instead
 * of reading what is on screen. loadedUrl is public and static, and other test classes reuse it.
 */
package com.gl9.browser.homepage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.component.HomePage;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's recommended tiles and hot video rows, through HomePageAdapter's rows. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    private MainActivity main;
    private HomePage home;

    /**
     * The row count acts as a readiness check. The server-fed rows come after the fixed ones, so a
     * larger count means the fetched data has been applied.
     */
    private void launchHome(final int rows) throws Exception {
        main = AppTestSupport.launch();
        home = main.findViewById(R.id.homepage);
        AppTestSupport.waitFor(() -> home.getCount() >= rows);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh view for each call, so the result
        // does not depend on layout or scrolling.
        return home.getAdapter().getView(position, null, home);
    }

    /** The URL the current web view was last asked to load. */
    public static String loadedUrl(MainActivity main) {
        return shadowOf(AppTestSupport.webView(main)).getLastLoadedUrl();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null if none does.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void recommendedTilesComeFromTheStoredListAndReportTheTap() throws Exception {
        launchHome(5);
        // Adapter row 1 holds the grid of recommended site tiles.
        View tiles = row(1);
        assertEquals(Arrays.asList("Google", "YouTube", "Wikipedia", "Amazon", "Facebook", "Yahoo"),
                AppTestSupport.texts(tiles));
        File stored = new File(main.getFilesDir(), "homesites.json");
        assertTrue("the default list is stored on first use", stored.isFile());

        // Tap the tile's logo button (its title's sibling).
        ((ViewGroup) find(tiles, "Wikipedia").getParent()).getChildAt(0).performClick();
        assertEquals("https://www.wikipedia.org", loadedUrl(main));
        // The tap is also reported to a server in the background, so the test waits for the
        // /siteurl/3 request to arrive.
        AppTestSupport.waitFor(() -> !AppTestSupport.requests("/siteurl/3").isEmpty());
        AppServer.Recorded click = AppTestSupport.requests("/siteurl/3").get(0);
        assertEquals("GET recommend.example", click.method + " " + click.host);

        // Tiles are built from what is stored, not from the shipped default.
        Files.write(stored.toPath(), ("[{\"id\": 9, \"title\": \"Stored\", \"url\": \"https://stored.example\","
                + " \"logo\": \"file:///android_asset/homesites/google.png\"}]").getBytes(StandardCharsets.UTF_8));
        // After the file is rewritten, a freshly built row 1 shows only "Stored". This proves the
        // tiles are read from the file each time the row is built.
        assertEquals(Arrays.asList("Stored"), AppTestSupport.texts(row(1)));
    }

    @Test
    public void hotVideoRowsComeFromTheServerAndOpenTheirUrl() throws Exception {
        launchHome(7);
        assertEquals(Arrays.asList("Hot videos"), AppTestSupport.texts(row(3)));
        ListAdapter adapter = home.getAdapter();
        List<List<String>> videos = new ArrayList<>();
        View first = null;
        // Rows from 4 onward are scanned, and only those of type TYPE_VIDEO are collected, so ad
        // rows among them are skipped.
        for (int i = 4; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == HomePageItem.TYPE_VIDEO) {
                View video = row(i);
                videos.add(AppTestSupport.texts(video));
                // Keeps the first video row so that it can be clicked afterwards.
                first = first == null ? video : first;
            }
        }
        assertEquals(Arrays.asList(Arrays.asList("Morning city timelapse", "03:12"),
                Arrays.asList("Cooking pasta in ten minutes", "10:05"),
                Arrays.asList("Mountain bike trail ride", "07:48")), videos);

        first.performClick();
        assertEquals("https://video.example/watch/1", loadedUrl(main));
    }

    @Test
    public void recycledAdRowShowsAndOpensItsOwnAd() throws Exception {
        // Nine rows are needed so that both ad rows, at positions 5 and 7, exist.
        launchHome(9);
        View first = row(5);
        assertEquals(Arrays.asList("Shortcut Cycle", "Create shortcuts for your favourite sites."), AppTestSupport.texts(first));
        // Passing the row built for position 5 as convertView makes the adapter reuse it for
        // position 7. The reused view must show the second ad and open that ad, not the first one.
        View second = home.getAdapter().getView(7, first, home);
        assertEquals(Arrays.asList("Night Reader", "Read comfortably after dark."), AppTestSupport.texts(second));
        second.performClick();
        assertEquals("https://reader.example/app", loadedUrl(main));
    }

    @Test
    public void newVideoDataKeepsTheListWhereItWas() throws Exception {
        launchHome(9);
        // A layout pass is needed before setSelection and getFirstVisiblePosition give real
        // positions.
        AppTestSupport.layout(main);
        home.setSelection(4);
        AppTestSupport.layout(main);
        assertEquals(4, home.getFirstVisiblePosition());
        // Baseline request count; the reload must send a new /videos request.
        int fetched = AppTestSupport.requests("/videos").size();
        main.reloadHomePage();
        AppTestSupport.waitFor(() -> AppTestSupport.requests("/videos").size() > fetched);
        // Gives the reply time to be applied to the adapter before the list is laid out again and
        // its position is checked.
        Thread.sleep(500);
        AppTestSupport.layout(main);
        assertEquals(4, home.getFirstVisiblePosition());
    }
}
