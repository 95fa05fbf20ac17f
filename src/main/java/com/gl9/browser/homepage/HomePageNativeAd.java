/*
 * A native ad from the server config, spliced into the home list at position (counted after the headers).
 */
package com.gl9.browser.homepage;

public class HomePageNativeAd implements HomePageItem {
    public int position;
    public String title;
    public String desc;
    public String link;
    public String icon;

    @Override
    public int getViewType() {
        return TYPE_NATIVE_AD;
    }
}
