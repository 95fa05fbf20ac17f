/*
 * Suggestion row for a site: its title and URL.
 */
package com.gl9.addressbar.list.item;

public class SuggestionURLItem extends SuggestionItem {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
