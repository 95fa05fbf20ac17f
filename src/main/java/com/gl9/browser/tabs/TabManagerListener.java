/*
 * Told by TabManager whenever a tab is added or removed.
 */
package com.gl9.browser.tabs;

import java.util.ArrayList;

public interface TabManagerListener {
    void tabListChanged(ArrayList<BrowserTab> list);
}
