/*
 * List adapter that shows the bookmarks returned by DBSourceBookmarks' top-bookmark query as title
 * and URL rows. reload swaps in a fresh result and notifies the list. clear empties the bookmark
 * store through BookmarkManager and then reloads, so the rows match the store after each change.
 */
package com.gl9.browser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gl9.browser.component.SiteHistoryView;
import com.gl9.browser.database.DBSourceBookmarks;
import com.gl9.browser.database.entity.DBEntityBookmark;
import com.gl9.browser.history.BookmarkManager;
import com.gl9.cloudBrowser.R;

import java.util.List;

public class BookmarkListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds whatever getTopBookmarks returned. getCount and getItem treat a null result as an
     * empty list.
     */
    private List<DBEntityBookmark> dataArray;

    public BookmarkListAdapter(Context context, SiteHistoryView historyView) {
        this.context = context;
        this.historyView = historyView;

        // Loading during construction gives the first layout pass its rows.
        reload();
    }

    public void clear() {
        BookmarkManager.sharedInstance().clearBookmarks();
        reload();
    }

    public void reload() {
        dataArray = DBSourceBookmarks.sharedInstance().getTopBookmarks();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataArray == null) {
            return 0;
        }
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        if (dataArray != null && position >= 0 && position < dataArray.size()) {
            return dataArray.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private SiteHistoryView historyView;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_history_item, null);
        }

        // No bounds check here. The list only asks for positions below getCount, which reads this
        // same list.
        DBEntityBookmark bookmark = dataArray.get(position);
        TextView textTitle = convertView.findViewById(R.id.textTitle);
        textTitle.setText(bookmark.title);

        TextView textUrl = convertView.findViewById(R.id.textUrl);
        textUrl.setText(bookmark.url);

        return convertView;
    }
}
