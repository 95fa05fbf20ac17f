/*
 * Opens the app's one SQLite database, browser.db, holding the home cards, history, bookmarks and
 * finished downloads tables. init(Context) at app start creates the shared instance.
 */
package com.gl9.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.gl9.browser.database.DBSourceHomeCards.HomeCardEntry;
import com.gl9.browser.database.DBSourceBookmarks.BookmarkEntry;
import com.gl9.browser.database.DBSourceDownloadTask.DownloadTaskEntry;
import com.gl9.browser.history.HistoryDataSource.HistoryEntry;

/**
 * One helper is shared by the data sources. SQLiteOpenHelper opens browser.db lazily on the first
 * database request and calls onCreate only when the file does not exist yet.
 */
public class BrowserDatabaseOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "browser.db";
    public static final int DATABASE_VERSION = 1;

    private static BrowserDatabaseOpenHelper _sharedInstance;

    /**
     * Called from the Application's onCreate. Calling it again replaces the shared instance, while
     * earlier references still point to the old helper.
     */
    public static void init(Context context) {
        _sharedInstance = new BrowserDatabaseOpenHelper(context);
    }

    /**
     * Null until init has run.
     */
    public static BrowserDatabaseOpenHelper sharedInstance() {
        return _sharedInstance;
    }

    public BrowserDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Shared prefix for all four tables: an auto-incrementing _id key ending in a comma, so
        // each statement appends its own columns after it.
        String id = BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,";
        // Home cards store date as TEXT, while history, bookmarks and downloads store it as
        // INTEGER, so code reading dates must treat this table differently. The removed flag is an
        // INTEGER because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + HomeCardEntry.TABLE_NAME + " (" + id
                + HomeCardEntry.COLUMN_NAME_TITLE + " TEXT,"
                + HomeCardEntry.COLUMN_NAME_TYPE + " INTEGER,"
                + HomeCardEntry.COLUMN_NAME_CONFIG + " TEXT,"
                + HomeCardEntry.COLUMN_NAME_ORDER + " INTEGER,"
                + HomeCardEntry.COLUMN_NAME_VIEWS + " INTEGER,"
                + HomeCardEntry.COLUMN_NAME_DATE + " TEXT,"
                + HomeCardEntry.COLUMN_NAME_REMOVED + " INTEGER)");
        db.execSQL("CREATE TABLE " + HistoryEntry.TABLE_NAME + " (" + id
                + HistoryEntry.COLUMN_NAME_TITLE + " TEXT,"
                + HistoryEntry.COLUMN_NAME_URL + " TEXT,"
                + HistoryEntry.COLUMN_NAME_VISITS + " INTEGER,"
                + HistoryEntry.COLUMN_NAME_DATE + " INTEGER)");
        db.execSQL("CREATE TABLE " + BookmarkEntry.TABLE_NAME + " (" + id
                + BookmarkEntry.COLUMN_NAME_TITLE + " TEXT,"
                + BookmarkEntry.COLUMN_NAME_URL + " TEXT,"
                + BookmarkEntry.COLUMN_NAME_VIEWS + " INTEGER,"
                + BookmarkEntry.COLUMN_NAME_DATE + " INTEGER)");
        // Finished downloads keep a task id as TEXT beside the title, URL, local file path and
        // size.
        db.execSQL("CREATE TABLE " + DownloadTaskEntry.TABLE_NAME + " (" + id
                + DownloadTaskEntry.COLUMN_NAME_TASK_ID + " TEXT,"
                + DownloadTaskEntry.COLUMN_NAME_TITLE + " TEXT,"
                + DownloadTaskEntry.COLUMN_NAME_URL + " TEXT,"
                + DownloadTaskEntry.COLUMN_NAME_FILE_PATH + " TEXT,"
                + DownloadTaskEntry.COLUMN_NAME_SIZE + " INTEGER,"
                + DownloadTaskEntry.COLUMN_NAME_DATE + " INTEGER)");
    }

    /**
     * onCreate runs only for a new database file, so a schema edit above reaches existing installs
     * only through a higher DATABASE_VERSION handled here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate.
    }
}
