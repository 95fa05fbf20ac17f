/*
 * Implements the browser's bottom menu as a full-size dimmed overlay. The constructor inflates the
 * button panel, pins it to the bottom and wires each button, while show() and hide() fade the
 * overlay and slide the panel in and out. setMainActivity must be called before any button is
 * tapped, because most handlers call into the activity directly; only show() and the share handler
 * check it for null. Most handlers close the menu by making the overlay invisible at once rather
 * than through the hide() animation.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gl9.browser.MainActivity;
import com.gl9.browser.database.DBSourceBookmarks;
import com.gl9.browser.download.view.DownloadCenterActivity;
import com.gl9.browser.history.HistoryDataSource;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.cloudBrowser.R;

import java.util.List;

/**
 * A RelativeLayout lets the panel align to the parent's bottom edge while the overlay itself
 * covers and catches taps over the whole area.
 */
public class MenuView extends RelativeLayout {
    /**
     * Set in the constructor from R.layout.menu_view; every button is looked up inside it, and its
     * height is the slide distance used by show() and hide().
     */
    private LinearLayout menuPanel;

    private MainActivity mainActivity;
    private CompoundButton btnShare;
    /**
     * Kept as a field because show() enables or disables it each time, depending on whether a page
     * is open.
     */
    private CompoundButton btnAddBookmark;

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Refreshes the add-bookmark state, then fades the overlay from alpha 0 to 1 over 150 ms. At
     * the same time the panel is pushed down by its own height and slides back up by that height,
     * so a 300 px panel goes from translationY 300 to 0.
     */
    public void show() {
        if (menuPanel != null) {
            // Bookmarking is offered only when the activity reports a current page; otherwise the
            // image button is disabled and the title turns light grey.
            if (getMainActivity() != null && getMainActivity().getCurrentUrlAndTitle() != null) {
                if (btnAddBookmark != null) {
                    btnAddBookmark.getImageButton().setEnabled(true);
                    btnAddBookmark.getTextTitle().setTextColor(Color.DKGRAY);
                }
            } else {
                if (btnAddBookmark != null) {
                    btnAddBookmark.getImageButton().setEnabled(false);
                    btnAddBookmark.getTextTitle().setTextColor(Color.LTGRAY);
                }
            }
            setVisibility(VISIBLE);

            setAlpha(0.0f);
            animate().setDuration(150).alpha(1.0f).start();

            // Setting the offset absolutely before the relative translationYBy makes every show
            // end at 0, whatever translation an earlier hide or instant dismissal left behind.
            menuPanel.setTranslationY(menuPanel.getHeight());
            menuPanel.animate().setDuration(150).translationYBy(-menuPanel.getHeight()).start();
        }
    }

    /**
     * Reverses show(): it fades to transparent and slides the panel down by its height. The
     * overlay becomes INVISIBLE only in the end action, so it stays VISIBLE for the 150 ms the
     * animation runs.
     */
    public void hide() {
        if (menuPanel != null) {
            animate().setDuration(150).alpha(0.0f).start();
            menuPanel.animate().setDuration(150).translationYBy(menuPanel.getHeight()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE);
                }
            }).start();
        }
    }

    /**
     * Builds the overlay: the dim background, the bottom-aligned panel, and one click handler per
     * button. Each handler sends a statistics event before it acts.
     */
    public MenuView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps that no button consumes reach the overlay and dismiss the menu with the animated
        // hide().
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // An alpha of 80 out of 255 is about 31% black over the page beneath.
        setBackgroundColor(Color.argb(80, 0, 0, 0));

        // Inflated with a null parent, so the full-width, wrap-height, bottom-aligned params built
        // next are the ones the panel gets.
        menuPanel = (LinearLayout) View.inflate(context, R.layout.menu_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(menuPanel, layoutParams);

        btnAddBookmark = menuPanel.findViewById(R.id.btnAddBookmark);
        // Expects getCurrentUrlAndTitle to return exactly [url, title]. Any other result saves
        // nothing and shows no toast, but the menu is still hidden.
        btnAddBookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("3.0 底部菜单点击情况", "添加书签");
                List<String> urlAndTitle = mainActivity.getCurrentUrlAndTitle();
                if (urlAndTitle != null && urlAndTitle.size() == 2) {
                    String url = urlAndTitle.get(0);
                    String title = urlAndTitle.get(1);
                    Toast toast;
                    // A false result is reported as a duplicate bookmark and logged as a failure;
                    // only a success logs the url and title.
                    if (DBSourceBookmarks.sharedInstance().addBookmark(title, url)) {
                        toast = Toast.makeText(context, R.string.bookmark_added, Toast.LENGTH_SHORT);
                        StatisticsHelper.sendEvent("3.0 添加书签成功率", "成功");
                        StatisticsHelper.sendEvent("3.0 添加书签", url, title);
                    } else {
                        toast = Toast.makeText(context, R.string.bookmark_duplicate, Toast.LENGTH_SHORT);
                        StatisticsHelper.sendEvent("3.0 添加书签成功率", "失败");
                    }
                    toast.show();
                }
                hide();
            }
        });

        CompoundButton btnBookmark = menuPanel.findViewById(R.id.btnBookmark);
        btnBookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("3.0 底部菜单点击情况", "书签列表");
                mainActivity.showBookmarkView();
                // Unlike hide(), this hides at once with no animation and leaves the panel's
                // translation as it is; show() resets it the next time.
                setVisibility(INVISIBLE);
            }
        });

        CompoundButton btnSettings = menuPanel.findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("3.0 底部菜单点击情况", "设置界面");
                mainActivity.showSettings();
                setVisibility(INVISIBLE);
            }
        });

        btnShare = menuPanel.findViewById(R.id.btnShare);
        // Shares the current page URL as plain text through the system chooser. When there is no
        // page, or the list does not hold exactly two entries, a fixed link to the app's store
        // page is shared instead. Nothing happens without an activity.
        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("3.0 底部菜单点击情况", "分享");
                if (mainActivity == null) {
                    return;
                }

                List<String> urlAndTitle = mainActivity.getCurrentUrlAndTitle();
                String urlToShare;
                if (urlAndTitle != null && urlAndTitle.size() == 2) {
                    urlToShare = urlAndTitle.get(0);
                } else {
                    urlToShare = "https://play.google.com/store/apps/details?id=com.gl9.cloudBrowser";
                }
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, urlToShare);

                // createChooser shows the picker even when the user has set a default app for
                // ACTION_SEND; the shared URL is logged only after the chooser has started.
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share_to)));
                setVisibility(INVISIBLE);
                StatisticsHelper.sendEvent("3.0 分享按钮URL", urlToShare);
            }
        });

        CompoundButton btnHistory = menuPanel.findViewById(R.id.btnHistory);
        btnHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("3.0 底部菜单点击情况", "历史记录");
                mainActivity.showHistoryView();
                setVisibility(INVISIBLE);
            }
        });

        CompoundButton btnClean = menuPanel.findViewById(R.id.btnClean);
        // Opens only a confirmation dialog and hides the menu before the user answers. The inner
        // listener runs on confirm: it clears all history through a HistoryDataSource that is
        // opened just before and closed just after the call, then clears the activity's cache and
        // reloads the home page.
        btnClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("3.0 底部菜单点击情况", "清除按钮");
                CommonDialog.showClearDialog(MenuView.this.getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HistoryDataSource hds = new HistoryDataSource(context);
                        hds.open();
                        hds.clearAllHistory();
                        hds.close();

                        mainActivity.cleanCache();
                        mainActivity.reloadHomePage();
                    }
                }, R.string.cancel, R.string.ok, R.string.confirmClean);
                setVisibility(INVISIBLE);
            }
        });
        CompoundButton btnDownload = menuPanel.findViewById(R.id.btnDownload);
        // Starts the download center from the view's own context. Two events are sent, one under
        // the download-management category and one under the menu-click category.
        btnDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("下载管理", "打开管理界面", "从底部菜单打开");
                StatisticsHelper.sendEvent("3.0 底部菜单点击情况", "下载中心");
                Intent intent = new Intent(context, DownloadCenterActivity.class);
                context.startActivity(intent);
                setVisibility(INVISIBLE);
            }
        });

        CompoundButton btnExit = menuPanel.findViewById(R.id.btnExit);
        // Does not hide the menu first; control passes straight to exitApp.
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("3.0 底部菜单点击情况", "退出");
                mainActivity.exitApp();
            }
        });
    }
}
