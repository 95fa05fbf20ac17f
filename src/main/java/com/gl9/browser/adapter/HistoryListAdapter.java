/*
 * Adapter for browsing history. It opens its own HistoryDataSource when built and loads histories
 * ordered by date on each reload. Each history becomes a title and URL row in view_history_item.
 * clear deletes all history through the data source and then reloads, so the list shows the
 * emptied store right away.
 */
package com.gl9.browser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gl9.browser.component.SiteHistoryView;
import com.gl9.browser.history.HistoryDataSource;
import com.gl9.browser.history.SiteHistory;
import com.gl9.browser.util.LogHelper;
import com.gl9.cloudBrowser.R;

import java.util.List;

@SuppressWarnings("ALL")
public class HistoryListAdapter extends BaseAdapter {
    private Context context;
    private HistoryDataSource dataSource;
    private List<SiteHistory> dataArray;

    public HistoryListAdapter(Context context, SiteHistoryView historyView) {
        this.context = context;
        this.historyView = historyView;

        dataSource = new HistoryDataSource(context);
        // The source is opened before reload because reload queries it at once.
        dataSource.open();
        reload();
    }

    public void clear() {
        dataSource.clearAllHistory();
        reload();
    }

    public void reload() {
        // The list is replaced, not merged, and observers are notified so the view redraws with
        // the new order.
        dataArray = dataSource.getHistoriesOrderByDate();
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
        // Every row reports id 0.
        return 0;
    }

    private SiteHistoryView historyView;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs every row bind with its position.
        LogHelper.log("history list: " + position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_history_item, null);
        }

        // Indexed without a check. Positions come from the list view and stay below getCount.
        SiteHistory history = dataArray.get(position);
        TextView textTitle = convertView.findViewById(R.id.textTitle);
        textTitle.setText(history.getTitle());

        TextView textUrl = convertView.findViewById(R.id.textUrl);
        textUrl.setText(history.getUrl());

        return convertView;
    }
}
