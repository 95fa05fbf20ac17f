/*
 * A hot video row of the home page, as served by the app server's video list.
 */
package com.gl9.browser.data.entity;

import com.gl9.browser.homepage.HomePageItem;

public class VideoItem implements HomePageItem {
    public String title;
    public String duration;
    public String imgURL;
    public String url;

    @Override
    public int getViewType() {
        return TYPE_VIDEO;
    }
}
