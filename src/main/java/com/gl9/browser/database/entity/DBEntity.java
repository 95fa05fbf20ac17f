/*
 * Empty base class that the database entity types extend.
 */
package com.gl9.browser.database.entity;

public class DBEntity {
    public DBEntity(){

    }
}
