/*
 * Header item for the search field row of the home page.
 */
package com.gl9.browser.homepage;

public class HomePageItemSearchBar implements HomePageItem {
    @Override
    public int getViewType() {
        return TYPE_SEARCH_BAR;
    }
}
