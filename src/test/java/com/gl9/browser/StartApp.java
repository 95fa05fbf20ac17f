/*
 * Follows the same launch path as the tests, on a fixed 360 by 640 dp screen with native graphics,
 * so drawing the window gives real pixels. Steps run in order: wait for home data, optional input,
 * then clock steps so late images arrive. After that comes a fresh layout, the printed report, and
 * finally the bitmap drawn from the decor view.
 */
package com.gl9.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.gl9.browser.tabs.BrowserTab;
import com.gl9.browser.tabs.TabManager;
import com.gl9.cloudBrowser.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the app under Robolectric from SplashActivity, optionally types
 * -Dstart.input into the address bar and presses GO, prints what the screen shows and writes
 * target/screen.png. Not a test (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @BeforeClass
    public static void server() {
        // The server must be answering before launch, since home rows and settings come from it.
        AppTestSupport.startServer();
    }

    @Test
    public void start() throws Exception {
        final MainActivity main = AppTestSupport.launch();
        final ListView home = main.findViewById(R.id.homepage);
        // More than four rows means the server's home data has arrived.
        AppTestSupport.waitFor(() -> home.getCount() > 4);

        String input = System.getProperty("start.input", "");
        EditText address = main.findViewById(R.id.addressEditText);
        // The default for start.input is empty, which leaves the app on the home page.
        if (!input.isEmpty()) {
            // Focuses the bar first, as a tap would, before typing and pressing GO.
            address.requestFocus();
            address.setText(input);
            address.onEditorAction(EditorInfo.IME_ACTION_GO);
        }
        // Lets 1.5 s of the app's clock pass, so the images that load meanwhile (Picasso delivers
        // them in timed batches) show, as for a person looking at the screen.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real sleep gives background threads time to post results between looper steps.
            // Fifteen steps move the app clock 1.5 s in about 0.75 s of wall time.
            Thread.sleep(50);
        }

        View screen = main.getWindow().getDecorView();
        // Measures and lays out at the current size, so views changed by late data are placed
        // before they are read and drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        System.out.println("== Address bar: " + address.getText());
        System.out.println("== Home page " + (home.isShown() ? "shown, rows:" : "hidden"));
        // Prints only while the home page is shown, one line of texts for each child view the list
        // has created, not for every adapter row.
        for (int i = 0; home.isShown() && i < home.getChildCount(); i++) {
            System.out.println("   " + AppTestSupport.texts(home.getChildAt(i)));
        }
        // The toolbar id comes from the address bar module's own R class.
        View toolbar = main.findViewById(com.gl9.addressbar.R.id.toolbar);
        System.out.println("== Toolbar: " + AppTestSupport.texts(toolbar) + " back enabled "
                + main.findViewById(R.id.btnBack).isEnabled() + ", forward enabled " + main.findViewById(R.id.btnForward).isEnabled());
        BrowserTab tab = TabManager.getSharedInstance().getCurrentTab();
        System.out.println("== Current tab of " + TabManager.getSharedInstance().getTabCount() + ": "
                + (tab.isHomePage() ? "home page" : "web page"));
        WebView web = (WebView) ((android.view.ViewGroup) main.findViewById(R.id.frameLayout)).getChildAt(0);
        System.out.println("== Web view URL: " + web.getUrl());

        // The bitmap matches the window size, with ARGB_8888 giving 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and FileOutputStream throws if the
        // target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screen written to target/screen.png");
    }
}
