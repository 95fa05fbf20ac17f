/*
 * One row of the home page list. getViewType tells HomePageAdapter which recycled row fits it.
 */
package com.gl9.browser.homepage;

public interface HomePageItem {
    int TYPE_SEARCH_BAR = 0;
    int TYPE_RECOMMEND_VIEW = 1;
    int TYPE_AD_BAR = 2;
    int TYPE_VIDEO_TITLE = 3;
    int TYPE_VIDEO = 4;
    int TYPE_NEWS = 5;
    int TYPE_NATIVE_AD = 6;

    /** A value in 0..10, the same for every item of one kind. */
    int getViewType();
}
