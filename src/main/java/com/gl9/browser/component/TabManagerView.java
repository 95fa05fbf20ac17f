/*
 * Shows the list of open tabs in a full-screen tab switcher. Tapping a row makes that tab current
 * in the shared TabManager and has MainActivity load it. The add button and the add text both
 * create a new tab from a screenshot of the current screen and load it. The view registers itself
 * as TabManager's listener so it can enable or disable the exit button. updateTabs refreshes the
 * rows after the tab list changes.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.adapter.TabListAdapter;
import com.gl9.browser.tabs.BrowserTab;
import com.gl9.browser.tabs.TabManager;
import com.gl9.browser.tabs.TabManagerListener;
import com.gl9.cloudBrowser.R;

import java.util.ArrayList;

public class TabManagerView extends LinearLayout {
    public MainActivity getMainActivity() {
        return mainActivity;
    }
    public void setMainActivity(MainActivity mainActivity) {
        // The adapter is created in the constructor, so it is normally present and receives the
        // activity as its context.
        if (adapter!=null) {
            adapter.setContext(mainActivity);
        }
        this.mainActivity = mainActivity;
    }

    private MainActivity mainActivity;
    private TabListAdapter adapter;


    public TabManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.tab_manager_view, null);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ImageButton btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.hideTabManager();
            }
        });

        ImageButton btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                createNewTabClicked();
            }
        });

        TextView textAdd = findViewById(R.id.textAdd);
        textAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                createNewTabClicked();
            }
        });

        ListView tabList = findViewById(R.id.tabList);
        adapter = new TabListAdapter();

        tabList.setAdapter(adapter);
        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Log.e("click", "click tab list");
                // The tapped tab is made current in the shared TabManager before MainActivity
                // loads it.
                BrowserTab tab = (BrowserTab)adapter.getItem(pos);
                TabManager.getSharedInstance().setCurrentTab(tab);
                mainActivity.loadTab(tab);
            }
        });

        // Leaving the tab manager is only possible while at least one tab exists
        TabManager.getSharedInstance().setListener(new TabManagerListener() {
            @Override
            public void tabListChanged(ArrayList<BrowserTab> list) {
                if (list.size() == 0) {
                    btnExit.setEnabled(false);
                }
                else {
                    btnExit.setEnabled(true);
                }
            }
        });
    }

    public void createNewTabClicked() {
        // The screenshot is taken before the tab is created and passed to it; afterwards, whatever
        // TabManager reports as current is loaded.
        TabManager.getSharedInstance().createNewTab(mainActivity.getScreenShot());
        mainActivity.loadTab(TabManager.getSharedInstance().getCurrentTab());
    }

    public void updateTabs(){
        // Call this after the tab list changes elsewhere so the rows redraw.
        adapter.notifyDataSetChanged();
    }
}
