/*
 * Lists open browser tabs by reading TabManager's shared instance on every call, with no local
 * copy, so the count and rows follow TabManager's current list. Each row shows the tab's title, or
 * the home page label, and its screenshot. Tapping the content makes that tab current and loads it
 * in MainActivity. Tapping close removes the tab and refreshes the list. setContext must be called
 * before any row is drawn, because rows are inflated with the stored activity.
 */
package com.gl9.browser.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.tabs.BrowserTab;
import com.gl9.browser.tabs.TabManager;
import com.gl9.cloudBrowser.R;

@SuppressWarnings("ALL")
public class TabListAdapter extends BaseAdapter {

    private MainActivity mainActivity;

    /**
     * Both inflation and tab loading use this activity, so it must be set before the list shows
     * rows.
     */
    public void setContext(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public int getCount() {
        return TabManager.getSharedInstance().getTabCount();
    }

    @Override
    public Object getItem(int position) {
        return TabManager.getSharedInstance().getTabList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mainActivity, R.layout.tab_view, null);
        }
        BrowserTab tab = TabManager.getSharedInstance().getTabList().get(position);

        TextView title = convertView.findViewById(R.id.textTitle);
        ImageButton closeButton = convertView.findViewById(R.id.btnClose);
        // The close handler removes by the position captured at bind time. notifyDataSetChanged
        // then rebinds the rows, so later handlers capture the shifted positions.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tab", "tab close clicked");

                TabManager.getSharedInstance().removeTabAtIndex(position);
                notifyDataSetChanged(); // 刷新数据源
            }
        });

        LinearLayout layout = convertView.findViewById(R.id.tabContent);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is fetched again at click time by position, not taken from the tab bound
                // when the row was drawn.
                BrowserTab tab = (BrowserTab) getItem(position);
                TabManager.getSharedInstance().setCurrentTab(tab);
                mainActivity.loadTab(tab);
            }
        });

        // Home page tabs show a fixed label instead of their page title.
        if (tab.isHomePage()) {
            title.setText(R.string.home_page);
        } else {
            title.setText(tab.getTitle());
        }

        ImageView tabImage = convertView.findViewById(R.id.tabImage);
        tabImage.setImageBitmap(tab.getScreenShot());

        return convertView;
    }
}
