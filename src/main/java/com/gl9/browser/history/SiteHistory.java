/*
 * One visited page as read from the history table: its title and URL.
 */
package com.gl9.browser.history;

public class SiteHistory {
    private String title;
    private String url;

    public SiteHistory(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
