/*
 * Home card record whose fields mirror the homecards columns. An order_in_list of -1 tells
 * DBSourceHomeCards.addHomeCard to pick the position.
 */
package com.gl9.browser.database.entity;

import java.util.Date;

public class DBEntityHomeCard extends DBEntity {
    public String id;
    public String title;
    public int cardType;
    public String config;
    public int views;
    public int order_in_list;
    public Date createdDate;
    public boolean removed;

    public DBEntityHomeCard(){
        super();
    }
}
