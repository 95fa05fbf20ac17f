/*
 * Shows one slide-in panel that holds either the browsing history list or the bookmark list, with
 * only one of them visible at a time. Tapping a row hides the panel, sends analytics events and
 * asks MainActivity to load that row's URL. show() and showBookmarks() choose the list and slide
 * the panel in from the right. hide() slides it out and sets GONE when the animation ends.
 * Whenever the panel becomes visible, onVisibilityChanged reloads both adapters. setMainActivity
 * must be called before any row is tapped.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.adapter.BookmarkListAdapter;
import com.gl9.browser.adapter.HistoryListAdapter;
import com.gl9.browser.database.entity.DBEntityBookmark;
import com.gl9.browser.history.SiteHistory;
import com.gl9.browser.util.SettingManager;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.cloudBrowser.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SiteHistoryView extends LinearLayout {
    public MainActivity getMainActivity() {
        return mainActivity;
    }
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    /**
     * Set through setMainActivity after construction; both row-click listeners call loadURL on it,
     * so it must be set before the lists can be tapped.
     */
    private MainActivity mainActivity;
    private ListView historyList;
    private HistoryListAdapter adapter;
    private BookmarkListAdapter bookmarkAdapter;
    private ListView bookmarkList;
    private Button titleButton;

    public SiteHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without a parent and then added to fill this view, so the
        // findViewById calls below search that new child tree.
        View view = inflate(context, R.layout.view_history, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        historyList = findViewById(R.id.historyList);
        adapter = new HistoryListAdapter(context, this);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items from this adapter are SiteHistory objects; hide() starts the slide-out
                // before the URL loads, so the page appears as the panel leaves.
                SiteHistory history = (SiteHistory)adapter.getItem(position);
                hide();
                StatisticsHelper.sendEvent("2.4:First Page Load","History View",history.getUrl());
                // The first-action flag is a shared app-wide setting: only the first tap made
                // while it is true sends the first-action event, and clearing it makes every later
                // tap skip it.
                if (SettingManager.getSharedInstance().getFirstAction()) {
                    StatisticsHelper.sendEvent("3.0 首次动作", "历史记录界面", history.getUrl());
                    SettingManager.getSharedInstance().setFirstAction(false);
                }
                StatisticsHelper.sendEvent("3.0 链接分布", "历史记录界面", history.getUrl());
                StatisticsHelper.sendEvent("3.0 域名分布", "历史记录界面", StatisticsHelper.getDomain(history.getUrl()));
                // The row index is sent as a string, e.g. tapping the third row sends "2".
                StatisticsHelper.sendEvent("4.3 历史记录点击位置分析",""+position);
                mainActivity.loadURL(history.getUrl(), true);
            }
        });

        bookmarkAdapter = new BookmarkListAdapter(context, this);
        bookmarkList = findViewById(R.id.bookMarkList);
        bookmarkList.setAdapter(bookmarkAdapter);

        bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DBEntityBookmark bookmark = (DBEntityBookmark)bookmarkAdapter.getItem(position);
                hide();
                if (SettingManager.getSharedInstance().getFirstAction()) {
                    StatisticsHelper.sendEvent("3.0 首次动作","书签列表界面",bookmark.url);
                    SettingManager.getSharedInstance().setFirstAction(false);
                }
                StatisticsHelper.sendEvent("3.0 链接分布","书签列表界面", bookmark.url);
                StatisticsHelper.sendEvent("3.0 域名分布", "书签列表界面", StatisticsHelper.getDomain(bookmark.url));
                StatisticsHelper.sendEvent("4.3 书签列表点击位置分析",""+position);
                mainActivity.loadURL(bookmark.url, true);
            }
        });
        titleButton = findViewById(R.id.titleButton);

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        ImageButton btnClear = findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears whichever list is currently on screen
                CommonDialog.showClearDialog(context, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Bookmarks are checked first; if neither list is visible, confirming the
                        // dialog clears nothing.
                        if (bookmarkList.getVisibility() == View.VISIBLE){
                            bookmarkAdapter.clear();
                        }else if (historyList.getVisibility() == View.VISIBLE){
                            adapter.clear();
                        }
                    }
                }, R.string.cancel, R.string.history_view_dialog_btn_clear, R.string.history_view_dialog_text_clear);
            }
        });

        AdView mAdView = view.findViewById(R.id.adView);
        // A banner is requested only when the inflated layout contains an ad view and the ad type
        // setting equals AD_ADMOB; otherwise the ad view stays unloaded.
        if (mAdView != null && SettingManager.getSharedInstance().getAdType() == SettingManager.AD_ADMOB) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded(){
                    super.onAdLoaded();
                }
            });
        }
    }

    public void showBookmarks(){
        titleButton.setText(R.string.bookmark);
        bookmarkList.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);
        // Setting VISIBLE triggers onVisibilityChanged, which reloads both adapters before the
        // slide starts.
        setVisibility(View.VISIBLE);
        // The panel starts one full width to the right, e.g. 1080 px, and slides to 0 over 200 ms;
        // a view that was never laid out has width 0, so it just appears.
        setTranslationX(getWidth());
        animate().translationX(0).setDuration(200).start();
    }

    public void show(){
        titleButton.setText(R.string.history);
        bookmarkList.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        // Only the history view sends an open event; showBookmarks sends none.
        StatisticsHelper.sendEvent("2.8 历史记录界面打开", "打开");
        setVisibility(View.VISIBLE);
        setTranslationX(getWidth());
        animate().translationX(0).setDuration(200).start();
    }

    public void hide(){
        // Snaps back to 0 first, so the slide-out always covers the full width even if a slide-in
        // was still running.
        setTranslationX(0);
        animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // GONE is set only after the 200 ms slide ends, so isShown() still returns true
                // until then.
                setVisibility(View.GONE);
            }
        }).start();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView can be this view or an ancestor; either one becoming VISIBLE reloads both
        // lists, so entries added while hidden appear.
        if (visibility == View.VISIBLE) {
            adapter.reload();
            bookmarkAdapter.reload();
        }
    }

    @Override
    public boolean isShown() {
        // Unlike View.isShown(), ancestors are not checked; only this view's own visibility flag
        // counts.
        return getVisibility() == View.VISIBLE;
    }
}
