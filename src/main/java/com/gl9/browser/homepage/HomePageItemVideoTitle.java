/*
 * Header item for the hot-video title row of the home page.
 */
package com.gl9.browser.homepage;

public class HomePageItemVideoTitle implements HomePageItem {
    @Override
    public int getViewType() {
        return TYPE_VIDEO_TITLE;
    }
}
