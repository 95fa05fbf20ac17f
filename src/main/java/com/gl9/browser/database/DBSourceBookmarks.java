/*
 * Bookmarks table: adds a bookmark once per URL and lists them newest first.
 */
package com.gl9.browser.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.gl9.browser.database.entity.DBEntityBookmark;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One lazily created instance serves the whole app; it keeps no state except that instance.
 */
public class DBSourceBookmarks {

    /**
     * Column names for the bookmarks table; _ID comes from BaseColumns, and created_date holds
     * epoch milliseconds, written by addBookmark and read back by getTopBookmarks.
     */
    public static class BookmarkEntry implements BaseColumns {
        public static final String TABLE_NAME = "bookmarks";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_VIEWS = "views";
        public static final String COLUMN_NAME_DATE = "created_date";
    }

    private static DBSourceBookmarks _sharedInstance;

    public static DBSourceBookmarks sharedInstance() {
        if (_sharedInstance == null) {
            _sharedInstance = new DBSourceBookmarks();
        }
        return _sharedInstance;
    }

    // Asked of the shared helper on each call, so a helper set up by a later init is used.
    private SQLiteDatabase database() {
        return BrowserDatabaseOpenHelper.sharedInstance().getWritableDatabase();
    }

    /**
     * Every row is returned because the query has no limit; rows are ordered by creation time,
     * newest first, and rows with the same time put the higher _ID first, so the later insert
     * comes first.
     */
    public List<DBEntityBookmark> getTopBookmarks() {
        List<DBEntityBookmark> list = new ArrayList<>();
        Cursor cursor = database().query(BookmarkEntry.TABLE_NAME,
                new String[]{BookmarkEntry._ID, BookmarkEntry.COLUMN_NAME_TITLE, BookmarkEntry.COLUMN_NAME_URL,
                        BookmarkEntry.COLUMN_NAME_VIEWS, BookmarkEntry.COLUMN_NAME_DATE},
                null, null, null, null,
                BookmarkEntry.COLUMN_NAME_DATE + " DESC, " + BookmarkEntry._ID + " DESC");
        // The getter indices 0..4 follow the projection order above, so a change to the projection
        // must be made to these reads too.
        while (cursor.moveToNext()) {
            DBEntityBookmark bookmark = new DBEntityBookmark();
            // The integer _ID is read back as a string.
            bookmark.id = cursor.getString(0);
            bookmark.title = cursor.getString(1);
            bookmark.url = cursor.getString(2);
            bookmark.views = cursor.getInt(3);
            // Rebuilds the Date from the stored milliseconds.
            bookmark.createdDate = new Date(cursor.getLong(4));
            list.add(bookmark);
        }
        cursor.close();
        return list;
    }

    /**
     * False when the URL is already stored (or the insert fails), true once the row is added.
     */
    public boolean addBookmark(String title, String url) {
        // The same handle serves both the duplicate lookup and the insert.
        SQLiteDatabase db = database();
        Cursor cursor = db.query(BookmarkEntry.TABLE_NAME, new String[]{BookmarkEntry._ID},
                BookmarkEntry.COLUMN_NAME_URL + "=?", new String[]{url}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        if (exists) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(BookmarkEntry.COLUMN_NAME_TITLE, title);
        values.put(BookmarkEntry.COLUMN_NAME_URL, url);
        values.put(BookmarkEntry.COLUMN_NAME_VIEWS, 0);
        values.put(BookmarkEntry.COLUMN_NAME_DATE, new Date().getTime());
        // insert returns -1 when it fails, so true means SQLite returned a row id.
        return db.insert(BookmarkEntry.TABLE_NAME, null, values) != -1;
    }
}
