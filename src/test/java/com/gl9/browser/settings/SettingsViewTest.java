/*
 * Robolectric tests of the settings view opened from the menu. Settings pages are RecyclerViews
 * stacked in list_container, and the top page is the last child. page() lets animations finish and
 * lays the window out at 480 by 800 so that view holders exist; row() reads holders from that top
 * page by adapter position. The tests cover switching the browse mode and backing out, clearing
 * only the checked user data, and sending feedback.
 */
package com.gl9.browser.settings;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.component.MainWebView;
import com.gl9.browser.history.HistoryDataSource;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings view opened from the menu, driven through its real rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsViewTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    private MainActivity main;

    /** Launches the app and taps menu, then settings; returns the settings view. */
    private View openSettings() {
        main = AppTestSupport.launch();
        main.findViewById(R.id.btnMenu).performClick();
        // The menu opens with an animation, so the looper is idled before the settings button is
        // tapped.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.btnSettings).performClick();
        View settings = main.findViewById(R.id.settingsView);
        assertEquals(View.VISIBLE, settings.getVisibility());
        return settings;
    }

    /** Lets animations end, lays the window out and returns the top page's list. */
    private RecyclerView page() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View decor = main.getWindow().getDecorView();
        // An exact measure and layout make the RecyclerView bind its rows. Without this,
        // findViewHolderForAdapterPosition returns null and row() fails.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ViewGroup pages = main.findViewById(R.id.settingsView).findViewById(R.id.list_container);
        // A pushed page is added after the pages already in the container, so the last child is
        // the page on screen.
        return (RecyclerView) pages.getChildAt(pages.getChildCount() - 1);
    }

    private View row(int position) {
        // The position must already be laid out; otherwise the holder is null and this throws.
        return page().findViewHolderForAdapterPosition(position).itemView;
    }

    private static int drawableRes(View row, int id) {
        // Gets the resource id the drawable was created from, so the test can compare it with
        // R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search for the first view that is an instance of the given class, subclasses
     * included. Returns null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void browseModeSwitchesToDesktopAndBackPopsThenHides() {
        View settings = openSettings();
        // Rows on the main page: 0 is the "Browsing" header, 1 is Browse mode with its current
        // value as subtitle, 2 is User data, 3 is About and 4 is Feedback.
        assertEquals(Arrays.asList("Browsing", "Browse mode", "Mobile", "User data", "About", "Feedback"),
                AppTestSupport.texts(page()));

        // Opens the two-option Browse mode page. Row 1, Mobile, carries the checkmark because it
        // is the current mode.
        row(1).performClick();
        assertEquals(2, page().getAdapter().getItemCount());
        assertEquals(R.drawable.setting_checkmark, drawableRes(row(1), R.id.image_select));
        assertNotEquals(R.drawable.setting_checkmark, drawableRes(row(0), R.id.image_select));

        // Choosing Desktop pops back to the main page, where row 1's subtitle now shows the new
        // mode.
        row(0).performClick();
        assertEquals("Browse mode", ((TextView) row(1).findViewById(R.id.text_title)).getText().toString());
        assertEquals("Desktop", ((TextView) row(1).findViewById(R.id.text_subtitle)).getText().toString());
        WebView web = find(main.getWindow().getDecorView(), MainWebView.class);
        // Desktop mode is applied to the web view's user agent.
        assertTrue(web.getSettings().getUserAgentString().contains("Windows NT"));
        // Reopening the options page shows the checkmark on row 0, Desktop.
        row(1).performClick();
        assertEquals(R.drawable.setting_checkmark, drawableRes(row(0), R.id.image_select));

        // The first back press pops the options page, which returns the 5-row main page and the
        // "Settings" title.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(5, page().getAdapter().getItemCount());
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.nav_text)).getText().toString());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press hides the whole view after its animation, so the looper is idled
        // before the check.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, settings.getVisibility());
    }

    @Test
    public void userDataClearsOnlyCheckedItems() {
        openSettings();
        MainWebView web = find(main.getWindow().getDecorView(), MainWebView.class);
        // Calling onPageFinished directly records history as if two pages had loaded. The count is
        // at least 2 because this launch may have recorded more.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://a.example/");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://b.example/");
        HistoryDataSource history = new HistoryDataSource(main);
        history.open();
        int before = history.getHistoriesCount();
        assertTrue(before >= 2);

        // User data page rows: 0 is the header, 1 is Cache, 2 is History with its entry count, and
        // 3 is the clear button.
        row(2).performClick();
        assertEquals(Arrays.asList("Select the data to clear", "Cache", "Pages and images saved while browsing",
                "History", before + " entries", "Clear selected data"), AppTestSupport.texts(page()));
        row(1).performClick();
        assertEquals(R.drawable.setting_checkbox_checked, drawableRes(row(1), R.id.image_checkbox));
        // With only Cache checked, clearing empties the web view's cache and leaves history
        // untouched.
        row(3).performClick();
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertEquals(before, history.getHistoriesCount());

        // Cache stays checked from before and History is now checked too. Clearing empties
        // history, refreshes the subtitle to "0 entries" and keeps the checkbox checked.
        row(2).performClick();
        row(3).performClick();
        assertEquals(0, history.getHistoriesCount());
        assertEquals("0 entries", ((TextView) row(2).findViewById(R.id.text_subtitle)).getText().toString());
        assertEquals(R.drawable.setting_checkbox_checked, drawableRes(row(2), R.id.image_checkbox));
    }

    @Test
    public void feedbackNeedsContentThenPostsAndCloses() throws Exception {
        openSettings();
        // Opens the Feedback page. Its row 0 holds the whole form, and the form's title view acts
        // as the send button.
        row(4).performClick();
        View form = row(0);
        form.findViewById(R.id.text_title).performClick();
        // Empty content is refused with a toast.
        assertEquals("Please fill in your feedback", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.text_content)).setText("Great app");
        ((EditText) form.findViewById(R.id.text_contact)).setText("me@example.com");
        form.findViewById(R.id.text_title).performClick();
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The post is sent in the background, so the test waits for the server to record it.
        AppTestSupport.waitFor(() -> !AppTestSupport.requests("/feedback").isEmpty());
        List<AppServer.Recorded> posts = AppTestSupport.requests("/feedback");
        assertEquals(1, posts.size());
        assertEquals("POST", posts.get(0).method);
        assertTrue("sent over TLS", posts.get(0).secure);
        Map<String, String> fields = posts.get(0).fields;
        assertEquals("Great app", fields.get("content"));
        assertEquals("me@example.com", fields.get("contact"));
        // After sending, the page is popped and the 5-row main page is back on top.
        assertEquals(5, page().getAdapter().getItemCount());
    }
}
