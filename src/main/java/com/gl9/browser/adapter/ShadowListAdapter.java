/*
 * Suggestion list drawn from browsing history. It starts with the top histories. changeList swaps
 * in the histories matching a keyword and remembers that keyword, so getView can highlight its
 * first occurrence in each URL. Each row is tagged with its URL. Neither change method notifies
 * observers, so the list redraws only when notifyDataSetChanged is called separately.
 */
package com.gl9.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gl9.browser.history.HistoryDataSource;
import com.gl9.browser.history.SiteHistory;
import com.gl9.cloudBrowser.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ShadowListAdapter extends BaseAdapter {
    private Context context;
    private HistoryDataSource dataSource;
    private List<SiteHistory> dataArray;

    public ShadowListAdapter(Context context) {
        this.context = context;

        dataSource = new HistoryDataSource(context);
        dataSource.open();
        changeToTopHistories();
    }

    public void changeToTopHistories() {
        // curKeyword is left as it was, so URLs from this list are still highlighted with the last
        // keyword given to changeList.
        dataArray = dataSource.getTopHistories();
    }

    public void changeList(String keyword) {
        curKeyword = keyword;
        List<SiteHistory> list = dataSource.getHistoriesByKeyword(keyword);
        // A null query result leaves the previous rows and count unchanged. The keyword has
        // already been updated.
        if (list == null) {
            return;
        }
        // The existing list is refilled in place, or a new one is created if none exists yet.
        if (dataArray != null) {
            dataArray.clear();
        } else {
            dataArray = new ArrayList<>();
        }
        dataArray.addAll(list);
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private String curKeyword;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shadow_list_item, null);
        }

        SiteHistory history = dataArray.get(position);
        TextView textTitle = convertView.findViewById(R.id.textTitle);
        textTitle.setText(history.getTitle());

        TextView textUrl = convertView.findViewById(R.id.textUrl);
        String url = history.getUrl();

        int start = -1;
        if (curKeyword != null) {
            start = url.indexOf(curKeyword);
        }
        if (start != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder(url);
            // The colour and background spans cover exactly the keyword. Exclusive bounds keep
            // them from growing if the text is edited next to them.
            style.setSpan(new ForegroundColorSpan(Color.rgb(50, 50, 240)), start, start + curKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new BackgroundColorSpan(Color.rgb(240, 240, 240)), start, start + curKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textUrl.setText(style);
        } else {
            textUrl.setText(url);
        }
        // The tag carries the raw URL, without highlight spans.
        convertView.setTag(history.getUrl());
        return convertView;
    }
}
