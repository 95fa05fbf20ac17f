/*
 * Plain bookmark record made only of public fields that callers fill and read directly.
 */
package com.gl9.browser.database.entity;

import java.util.Date;

public class DBEntityBookmark extends DBEntity {
    public String id;
    public String title;
    public String url;
    public int views;
    public Date createdDate;

    public DBEntityBookmark(){
        super();
    }
}
