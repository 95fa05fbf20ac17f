/*
 * Launches the app and waits until the suggestion file fetched from the server is fully written
 * and the settings file exists. It then focuses the empty address bar, reads the suggestion list,
 * and taps each row. The keyword row must search through the server's search URL and hide the
 * panel. The site row must load its URL and put it in the address bar.
 */
package com.gl9.addressbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.component.MainWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Focusing the empty address bar lists smart_suggestion.json's keywords and
 * sites (here the copy fetched at start).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSuggestionTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Test
    public void emptyFieldListsRecommendationsAndTapsOpenThem() throws Exception {
        // Set before launch, so the activity starts in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a phone starts
        final MainActivity main = AppTestSupport.launch();
        final File stored = main.getFileStreamPath("smart_suggestion.json");
        // Comparing lengths with the server's own copy shows the download is complete, not only
        // created. The presence of settings.json is the wait for the server settings that the
        // search URL below depends on.
        final long size = new File(System.getProperty("appserver.data"), "smart_suggestion.json").length();
        AppTestSupport.waitFor(() -> stored.length() == size && main.getFileStreamPath("settings.json").exists());

        EditText field = main.findViewById(R.id.addressEditText);
        assertEquals("", field.getText().toString());
        assertTrue(field.requestFocus());
        View suggestions = main.findViewById(R.id.suggestionView);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // Lays the window out first, since the RecyclerView has no child views to read until it
        // has been laid out.
        AppTestSupport.layout(main);
        RecyclerView list = suggestions.findViewById(R.id.recycleView);
        // The keyword row gives one text and the site row gives two (title, then URL), so child 0
        // is the keyword and child 1 is the site.
        assertEquals(Arrays.asList("server trending keyword", "Server Site", "https://server-site.example"),
                AppTestSupport.texts(list));
        // Both rows are taken before any tap, because the first tap hides the suggestion panel.
        View keyword = list.getChildAt(0), site = list.getChildAt(1);

        keyword.performClick();
        // The web view is fetched again after each tap, since a load can put a new web view first
        // in the container.
        MainWebView web = (MainWebView) ((ViewGroup) main.findViewById(R.id.frameLayout)).getChildAt(0);
        // The keyword is URL-encoded into the search URL, with each space becoming %20.
        assertEquals("https://search.example/search?q=server%20trending%20keyword", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, suggestions.getVisibility());
        site.performClick();
        web = (MainWebView) ((ViewGroup) main.findViewById(R.id.frameLayout)).getChildAt(0);
        assertEquals("https://server-site.example", shadowOf(web).getLastLoadedUrl());
        // After the site loads, the address bar shows its URL.
        assertEquals("https://server-site.example", field.getText().toString());
    }
}
