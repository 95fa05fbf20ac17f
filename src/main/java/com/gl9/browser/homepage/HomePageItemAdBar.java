/*
 * Header item for the ad (or title) row of the home page.
 */
package com.gl9.browser.homepage;

public class HomePageItemAdBar implements HomePageItem {
    @Override
    public int getViewType() {
        return TYPE_AD_BAR;
    }
}
