/*
 * A hot news row of the home page.
 */
package com.gl9.browser.data.entity;

import com.gl9.browser.homepage.HomePageItem;

public class NewsItem implements HomePageItem {
    public String title;
    public String logoURL;
    public String url;

    @Override
    public int getViewType() {
        return TYPE_NEWS;
    }
}
