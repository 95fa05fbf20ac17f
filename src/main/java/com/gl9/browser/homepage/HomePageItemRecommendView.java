/*
 * Header item for the recommended-site tiles row of the home page.
 */
package com.gl9.browser.homepage;

public class HomePageItemRecommendView implements HomePageItem {
    @Override
    public int getViewType() {
        return TYPE_RECOMMEND_VIEW;
    }
}
