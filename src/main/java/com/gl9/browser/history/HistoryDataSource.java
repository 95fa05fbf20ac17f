/*
 * History table: records each visited page (one row per URL, with visit count and last visit
 * time) and reads it back newest first, by keyword, or as the top few. open() before use.
 */
package com.gl9.browser.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.gl9.browser.database.BrowserDatabaseOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDataSource {

    public static class HistoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "history";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_VISITS = "visits";
        public static final String COLUMN_NAME_DATE = "visited_date";
    }

    private static final String NEWEST_FIRST = HistoryEntry.COLUMN_NAME_DATE + " DESC, " + HistoryEntry._ID + " DESC";
    private static final int TOP_COUNT = 10;

    private SQLiteDatabase database;

    public HistoryDataSource(Context context) {
    }

    public void open() {
        database = BrowserDatabaseOpenHelper.sharedInstance().getWritableDatabase();
    }

    /**
     * Drops this source's hold on the database; the shared connection stays open for other users.
     */
    public void close() {
        database = null;
    }

    /**
     * A repeated URL updates its row (title, time, count) instead of adding another.
     */
    public void addHistory(String title, String url) {
        long now = new Date().getTime();
        ContentValues values = new ContentValues();
        values.put(HistoryEntry.COLUMN_NAME_TITLE, title);
        values.put(HistoryEntry.COLUMN_NAME_DATE, now);
        Cursor cursor = database.query(HistoryEntry.TABLE_NAME,
                new String[]{HistoryEntry._ID, HistoryEntry.COLUMN_NAME_VISITS},
                HistoryEntry.COLUMN_NAME_URL + "=?", new String[]{url}, null, null, null);
        if (cursor.moveToFirst()) {
            values.put(HistoryEntry.COLUMN_NAME_VISITS, cursor.getInt(1) + 1);
            database.update(HistoryEntry.TABLE_NAME, values, HistoryEntry._ID + "=?",
                    new String[]{cursor.getString(0)});
        } else {
            values.put(HistoryEntry.COLUMN_NAME_URL, url);
            values.put(HistoryEntry.COLUMN_NAME_VISITS, 1);
            database.insert(HistoryEntry.TABLE_NAME, null, values);
        }
        cursor.close();
    }

    /**
     * Entries whose URL or title contains the keyword, newest first.
     */
    public List<SiteHistory> getHistoriesByKeyword(String keyword) {
        String pattern = "%" + keyword + "%";
        return query(HistoryEntry.COLUMN_NAME_URL + " LIKE ? OR " + HistoryEntry.COLUMN_NAME_TITLE + " LIKE ?",
                new String[]{pattern, pattern}, NEWEST_FIRST, null);
    }

    public List<SiteHistory> getHistoriesOrderByDate() {
        return query(null, null, NEWEST_FIRST, null);
    }

    /**
     * The most visited entries, the most recent first among equal counts.
     */
    public List<SiteHistory> getTopHistories() {
        return query(null, null, HistoryEntry.COLUMN_NAME_VISITS + " DESC, " + NEWEST_FIRST, "" + TOP_COUNT);
    }

    public int getHistoriesCount() {
        return (int) DatabaseUtils.queryNumEntries(database, HistoryEntry.TABLE_NAME);
    }

    public void clearAllHistory() {
        database.delete(HistoryEntry.TABLE_NAME, null, null);
    }

    private List<SiteHistory> query(String selection, String[] args, String orderBy, String limit) {
        List<SiteHistory> list = new ArrayList<>();
        Cursor cursor = database.query(HistoryEntry.TABLE_NAME,
                new String[]{HistoryEntry.COLUMN_NAME_TITLE, HistoryEntry.COLUMN_NAME_URL},
                selection, args, null, null, orderBy, limit);
        while (cursor.moveToNext()) {
            list.add(new SiteHistory(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
