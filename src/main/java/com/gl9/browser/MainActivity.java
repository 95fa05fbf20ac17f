/*
 * Hosts the browser screen: one activity that wires the address bar, bottom toolbar, home page,
 * menu, history, settings and tab manager views to itself and to a single current MainWebView.
 * Page loads funnel through loadURL, which usually discards the old web view, builds a new one via
 * createWebView, hides the home page and updates the address bar and toolbar. Tab state lives in
 * the shared TabManager, whose current tab is flagged as home page or not and is given a title,
 * URL and thumbnail when the tab manager opens. The back key walks a fixed order of overlays
 * before navigating back or offering to quit.
 */
package com.gl9.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gl9.addressbar.AddressView;
import com.gl9.addressbar.AddressViewListener;
import com.gl9.addressbar.SuggestionView;
import com.gl9.addressbar.list.item.SuggestionItem;
import com.gl9.addressbar.list.item.SuggestionURLItem;
import com.gl9.browser.component.BottomToolBar;
import com.gl9.browser.component.CommonAdView;
import com.gl9.browser.component.CommonDialog;
import com.gl9.browser.component.HomePage;
import com.gl9.browser.component.MainWebView;
import com.gl9.browser.component.MenuView;
import com.gl9.browser.component.SiteHistoryView;
import com.gl9.browser.component.TabManagerView;
import com.gl9.browser.data.interact.SearchDataInteractor;
import com.gl9.browser.download.DownloadToast;
import com.gl9.browser.history.HistoryDataSource;
import com.gl9.browser.history.SiteHistory;
import com.gl9.browser.settings.view.SettingsView;
import com.gl9.browser.suggestion.data.SmartSuggestionManager;
import com.gl9.browser.tabs.BrowserTab;
import com.gl9.browser.tabs.TabManager;
import com.gl9.browser.util.DeviceInfo;
import com.gl9.browser.util.PreferenceManager;
import com.gl9.browser.util.RateHelper;
import com.gl9.browser.util.SettingManager;
import com.gl9.browser.util.ShortcutHelper;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.cloudBrowser.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

  private MainWebView webView;
  private FrameLayout videoContainer;
  private MenuView menuView;
  private SiteHistoryView historyView;
  private TabManagerView tabManagerView;
  private FrameLayout webContainer;
  private RelativeLayout browserContainer;
  private BottomToolBar toolbar;
  private HomePage homePage;
  private CommonAdView commonAdView;
  private SettingsView settingsView;

  SwipeRefreshLayout swipeRefreshLayout;
  NestedScrollView nestedScrollView;

  public MainActivity() {
    super();
    // Runs at construction, before onCreate, so the shared preference instance already holds this
    // activity when onCreate preloads and reads preferences.
    PreferenceManager.getSharedInstance().initWithContext(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // Preloaded before setupUI so the views wired up there can read stored data.
    PreferenceManager.getSharedInstance().preloadLocalData();

    setupUI();

    // Launch counter: a missing key reads as 0 and is stored as 1; a stored 4 becomes 5.
    int appOpenedCount = PreferenceManager.getSharedInstance().getInt("appOpenedCount", 0) + 1;
    PreferenceManager.getSharedInstance().putInt("appOpenedCount", appOpenedCount);
  }

  @Override
  protected void onStart() {
    super.onStart();
    ShortcutHelper.create(this, R.drawable.icon, R.string.app_name);
  }

  @Override
  protected void onResume() {
    // Analytics event sent on every resume, before the superclass call.
    StatisticsHelper.sendEvent("Menu\u6253\u5f00\u7387", "\u5e94\u7528\u542f\u52a8", null, null);
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
    if (homePage != null) {
      // Home page content is reloaded on every resume, not only on first creation.
      homePage.loadData(this);
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    if (webView != null) {
      webView.onPause();
    }
  }


  private void setupUI() {
    videoContainer = findViewById(R.id.videoContainer);
    browserContainer = findViewById(R.id.browserContainer);

    menuView = findViewById(R.id.menuView);
    menuView.setMainActivity(this);

    tabManagerView = findViewById(R.id.tabManagerView);
    tabManagerView.setMainActivity(this);

    historyView = findViewById(R.id.historyView);
    historyView.setMainActivity(this);

    settingsView = findViewById(R.id.settingsView);
    settingsView.setMainActivity(this);

    homePage = findViewById(R.id.homepage);
    homePage.requestFocus();
    homePage.setMainActivity(this);

    // Deferred until the first layout pass; the listener removes itself on its first call, so tab
    // restoration and loading the launch intent's URI happen once per setupUI.
    homePage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        homePage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        refreshTab();
        Intent intent = getIntent();
        if (intent != null){
          Uri uri = intent.getData();
          if (uri != null) {
            StatisticsHelper.sendEvent("3.0 \u542f\u52a8\u6765\u6e90", "\u5feb\u6377\u6253\u5f00", uri.toString(), null);
            // Passes false so the web view created by refreshTab is reused instead of being
            // replaced again.
            loadURL(uri.toString(), false);
          }else{
            StatisticsHelper.sendEvent("3.0 \u542f\u52a8\u6765\u6e90", "\u76f4\u63a5\u542f\u52a8");
          }
        }else{
          StatisticsHelper.sendEvent("3.0 \u542f\u52a8\u6765\u6e90", "\u76f4\u63a5\u542f\u52a8");
        }
      }
    });

    suggestionView = findViewById(R.id.suggestionView);
    addressView = findViewById(R.id.addressView);
    addressView.setSuggestionView(suggestionView);
    addressView.setActivity(this);
    // Opened once here and kept for as long as the address listener below uses it for keyword
    // lookups.
    final HistoryDataSource dataSource = new HistoryDataSource(this);
    dataSource.open();
    addressView.setAddressViewListener(new AddressViewListener() {
      @Override
      public List<SuggestionItem> needRecommendItems() {
        return SmartSuggestionManager.sharedInstance().getSuggestionItems();
      }

      @Override
      public List<SuggestionItem> needSearchItems(String text) {
        Log.e("keyword", text);
        // Matching history entries become URL suggestions carrying title and URL; a null result
        // from the data source is passed on as null rather than as an empty list.
        List<SiteHistory> histories = dataSource.getHistoriesByKeyword(text);
        if (histories != null){
          Log.e("histories", histories.toString());
          List<SuggestionItem> items = new ArrayList<>();
          for (SiteHistory history: histories){
            SuggestionURLItem item = new SuggestionURLItem();
            item.setTitle(history.getTitle());
            item.setUrl(history.getUrl());
            items.add(item);
          }
          Log.e("items count", "" + items.size());
          return items;
        }else {
          return null;
        }
      }

      @Override
      public void reloadURL(String url) {
        // Marks the address bar as loading before reloading the current web view in place; unlike
        // the other actions, no new web view is made.
        addressView.beginLoading(url, true);
        webView.reload();
      }

      @Override
      public String searchKeyword(String keyword) {
        // The search engine URL for the keyword comes from SettingManager; the same URL is
        // returned so the address view can show it.
        String url = SettingManager.getSharedInstance().getSearchURL(keyword);
        loadURL(url, true);
        return url;
      }

      @Override
      public String goToURL(String keyword, String url) {
        loadURL(url, true);
        return url;
      }

      @Override
      public String goFromEditorText(String editorText) {
        Log.e("editor text", "text");
        String targetURL;
        Log.e("go text", editorText);
        if (editorText.split("\\.").length >= 2 && editorText.trim().indexOf(' ') < 0){
          targetURL = handleUrl(editorText);
          StatisticsHelper.sendEvent("3.2 \u5730\u5740\u680f\u8f93\u5165(\u5173\u952e\u5b57 or URL)", "url", editorText);
        }else{
          targetURL = SettingManager.getSharedInstance().getSearchURL(editorText);
          StatisticsHelper.sendEvent("3.2 \u5730\u5740\u680f\u8f93\u5165(\u5173\u952e\u5b57 or URL)", "\u5173\u952e\u5b57", editorText);
          // Only keyword searches are recorded, together with the device country code and rid.
          SearchDataInteractor.recordData(editorText, DeviceInfo.countryCode, DeviceInfo.rid);
        }
        loadURL(targetURL, true);
        return targetURL;
      }

      @Override
      public void endEdit() {

      }
    });


    webContainer = findViewById(R.id.frameLayout);
    toolbar = findViewById(com.gl9.addressbar.R.id.toolbar);
    toolbar.setMainActivity(this);
    toolbar.setHomePage(homePage);
    toolbar.setMenuView(menuView);
  }


  public String handleUrl(String urlString){
    final String regex = ".+?:\\/\\/.+"; // determines whether the text already carries a scheme like 'https://'

    if(urlString.matches(regex)){
      return urlString;
    } else {
      return "http://".concat(urlString);
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is always consumed. Order: leave fullscreen video, close history, step back in
    // settings, restore hidden bars, close the menu, go back in web history, return to the home
    // page, and only when the home page is already visible offer to quit.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (webView != null && webView.isFullScreenVideoPlaying()) {
        webView.hideFullScreenVideo();
        return true;
      }
      if (historyView != null && historyView.isShown()) {
        historyView.hide();
        return true;
      }
      if (settingsView != null && settingsView.isShown()){
        settingsView.goBack();
        return true;
      }
      if (isAddressOrToolHidden()) {
        showAddressAndTool();
        return true;
      }
      if (menuView.isShown()) {
        menuView.hide();
        return true;
      } else {
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          if (homePage.getVisibility() == View.INVISIBLE) {
            showHomePage();
            // The toolbar is refreshed because the visible content switched from web page to home
            // page.
            toolbar.updateToolbarStatus();
          } else {
            exitApp();
          }
        }
      }
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public boolean isAddressOrToolHidden() {
    return false;
  }



  public void showDownloadToast(){
    DownloadToast downloadToast = findViewById(R.id.downloadToast);
    downloadToast.show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  public Bitmap getScreenShot(){
    // Decoded from the ic_search drawable; used as the thumbnail for new tabs and for tabs showing
    // the home page.
    return BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_search);
  }

  public void updateUA(){
    if (webView != null) {
      // The user agent is updated through a static call, but only once a web view exists.
      MainWebView.updateDefaultUA();
    }
  }

  public void refreshTab() {
    // Guarantees at least one tab, so getCurrentTab has something to return when the app starts
    // with no tabs.
    if(TabManager.getSharedInstance().getTabCount() == 0) {
      TabManager.getSharedInstance().createNewTab(getScreenShot());
    }
    BrowserTab currentTab = TabManager.getSharedInstance().getCurrentTab();
    if (currentTab != null) {
      // No slide animation here, since this runs during first layout.
      loadTab(currentTab, false);
    }
  }

  public void loadTab(BrowserTab target) {
    loadTab(target, true);
  }

  public void loadTab(BrowserTab target, boolean animated) {
    hideTabManager(animated);

    // Non-home tabs reload their stored URL in a fresh web view; home tabs scroll to the top, show
    // the home page and get a new empty web view, so the previous page is discarded.
    if (!target.isHomePage()) {
      loadURL(target.getUrl(), true);
    }else {
      homePage.scrollToTop();
      showHomePage();
      createWebView();
      toolbar.updateToolbarStatus();
    }
  }

  public void hideTabManager() {
    hideTabManager(true);
  }

  public void hideTabManager(boolean animated) {
    browserContainer.setVisibility(View.VISIBLE);
    if (animated) {
      // Starts one container width to the left and slides back to 0 over 200 ms, the reverse of
      // showTabManager's animation.
      browserContainer.setTranslationX(-browserContainer.getWidth());
      browserContainer.animate().translationX(0).setDuration(200).start();
    } else {
      browserContainer.setTranslationX(0);
    }

  }

  public void showTabManager() {
    showTabManager(false);
  }

  public void showTabManager(boolean animated) {

    // Before opening the tab manager, the current tab is given a snapshot, title and URL of the
    // visible page, or the placeholder bitmap when the home page is showing, so its card is
    // current.
    if (!homePage.isShown()) {
      Bitmap screenshot = webView.getScreenshot(webView);
      TabManager.getSharedInstance().getCurrentTab().setTitle(webView.getTitle());
      TabManager.getSharedInstance().getCurrentTab().setUrl(webView.getUrl());
      TabManager.getSharedInstance().getCurrentTab().setScreenShot(screenshot);
    } else {
      TabManager.getSharedInstance().getCurrentTab().setScreenShot(getScreenShot());
    }
    tabManagerView.updateTabs();
    StatisticsHelper.sendEvent("2.7 \u6253\u5f00\u6807\u7b7e\u7ba1\u7406\u754c\u9762\u65f6\u5019\u7684\u6807\u7b7e\u6570\u91cf", "" + TabManager.getSharedInstance().getTabCount());
    if (animated) {
      browserContainer.setTranslationX(0);
      // The container is set invisible only after the slide ends, so it stays visible while it
      // moves off screen and uncovers the tab manager.
      browserContainer.animate().translationX(-browserContainer.getWidth()).setDuration(200).withEndAction(new Runnable() {
        @Override
        public void run() {
          browserContainer.setVisibility(View.INVISIBLE);
        }
      }).start();
    } else {
      browserContainer.setVisibility(View.INVISIBLE);
    }
  }



  public void showHomePage() {
    // The tab is flagged as home page and the web view paused, so page media and timers stop while
    // the home page covers it.
    addressView.resetContentToNormal();
    TabManager.getSharedInstance().getCurrentTab().setIsHomePage(true);
    if (webView != null) {
      webView.onPause();
    }
    showAddressAndTool();
    homePage.setVisibility(View.VISIBLE);
    homePage.requestFocus();
  }

  public void reloadHomePage(){
    homePage.loadData(this);
  }

  public void hideHomePage() {
    // Reverses showHomePage: clears the home-page flag, resumes the web view and puts its URL back
    // in the address bar, but only when that URL is non-empty.
    TabManager.getSharedInstance().getCurrentTab().setIsHomePage(false);
    homePage.setVisibility(View.INVISIBLE);
    webView.requestFocus();
    if (webView != null) {
      webView.onResume();
      String url = webView.getUrl();
      if (url != null && url.length() > 0) {
        addressView.rebindURL(url);
      }
    }
  }

  public List<String> getCurrentUrlAndTitle(){
    // Returns [url, title] in that order, or null when there is no web view or either value is
    // missing.
    if(webView == null) return null;
    List<String> urlAndTitle = new ArrayList<>();
    if (webView.getTitle() != null && webView.getUrl() != null) {
      urlAndTitle.add(webView.getUrl());
      urlAndTitle.add(webView.getTitle());
      return urlAndTitle;
    }
    return null;
  }

  public void showMenu() {
    menuView.show();
  }

  public void hideMenu(){
    menuView.hide();
  }

  public void showAddressAndTool() {
    addressView.setVisibility(View.VISIBLE);
    addressView.animate().translationY(0);

    // Re-anchors the web container between the address bar and the toolbar after the bar's
    // visibility changes.
    RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    viewParams.addRule(RelativeLayout.ABOVE, com.gl9.addressbar.R.id.toolbar);
    viewParams.addRule(RelativeLayout.BELOW, R.id.addressView);
    webContainer.setLayoutParams(viewParams);
  }

  public void hideAddressAndTool() {
    addressView.animate().translationY(-addressView.getHeight());
    addressView.setVisibility(View.GONE);

    RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    viewParams.addRule(RelativeLayout.ABOVE, com.gl9.addressbar.R.id.toolbar);
    viewParams.addRule(RelativeLayout.BELOW, R.id.addressView);
    webContainer.setLayoutParams(viewParams);
  }

  public void showBookmarkView(){
    historyView.showBookmarks();
  }

  public void showHistoryView(){
    historyView.show();
  }

  public void showSettings(){
    if (settingsView != null) {
      settingsView.show();
    }
  }

  public void exitApp() {
    CommonDialog.showClearDialog(this, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Quitting only happens through this dialog callback, which finishes the activity.
        finish();
      }
    }, R.string.cancel, R.string.ok, R.string.confirmQuit);
  }

  public void cleanCache() {
    webView.clearCache(true);
    Toast.makeText(this, R.string.cacheCleaned, Toast.LENGTH_SHORT).show();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    return super.onContextItemSelected(item);
  }

  SuggestionView suggestionView;
  AddressView addressView;

  public void createWebView() {
    if (webView != null) {
      // Only one web view is kept in the container: the old one is removed before its replacement
      // is inflated.
      webContainer.removeView(webView);
    }
    webView = (MainWebView) View.inflate(this, R.layout.main_webview, null);
    // The new view is wired to every component that holds a web view reference, so toolbar and
    // home page actions target it and not the removed one.
    webView.setAddressView(addressView);
    toolbar.setWebView(webView);
    homePage.setWebView(webView);
    webView.setMainActivity(this);
    webView.setVideoContainer(videoContainer);

    FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // Index 0 places the web view beneath any other children of the container.
    webContainer.addView(webView, 0, viewParams);
  }

  public void loadURL(String url, boolean createNew) {

    // Market URLs go to RateHelper and never reach the web view, the home page or the address bar.
    if (RateHelper.getSharedInstnace().isMarketURL(url)){
      RateHelper.getSharedInstnace().openMarketURL(url, this);
    }else {
      if (createNew || webView == null) {
        createWebView();
      }
      // Runs before beginLoading because hideHomePage rebinds the address bar to the web view's
      // current URL; reversing them would let a reused view's old URL overwrite the one being
      // loaded.
      hideHomePage();
      addressView.beginLoading(url, true);
      webView.loadUrl(url);
      toolbar.updateToolbarStatus();
    }
  }

  @Override
  protected String getScreenName() {
    // Fixed screen name this activity reports for getScreenName.
    return "\u4e3b\u754c\u9762";
  }

}
