/*
 * One hot-recommendation tile: its title, icon address and target URL.
 */
package com.gl9.browser.suggestion.view;

public class HotSuggestionNodeItem {
    public String title;
    public String icon;
    public String url;
}
