/*
 * Finished-downloads table: BrowserDownloadManager stores each completed DownloadTask here.
 */
package com.gl9.browser.database;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.gl9.browser.download.DownloadTask;

/**
 * Only writes finished downloads into the downloads table through the shared database helper; it
 * offers no query methods.
 */
public class DBSourceDownloadTask {

    public static class DownloadTaskEntry implements BaseColumns {
        public static final String TABLE_NAME = "downloads";
        public static final String COLUMN_NAME_TASK_ID = "task_id";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_URL = "url";
        public static final String COLUMN_NAME_FILE_PATH = "file_path";
        public static final String COLUMN_NAME_SIZE = "size_in_bytes";
        public static final String COLUMN_NAME_DATE = "finished_date";
    }

    private static DBSourceDownloadTask _sharedInstance;

    public static DBSourceDownloadTask sharedInstance() {
        if (_sharedInstance == null) {
            _sharedInstance = new DBSourceDownloadTask();
        }
        return _sharedInstance;
    }

    /**
     * Adds one new row per call without checking task_id, so calling it twice for the same task
     * stores two rows; task.finishedDate must be non-null because getTime is called on it.
     */
    public void addTask(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(DownloadTaskEntry.COLUMN_NAME_TASK_ID, task.id);
        values.put(DownloadTaskEntry.COLUMN_NAME_TITLE, task.title);
        values.put(DownloadTaskEntry.COLUMN_NAME_URL, task.url);
        values.put(DownloadTaskEntry.COLUMN_NAME_FILE_PATH, task.filePath);
        values.put(DownloadTaskEntry.COLUMN_NAME_SIZE, task.sizeInBytes);
        values.put(DownloadTaskEntry.COLUMN_NAME_DATE, task.finishedDate.getTime());
        // The row id that insert returns is not checked.
        BrowserDatabaseOpenHelper.sharedInstance().getWritableDatabase()
                .insert(DownloadTaskEntry.TABLE_NAME, null, values);
    }
}
