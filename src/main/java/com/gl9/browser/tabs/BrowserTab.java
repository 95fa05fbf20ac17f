/*
 * One browser tab: whether it shows the home page, and the URL, title and thumbnail of its page.
 */
package com.gl9.browser.tabs;

import android.graphics.Bitmap;

public class BrowserTab {
    private boolean isHomePage = true;
    private String url;
    private String title;
    private Bitmap screenShot;

    public boolean isHomePage() {
        return isHomePage;
    }

    public void setIsHomePage(boolean isHomePage) {
        this.isHomePage = isHomePage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getScreenShot() {
        return screenShot;
    }

    public void setScreenShot(Bitmap screenShot) {
        this.screenShot = screenShot;
    }
}
