/*
 * Robolectric tests of the server config that is fetched at start and stored as settings.json in
 * the app's files directory. Calling app.onCreate() stands for the next process start, and a
 * following launch shows what the stored config applied. AppServer.start(dir) switches which
 * directory the server serves. Each test restores the default server in a finally block.
 */
package com.gl9.browser.util;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.component.HomePage;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import appserver.AppServer;

import static com.gl9.browser.homepage.HomePageTest.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server config is fetched and stored at start, and the stored file rules the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final File stored = new File(app.getFilesDir(), "settings.json");
    /**
     * The directory the default server serves its files from, taken from a system property.
     */
    private final File data = new File(System.getProperty("appserver.data"));

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void configIsStoredAtStartAndAppliedAtTheNextStart() throws Exception {
        final String served = read(new File(data, "config.json"));
        AppTestSupport.launch();
        // The stored file must match the served config exactly, so the reply is stored as it came.
        AppTestSupport.waitFor(() -> stored.isFile() && read(stored).equals(served));
        AppServer.Recorded post = AppTestSupport.requests("/config").get(0);
        assertEquals("POST apps-server.example", post.method + " " + post.host);
        assertTrue("fetched over TLS", post.secure);
        // The config request carries a non-empty dinfo form field.
        assertFalse(post.fields.get("dinfo").isEmpty());

        // Change what is stored; at the next start the server has videos but no config to give.
        Files.write(stored.toPath(), ("{\"adType\": \"1\", \"searchURL\": \"https://find.example/?k=$\", \"nativeAD\": [{\"pos\": 2,"
                + " \"title\": \"Stored ad\", \"desc\": \"From settings.json\", \"link\": \"https://stored-ad.example\","
                + " \"icon\": \"http://apps-server.example/images/ad.png\"}, {\"pos\": 9, \"title\": \"Past the end\","
                + " \"desc\": \"dropped\", \"link\": \"https://late.example\", \"icon\": \"\"}]}").getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(data, "videos.json").toPath(), temp.getRoot().toPath().resolve("videos.json"));
        AppServer.start(temp.getRoot());
        try {
            app.onCreate(); // the next start of the process
            MainActivity main = AppTestSupport.launch();
            final HomePage home = main.findViewById(R.id.homepage);
            AppTestSupport.waitFor(() -> home.getCount() >= 8);
            // The stored ad at pos 9 lies past the end of the list and is dropped, so the count
            // stays at 8.
            assertEquals(8, home.getCount()); // 4 headers, 3 videos, the ad at 2; the one at 9 is past the end
            assertEquals(Arrays.asList("Sponsored"), AppTestSupport.texts(home.getAdapter().getView(2, null, home)));
            View ad = home.getAdapter().getView(6, null, home);
            assertEquals(Arrays.asList("Stored ad", "From settings.json"), AppTestSupport.texts(ad));
            ad.performClick();
            assertEquals("https://stored-ad.example", loadedUrl(main));

            EditText address = main.findViewById(R.id.addressEditText);
            address.requestFocus();
            address.setText("kittens");
            address.onEditorAction(EditorInfo.IME_ACTION_GO);
            assertEquals("https://find.example/?k=kittens", loadedUrl(main));
        } finally {
            AppTestSupport.startServer();
        }
    }

    @Test
    public void configWithoutSearchUrlKeepsTheLastOneAndAnErrorReplyKeepsTheStoredConfig() throws Exception {
        final String first = read(new File(data, "config.json"));
        // No launch has happened yet in this test, so this waits on the config fetched by the
        // application start the runner performed.
        AppTestSupport.waitFor(() -> stored.isFile() && read(stored).equals(first));
        final String served = "{\"adType\": \"-1\", \"nativeAD\": []}";
        Files.write(temp.getRoot().toPath().resolve("config.json"), served.getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(data, "videos.json").toPath(), temp.getRoot().toPath().resolve("videos.json"));
        AppServer.start(temp.getRoot());
        try {
            app.onCreate(); // the next start gets a config without searchURL
            // The new config has no searchURL, yet it is still stored in full.
            AppTestSupport.waitFor(() -> read(stored).equals(served));
            MainActivity main = AppTestSupport.launch();
            AppTestSupport.go(main, "kittens");
            // Search still works through a search URL that the served config does not carry.
            assertEquals("https://search.example/search?q=kittens", loadedUrl(main));

            // The start after that finds no config on the server (404).
            Files.delete(temp.getRoot().toPath().resolve("config.json"));
            AppServer.clearRequests();
            app.onCreate();
            AppTestSupport.waitFor(() -> !AppTestSupport.requests("/config").isEmpty());
            // The sleep leaves time for any write after the 404 reply, so the unchanged file shows
            // the stored config was kept.
            Thread.sleep(1000);
            assertEquals(served, read(stored));
        } finally {
            AppTestSupport.startServer();
        }
    }
}
