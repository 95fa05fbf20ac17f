/*
 * The home page: a list of HomePageAdapter rows (search bar, recommended sites, ad row, hot videos).
 */
package com.gl9.browser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.adapter.HomePageAdapter;

public class HomePage extends ListView {
    private HomePageAdapter adapter;
    private MainWebView webView;

    public HomePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the search field row take focus inside the list.
        setItemsCanFocus(true);
        adapter = new HomePageAdapter(context, 0);
        setAdapter(adapter);
    }

    public void setMainActivity(MainActivity mainActivity) {
        adapter.setActivity(mainActivity);
    }

    /** Fetches the video list again; the rows are rebuilt when it arrives. */
    public void loadData(Context context) {
        adapter.reloadData();
    }

    public void scrollToTop() {
        setSelection(0);
    }

    public void setWebView(MainWebView webView) {
        this.webView = webView;
    }
}
