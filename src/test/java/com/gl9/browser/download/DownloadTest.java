/*
 * Tests downloads started from the web view's download listener through to the saved file, the
 * database row and the download center list. It also tests the name, size and task-ordering rules
 * underneath them. A local HttpServer serves fixed byte arrays, and a per-test CountDownLatch,
 * hold, lets a response stop mid-body or before its headers, so paused and running states are
 * reached on purpose. Before each test the gate is closed. After each test every task is cancelled
 * and the gate opened. Helpers find files where the manager writes, read the downloads table, and
 * locate center rows by name.
 */
package com.gl9.browser.download;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.MainActivity;
import com.gl9.browser.component.MainWebView;
import com.gl9.browser.database.BrowserDatabaseOpenHelper;
import com.gl9.browser.download.view.DownloadCenterActivity;
import com.gl9.cloudBrowser.R;
import com.golshadi.majid.report.ReportStructure;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads from the web view, the download center, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Both arrays are filled in servers(). BIG holds 1 MiB of (i * 31) cast to a byte, and SMALL
     * holds 1536 bytes of BIG taken from offset 7, which the dialog shows as 1.50 KB.
     */
    static final byte[] SMALL = new byte[1536], BIG = new byte[1 << 20];
    /**
     * 65536 of BIG's 1048576 bytes is 6.25%, which the center shows as 6% and 64.00 KB.
     */
    static final int HEAD = 65536;
    /**
     * volatile because server handler threads read it while the test thread replaces it in
     * closeGate.
     */
    static volatile CountDownLatch hold;
    static String base;

    /** Serves SMALL (notes.txt) and BIG; a BIG fetch without Range stops after HEAD bytes, hang.bin before its headers, until hold opens. */
    @BeforeClass
    public static void servers() throws IOException {
        AppTestSupport.startServer();
        for (int i = 0; i < BIG.length; i++) BIG[i] = (byte) (i * 31);
        System.arraycopy(BIG, 7, SMALL, 0, SMALL.length);
        // Port 0 lets the system pick a free port, which base reads back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool, so a handler blocked on hold does not keep other requests waiting.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/files/", ex -> {
            String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
            byte[] data = path.endsWith("notes.txt") ? SMALL : BIG;
            // The Range value is reduced to its digits: "bytes=65536-" gives 65536.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            try {
                // hang.bin waits before sending any headers, so its task gets no response until
                // hold opens or 20 seconds pass.
                if (path.endsWith("hang.bin")) hold.await(20, TimeUnit.SECONDS);
                // A ranged fetch gets 206 with the remaining length, and a plain fetch gets 200
                // with the full length.
                ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
                OutputStream out = ex.getResponseBody();
                // A plain BIG fetch writes HEAD bytes and flushes them so the client sees them,
                // then blocks. A fetch with a Range skips this and gets the rest at once.
                if (data == BIG && range == null) {
                    out.write(data, 0, HEAD);
                    out.flush();
                    hold.await(20, TimeUnit.SECONDS);
                    // Once the gate opens, the rest is sent from HEAD onward.
                    from = HEAD;
                }
                out.write(data, from, data.length - from);
            } catch (IOException | InterruptedException e) {
                // the client went away (pause or cancel)
            }
            ex.close();
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/files/";
    }

    @Before
    public void closeGate() {
        // A fresh latch per test, since one counted down by an earlier test stays open.
        hold = new CountDownLatch(1);
    }

    @After
    public void openGate() {
        BrowserDownloadManager manager = BrowserDownloadManager.getSharedInstance();
        // Tasks are cancelled first, and then the gate is opened, which also releases any handler
        // still blocked on it.
        for (ReportStructure task : manager.getTasks()) manager.cancelTask(task.id);
        hold.countDown();
    }

    @Test
    public void downloadFromWebViewIsSavedUnderTheEditedNameToastedAndListedAsFinished() throws Exception {
        MainActivity main = AppTestSupport.launch();
        String url = base + "notes.txt?v=1";
        // A filename in Content-Disposition wins over the URL's name, and 1536 bytes show as 1.50
        // KB.
        Dialog dialog = startFromWebView(main, url, "attachment; filename=\"report.txt\"", SMALL.length);
        assertEquals(url, text(dialog.findViewById(R.id.textURL)));
        assertEquals("report.txt", text(dialog.findViewById(R.id.textFileName)));
        assertEquals("1.50 KB", text(dialog.findViewById(R.id.textFileSize)));
        ((EditText) dialog.findViewById(R.id.textFileName)).setText("renamed.txt");
        dialog.findViewById(R.id.btnDownload).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.downloadToast).getVisibility());

        AppTestSupport.waitFor(() -> records().size() == 1);
        // The row keeps the edited name, the full URL with its query, and the byte count as text.
        assertEquals(Arrays.asList("renamed.txt", url, "1536"), records().get(0));
        assertArrayEquals(SMALL, Files.readAllBytes(downloaded("renamed.txt").toPath()));

        ListView list = openCenter(main).findViewById(R.id.downloadList);
        assertEquals(Arrays.asList("renamed.txt", "Finished · 1.50 KB"), AppTestSupport.texts(row(list, "renamed.txt")));

        // The toast fades in, holds, fades out and hides; the next download's toast fades in at once.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.downloadToast).getVisibility());
        startFromWebView(main, url, null, SMALL.length).findViewById(R.id.btnDownload).performClick();
        AppTestSupport.frames(300);
        assertEquals(1f, main.findViewById(R.id.downloadToast).getAlpha(), 0f);
    }

    @Test
    public void largeFileIsPausedResumedAndCancelledInDownloadCenter() throws Exception {
        MainActivity main = AppTestSupport.launch();
        // The same URL is started twice; the second file is saved as big(1).bin, so names are made
        // unique on disk.
        startFromWebView(main, base + "big.bin", null, BIG.length).findViewById(R.id.btnDownload).performClick();
        startFromWebView(main, base + "big.bin", null, BIG.length).findViewById(R.id.btnDownload).performClick();
        final ListView list = openCenter(main).findViewById(R.id.downloadList);
        // Both files stop at HEAD bytes, because the server holds every plain BIG fetch at that
        // point.
        AppTestSupport.waitFor(() -> downloaded("big.bin").length() == HEAD && downloaded("big(1).bin").length() == HEAD);
        assertTrue(status(list, "big(1).bin").startsWith("Downloading"));

        button(list, "big.bin", R.id.btnPause).performClick();
        // Pausing keeps the 65536 bytes already on disk, shown as 6% of the file.
        assertEquals("Paused 6% · 64.00 KB", status(list, "big.bin"));
        assertEquals(HEAD, downloaded("big.bin").length());
        // The same button resumes. The file completes while the gate is still closed, which the
        // server allows only for a fetch that carries a Range, so the resume asks for the rest
        // from HEAD and the result matches BIG byte for byte.
        button(list, "big.bin", R.id.btnPause).performClick();
        AppTestSupport.waitFor(() -> status(list, "big.bin").equals("Finished · 1.00 MB"));
        assertArrayEquals(BIG, Files.readAllBytes(downloaded("big.bin").toPath()));

        // Cancelling removes the row from the center and deletes the partial file.
        button(list, "big(1).bin", R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        assertFalse(downloaded("big(1).bin").exists());
    }

    @Test
    public void fileNameAndSizeRules() {
        // The quoted filename is used.
        assertEquals("a.pdf", NewDownloadTaskDialog.extractFileName("attachment; filename=\"a.pdf\"", "http://h/b.zip"));
        // A filename value holding a second '=' is not used. The name falls back to the URL's last
        // path segment, and the query is ignored even though it contains a slash.
        assertEquals("b.zip", NewDownloadTaskDialog.extractFileName("inline; filename=x=y.pdf", "http://h/d/b.zip?q=/c"));
        // A URL ending in a slash has no segment to use, so the default name comes back.
        assertEquals("downloadFile", NewDownloadTaskDialog.extractFileName("", "http://h/d/"));
        // Below 1024 there is no unit conversion or space: 1023 gives 1023Bytes.
        assertEquals("1023Bytes", NewDownloadTaskDialog.calcFileSize(1023));
        assertEquals("1.00 KB", NewDownloadTaskDialog.calcFileSize(1024));
        assertEquals("3.00 MB", NewDownloadTaskDialog.calcFileSize(3 << 20));
        // 5 << 29 is 2684354560 bytes, which is 2.5 GiB.
        assertEquals("2.50 GB", NewDownloadTaskDialog.calcFileSize(5L << 29));
    }

    /** Added in states 4, 2, 1, 3, 0; getTasks lists 0, 3, 1, 2 and getFinishedTask the finished one. */
    @Test
    public void tasksAreGroupedByState() throws Exception {
        final BrowserDownloadManager manager = BrowserDownloadManager.getSharedInstance();
        // The finished task is awaited first, so it is at state 4 before the other tasks start.
        manager.addTask(base + "notes.txt", "f");
        AppTestSupport.waitFor(() -> manager.getFinishedTask().size() == 1);
        manager.addTask(base + "big.bin", "d");
        manager.addTask(base + "hang.bin", "r");
        manager.addTask(base + "big.bin", "p");
        // Waits until both big.bin tasks report state 2. hang.bin, still without headers, is
        // listed at 1.
        AppTestSupport.waitFor(() -> manager.getTasks().stream().filter(t -> t.state == 2).count() == 2);
        for (ReportStructure task : manager.getTasks()) if (task.name.equals("p")) manager.pauseTask(task.id);
        // Added last, the ftp task still heads the list at state 0, so the list follows state
        // rather than the order tasks were added.
        manager.addTask("ftp://example.invalid/i.bin", "i");
        List<String> unfinished = new ArrayList<>();
        for (ReportStructure task : manager.getTasks()) unfinished.add(task.state + task.name);
        assertEquals(Arrays.asList("0i", "3p", "1r", "2d"), unfinished);
        assertEquals("4f", manager.getFinishedTask().get(0).state + manager.getFinishedTask().get(0).name);
    }

    /** Opens a page (the web view is made on the first load) and starts a download from it. */
    static Dialog startFromWebView(MainActivity main, String url, String disposition, long length) {
        // Typing the server base and pressing Go loads a page so the web view exists. The download
        // listener is then called directly with the given URL, disposition and length, as the web
        // view would call it.
        EditText address = main.findViewById(R.id.addressEditText);
        address.setText(base);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The web view is read as the frame layout's first child.
        MainWebView web = (MainWebView) ((ViewGroup) main.findViewById(R.id.frameLayout)).getChildAt(0);
        shadowOf(web).getDownloadListener().onDownloadStart(url, "UA", disposition, "application/octet-stream", length);
        // The dialog the listener just showed, which asks for the name before the download starts.
        return ShadowDialog.getLatestDialog();
    }

    static DownloadCenterActivity openCenter(MainActivity main) {
        // The center is reached through the download toast's view button. The intent that tap
        // started builds the activity, which is made visible so its list lays out rows.
        main.findViewById(R.id.downloadToast).findViewById(R.id.btnView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadCenterActivity.class, intent).setup().visible().get();
    }

    /** Where the manager writes: external storage, not getExternalFilesDir (they differ here). */
    static File downloaded(String name) {
        // The manager's folder under external storage, which these tests read and check directly.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.gl9.cloudBrowser/files/Download/" + name);
    }

    static List<List<String>> records() {
        List<List<String>> rows = new ArrayList<>();
        // Reads the downloads table directly rather than through the manager, so the assertions
        // see what was stored.
        Cursor c = BrowserDatabaseOpenHelper.sharedInstance().getReadableDatabase()
                .rawQuery("SELECT title, url, size_in_bytes FROM downloads", null);
        while (c.moveToNext()) rows.add(Arrays.asList(c.getString(0), c.getString(1), c.getString(2)));
        c.close();
        return rows;
    }

    /** The shown row of the center's list whose name is given. */
    static View row(ListView list, String name) {
        // A short idle lets the list rebind changed rows. Only children that are laid out are
        // searched.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i).findViewById(R.id.textName)).equals(name)) return list.getChildAt(i);
        }
        // Fails the test when no shown row carries the name.
        throw new AssertionError("no row " + name);
    }

    static String status(ListView list, String name) {
        return text(row(list, name).findViewById(R.id.textStatus));
    }

    static View button(ListView list, String name, int id) {
        return row(list, name).findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
