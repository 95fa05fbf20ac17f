/*
 * A recommended site: its title and URL.
 */
package com.gl9.browser.suggestion.viewitem;

public class SiteSuggestionItem extends SuggestionItem {
    public String title;
    public String url;
}
