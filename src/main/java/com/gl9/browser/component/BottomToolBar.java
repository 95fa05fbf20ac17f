/*
 * Bottom toolbar of the browser screen: back, forward, home, menu and tabs buttons acting on the
 * current MainWebView and on MainActivity; updateToolbarStatus enables back and forward.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gl9.browser.MainActivity;
import com.gl9.cloudBrowser.R;

/**
 * The activity, home page, menu and web view arrive through setters after construction. The click
 * handlers call mainActivity without a null check, so setMainActivity must run before the user can
 * tap home, menu or tabs, or tap back while the home page is hidden.
 */
public class BottomToolBar extends LinearLayout {

    private MainActivity mainActivity;
    private HomePage homePage;
    private MenuView menuView;
    private MainWebView webView;
    private Button btnBack;
    private Button btnForward;

    public BottomToolBar(Context context) {
        super(context);
        setup();
    }

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setHomePage(HomePage homePage) {
        this.homePage = homePage;
    }

    public void setMenuView(MenuView menuView) {
        this.menuView = menuView;
    }

    /**
     * Re-evaluates the buttons at once, so switching to a view with no history disables back
     * unless the home page is hidden.
     */
    public void setWebView(MainWebView webView) {
        this.webView = webView;
        updateToolbarStatus();
    }

    /**
     * False when no home page was set, so back then depends only on the web view's history.
     */
    private boolean isHomePageHidden() {
        return homePage != null && homePage.getVisibility() != View.VISIBLE;
    }

    private void setup() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.bottom_tool_bar, this);
        btnBack = findViewById(R.id.btnBack);
        btnForward = findViewById(R.id.btnForward);

        // Back prefers the page's own history and falls back to the home page only when that
        // history is used up and the home page is hidden. Example: a single page opened from home
        // has no history, so back shows home again.
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else if (isHomePageHidden()) {
                    mainActivity.showHomePage();
                }
                updateToolbarStatus();
            }
        });
        btnForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
                updateToolbarStatus();
            }
        });
        findViewById(R.id.btnHome).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showHomePage();
                updateToolbarStatus();
            }
        });
        findViewById(R.id.btnMenu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: it hides the menu while the menu is on screen and shows it
                // otherwise, and with no menu view set it always calls showMenu.
                if (menuView != null && menuView.isShown()) {
                    mainActivity.hideMenu();
                } else {
                    mainActivity.showMenu();
                }
            }
        });
        findViewById(R.id.btnTabs).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.showTabManager(true);
            }
        });
        // Runs during construction, before any web view or home page is set, so both buttons start
        // disabled.
        updateToolbarStatus();
    }

    /** Back works while the page can go back or the home page is hidden; forward while it can go forward. */
    public void updateToolbarStatus() {
        boolean canGoBack = webView != null && webView.canGoBack();
        btnBack.setEnabled(canGoBack || isHomePageHidden());
        btnForward.setEnabled(webView != null && webView.canGoForward());
    }
}
