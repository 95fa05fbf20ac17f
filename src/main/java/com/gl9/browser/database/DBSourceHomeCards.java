/*
 * Stores home-screen cards in the homecards SQLite table, with at most one row per card type, and
 * converts rows to and from DBEntityHomeCard objects. Both insert paths end in the entity version
 * of addHomeCard, which refuses a second card of a type that already exists. getCards reads every
 * row back sorted by order_in_list. The shared instance opens a writable database once through
 * BrowserDatabaseOpenHelper and keeps it for all calls.
 */
package com.gl9.browser.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.gl9.browser.database.entity.DBEntityHomeCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DBSourceHomeCards {

    public static class HomeCardEntry implements BaseColumns {
        public static final String TABLE_NAME = "homecards";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_TYPE = "card_type";
        public static final String COLUMN_NAME_CONFIG = "config";
        public static final String COLUMN_NAME_ORDER = "order_in_list";
        public static final String COLUMN_NAME_VIEWS = "views";
        public static final String COLUMN_NAME_DATE = "created_date";
        public static final String COLUMN_NAME_REMOVED = "removed";
    }

    /* ===== private ===== */
    private SQLiteDatabase database;

    private BrowserDatabaseOpenHelper helper;

    private static DBSourceHomeCards _sharedInstance;

    public static DBSourceHomeCards sharedInstance(){
        if (_sharedInstance==null){
            _sharedInstance = new DBSourceHomeCards();
        }
        return _sharedInstance;
    }

    public DBSourceHomeCards(){
        helper = BrowserDatabaseOpenHelper.sharedInstance();
        if (helper!=null){
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Uses the given database directly and leaves helper null.
     */
    public DBSourceHomeCards(SQLiteDatabase _database){
        this.database = _database;
    }


    /**
     * Returns true only when no row has this card's type and the insert succeeds. A duplicate
     * type, an insert result of -1 or any exception all give false, and the exception is
     * swallowed.
     */
    public boolean addHomeCard(DBEntityHomeCard card){
        try{
            Cursor cursor = database.query(HomeCardEntry.TABLE_NAME, new String[]{BaseColumns._ID},
                    HomeCardEntry.COLUMN_NAME_TYPE + "=?", new String[]{card.cardType + ""},
                    null, null, null);
            // An empty result cursor reports isAfterLast() as true, and that is how the code
            // detects that no row has this type.
            if (cursor.isAfterLast()) {// no card of this type yet
                cursor.close();
                // find next order number: one after the largest stored (max is NULL, read as 0, when empty)
                Cursor orderCursor = database.query(HomeCardEntry.TABLE_NAME, new String[]{String.format("max(%s)", HomeCardEntry.COLUMN_NAME_ORDER)}, null, null, null, null, null);
                Integer nextOrder = 1;
                if (orderCursor.moveToFirst()) {
                    nextOrder = orderCursor.getInt(0) + 1;
                }
                orderCursor.close();
                ContentValues values = new ContentValues();
                values.put(HomeCardEntry.COLUMN_NAME_TITLE, card.title);
                values.put(HomeCardEntry.COLUMN_NAME_TYPE, card.cardType);
                values.put(HomeCardEntry.COLUMN_NAME_VIEWS, card.views);
                values.put(HomeCardEntry.COLUMN_NAME_CONFIG, card.config);
                values.put(HomeCardEntry.COLUMN_NAME_REMOVED, card.removed);
                // An order_in_list of -1 means the caller chose no position, so nextOrder is used.
                // Any other value is stored unchanged, even if another card already has it.
                if (card.order_in_list==-1){
                    values.put(HomeCardEntry.COLUMN_NAME_ORDER, nextOrder);
                } else {
                    values.put(HomeCardEntry.COLUMN_NAME_ORDER, card.order_in_list);
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Fills in the current time on the caller's own card object, so that object is
                // changed as a side effect.
                if (card.createdDate==null) {
                    card.createdDate = new Date();
                }
                // Stored as text in this pattern, and getCards parses it back with the same
                // pattern, so the two patterns must match.
                values.put(HomeCardEntry.COLUMN_NAME_DATE, format.format(card.createdDate));

                if (database.insert(HomeCardEntry.TABLE_NAME, null, values) == -1) {
                    return false;
                }
                return true;
            }
            cursor.close();
        } catch (Exception e) { }
        return false;
    }

    /**
     * Builds a default card with empty title and config, zero views, not removed, and order -1.
     * Returns false if this type already has a card.
     */
    public boolean addHomeCard(int cardType){
        DBEntityHomeCard card = new DBEntityHomeCard();
        card.title = "";
        card.cardType = cardType;
        card.views = 0;
        card.config = "";
        card.order_in_list = -1;
        card.createdDate = new Date();
        card.removed = false;
        return this.addHomeCard(card);
    }

    /**
     * Returns true whenever the database is open, even if no row had this _ID.
     */
    public Boolean removeCard(String id){
        if (database==null){
            return false;
        }
        database.delete(HomeCardEntry.TABLE_NAME,
                BaseColumns._ID + "=?", new String[]{id});
        return  true;
    }

    /**
     * Returns null both when the database is missing and when the table is empty, so callers must
     * handle null rather than an empty list.
     */
    public List<DBEntityHomeCard> getCards(){
        if(database==null){
            return null;
        }

        String[] fetchOrder = new String[]{
                BaseColumns._ID,
                HomeCardEntry.COLUMN_NAME_TITLE,
                HomeCardEntry.COLUMN_NAME_CONFIG,
                HomeCardEntry.COLUMN_NAME_DATE,
                HomeCardEntry.COLUMN_NAME_ORDER,
                HomeCardEntry.COLUMN_NAME_REMOVED,
                HomeCardEntry.COLUMN_NAME_TYPE,
                HomeCardEntry.COLUMN_NAME_VIEWS
        };
        List<String> fetchList = Arrays.asList(fetchOrder);

        Cursor cursor = database.query(HomeCardEntry.TABLE_NAME,fetchOrder,
                null,null,null,null,HomeCardEntry.COLUMN_NAME_ORDER);

        if (cursor.isAfterLast()){
            cursor.close();
            return null;
        }

        List<DBEntityHomeCard> cardList = new ArrayList<>();
        // get all results
        while(!cursor.isLast()){
            // The cursor starts before the first row, so the loop advances first and stops after
            // the last row is read. For three rows it reads positions 0, 1 and 2.
            cursor.moveToNext();
            DBEntityHomeCard card = new DBEntityHomeCard();
            card.id = cursor.getString(fetchList.indexOf(BaseColumns._ID));
            card.cardType = cursor.getInt(fetchList.indexOf(HomeCardEntry.COLUMN_NAME_TYPE));
            card.title = cursor.getString(fetchList.indexOf(HomeCardEntry.COLUMN_NAME_TITLE));
            card.config = cursor.getString(fetchList.indexOf(HomeCardEntry.COLUMN_NAME_CONFIG));
            card.views = cursor.getInt(fetchList.indexOf(HomeCardEntry.COLUMN_NAME_VIEWS));
            card.order_in_list = cursor.getInt(fetchList.indexOf(HomeCardEntry.COLUMN_NAME_ORDER));
            card.removed = cursor.getInt(fetchList.indexOf(HomeCardEntry.COLUMN_NAME_REMOVED)) == 0 ? false : true;
            try {
                // A date that fails to parse leaves createdDate null on that card, and the row is
                // still kept.
                card.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(cursor.getString(fetchList.indexOf(HomeCardEntry.COLUMN_NAME_DATE)));
            } catch (Exception e) { }
            cardList.add(card);
        }
        cursor.close();

        return cardList;
    }
}
