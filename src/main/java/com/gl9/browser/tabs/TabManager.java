/*
 * Shared list of open tabs and the current one. A new tab starts on the home page and becomes
 * current; removing the current tab makes the last remaining tab current (none when empty).
 */
package com.gl9.browser.tabs;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class TabManager {
    private static TabManager sharedInstance;

    private ArrayList<BrowserTab> tabList = new ArrayList<>();
    private BrowserTab currentTab;
    private TabManagerListener listener;

    public static TabManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TabManager();
        }
        return sharedInstance;
    }

    public void setListener(TabManagerListener listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        return tabList.size();
    }

    public ArrayList<BrowserTab> getTabList() {
        return tabList;
    }

    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(BrowserTab currentTab) {
        this.currentTab = currentTab;
    }

    public BrowserTab createNewTab(Bitmap screenShot) {
        BrowserTab tab = new BrowserTab();
        tab.setScreenShot(screenShot);
        tabList.add(tab);
        currentTab = tab;
        tabListChanged();
        return tab;
    }

    public void removeTabAtIndex(int index) {
        BrowserTab removed = tabList.remove(index);
        if (removed == currentTab) {
            currentTab = tabList.isEmpty() ? null : tabList.get(tabList.size() - 1);
        }
        tabListChanged();
    }

    private void tabListChanged() {
        if (listener != null) {
            listener.tabListChanged(tabList);
        }
    }
}
