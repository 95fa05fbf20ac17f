/*
 * One recommended site tile of the home page: server id, title, URL and a logo address Picasso can load.
 */
package com.gl9.browser.entity;

public class RecommendSite {
    private int id;
    private String title;
    private String url;
    private String logo;

    public RecommendSite(int id, String title, String url, String logo) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }
}
