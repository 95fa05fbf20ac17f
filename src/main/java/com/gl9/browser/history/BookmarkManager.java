/*
 * Bookmark housekeeping: clearBookmarks deletes every stored bookmark.
 */
package com.gl9.browser.history;

import com.gl9.browser.database.BrowserDatabaseOpenHelper;
import com.gl9.browser.database.DBSourceBookmarks.BookmarkEntry;

/**
 * One lazily created instance; it holds no state and only runs deletes on the shared database.
 */
public class BookmarkManager {
    private static BookmarkManager _sharedInstance;

    public static BookmarkManager sharedInstance() {
        if (_sharedInstance == null) {
            _sharedInstance = new BookmarkManager();
        }
        return _sharedInstance;
    }

    public void clearBookmarks() {
        // The null where clause deletes every bookmark row, while the table itself stays in place.
        BrowserDatabaseOpenHelper.sharedInstance().getWritableDatabase()
                .delete(BookmarkEntry.TABLE_NAME, null, null);
    }
}
