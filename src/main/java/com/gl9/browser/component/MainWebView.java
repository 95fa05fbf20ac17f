/*
 * The browser's web view. Its clients drive the address bar (loading, progress), record finished
 * pages in history, refresh the bottom toolbar, show full-screen video in the video container and
 * offer downloads; the user agent follows pref browseMode (1 = desktop, else mobile).
 */
package com.gl9.browser.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.gl9.addressbar.AddressView;
import com.gl9.browser.MainActivity;
import com.gl9.browser.download.NewDownloadTaskDialog;
import com.gl9.browser.history.HistoryDataSource;
import com.gl9.browser.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class MainWebView extends WebView {

    /**
     * Sent when browseMode is 1; any other value restores the platform's default user agent.
     */
    private static final String DESKTOP_UA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36"
            + " (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /** Every MainWebView still alive, so a browse-mode change reaches them all. */
    private static final Set<MainWebView> liveViews = Collections.newSetFromMap(new WeakHashMap<MainWebView, Boolean>());

    private AddressView addressView;
    private MainActivity mainActivity;
    private FrameLayout videoContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public MainWebView(Context context) {
        super(context);
        setup();
    }

    public MainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public void setAddressView(AddressView addressView) {
        this.addressView = addressView;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setVideoContainer(FrameLayout videoContainer) {
        this.videoContainer = videoContainer;
    }

    /**
     * Call after browseMode changes. It iterates over a copy, so entries the weak map drops after
     * garbage collection do not disturb the loop.
     */
    public static void updateDefaultUA() {
        for (MainWebView view : new ArrayList<>(liveViews)) {
            view.applyUA();
        }
    }

    private void applyUA() {
        // -1 is the fallback when the preference was never stored, which gives the mobile agent.
        if (PreferenceManager.getSharedInstance().getInt("browseMode", -1) == 1) {
            getSettings().setUserAgentString(DESKTOP_UA);
        } else {
            getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(getContext()));
        }
    }

    private void setup() {
        // Registers the view for updateDefaultUA. The weak map lets a discarded view be collected
        // without being removed explicitly.
        liveViews.add(this);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        applyUA();

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (addressView != null) {
                    addressView.beginLoading(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (addressView != null) {
                    addressView.endLoading();
                }
                // The history entry uses the page title, or the URL when the title is null or
                // empty. Each finished load opens and closes its own HistoryDataSource on the
                // calling thread.
                String title = view.getTitle();
                HistoryDataSource dataSource = new HistoryDataSource(getContext());
                dataSource.open();
                dataSource.addHistory(title == null || title.length() == 0 ? url : title, url);
                dataSource.close();
                if (mainActivity != null) {
                    // Back and forward states change only once navigation ends, so the toolbar is
                    // refreshed here; with no main activity set, the buttons stay as they were.
                    BottomToolBar toolbar = mainActivity.findViewById(com.gl9.addressbar.R.id.toolbar);
                    if (toolbar != null) {
                        toolbar.updateToolbarStatus();
                    }
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (addressView != null) {
                    addressView.updateProgress(newProgress);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one full-screen view at a time: a second request while one is showing is
                // refused at once by telling its callback the view was hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                // videoContainer must be set before any page enters full screen. The video fills
                // the container, which is then made visible.
                videoContainer.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                videoContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                hideFullScreenVideo();
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Content-Disposition may be null, so an empty string is passed in its place and
                // the file name can come from the URL.
                NewDownloadTaskDialog.show(mainActivity, url,
                        NewDownloadTaskDialog.extractFileName(contentDisposition == null ? "" : contentDisposition, url),
                        NewDownloadTaskDialog.calcFileSize(contentLength));
            }
        });
    }

    public boolean isFullScreenVideoPlaying() {
        return customView != null;
    }

    /** Takes the video view out of the container, hides it and tells the page it left full screen. */
    public void hideFullScreenVideo() {
        // Returns at once when nothing is full screen, so callers can invoke it whether or not a
        // video is showing.
        if (customView == null) {
            return;
        }
        // Cleared first: the callback below may come back through onHideCustomView.
        View view = customView;
        WebChromeClient.CustomViewCallback callback = customViewCallback;
        customView = null;
        customViewCallback = null;
        videoContainer.removeView(view);
        videoContainer.setVisibility(GONE);
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    /** Draws the view as it is now into a bitmap of its size (at least 1x1 before layout). */
    public Bitmap getScreenshot(View view) {
        // Width and height are clamped to 1 because createBitmap throws on a zero size. Example: a
        // view not yet laid out (0x0) gives a blank 1x1 bitmap. It draws the view passed in, which
        // need not be this web view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
