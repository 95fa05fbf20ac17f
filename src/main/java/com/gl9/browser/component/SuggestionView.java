/*
 * Shows a dropdown of two stacked lists, each 300 dp high. The first is a history ListView of
 * matches, shown while a keyword is typed. The second is a smart-suggestion RecyclerView, shown
 * when the keyword is empty. reSearch switches between them and records which list is active;
 * row-tap analytics use that record for their labels. Becoming visible resets the history list to
 * top entries and reloads suggestions, and a touch on the view's own area hides it.
 * setMainActivity, setHomePage and setAddressbar must be called before use, because the click and
 * touch handlers dereference the fields they set.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.adapter.ShadowListAdapter;
import com.gl9.browser.suggestion.data.SmartSuggestionManager;
import com.gl9.browser.suggestion.view.SmartSuggestionAdapter;
import com.gl9.browser.util.SettingManager;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.browser.util.UIHelper;

public class SuggestionView extends LinearLayout {
    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // A RecyclerView cannot lay out rows without a layout manager, so suggestions appear only
        // after the activity is set.
        smartSuggestionList.setLayoutManager(new LinearLayoutManager(mainActivity));
        smartSuggestionAdapter.setMainActivity(this.mainActivity);
    }

    public void setHomePage(HomePage homePage) {
        this.homePage = homePage;
    }

    public HomePage getHomePage() {
        return homePage;
    }

    public void setAddressbar(TextAddressBar addressbar) {
        this.addressbar = addressbar;
    }

    /**
     * True while a non-empty keyword is shown in the history list; it picks which label the
     * row-tap events carry.
     */
    private boolean hasResearched = false;
    private MainActivity mainActivity;
    private HomePage homePage;
    private TextAddressBar addressbar;
    private final ListView listHistory;
    private ShadowListAdapter listHistoryAdapter;
    private RecyclerView smartSuggestionList;
    private SmartSuggestionAdapter smartSuggestionAdapter;

    public SuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The filtered history list, kept GONE until reSearch receives a keyword.
        listHistory = new ListView(context);
        listHistoryAdapter = new ShadowListAdapter(context);
        listHistory.setAdapter(listHistoryAdapter);
        listHistory.setFadingEdgeLength(0);
        listHistory.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listHistory.setDividerHeight(3);
        listHistory.setDivider(new ColorDrawable(Color.BLACK));
        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries its URL as the view tag
                if (SettingManager.getSharedInstance().getFirstAction()) {
                    if (hasResearched) {
                        StatisticsHelper.sendEvent("3.0 首次动作", "地址栏 Suggestion - 自行搜索", view.getTag().toString());
                    }else {
                        StatisticsHelper.sendEvent("3.0 首次动作", "地址栏 Suggestion - 默认列表", view.getTag().toString());
                    }
                    SettingManager.getSharedInstance().setFirstAction(false);
                }
                if (hasResearched) {
                    StatisticsHelper.sendEvent("3.0 链接分布", "地址栏 Suggestion - 自行搜索", view.getTag().toString());
                    StatisticsHelper.sendEvent("3.0 域名分布","地址栏 Suggestion - 自行搜索",StatisticsHelper.getDomain(view.getTag().toString()));
                } else {
                    StatisticsHelper.sendEvent("3.0 链接分布", "地址栏 Suggestion - 默认列表", view.getTag().toString());
                    StatisticsHelper.sendEvent("3.0 域名分布", "地址栏 Suggestion - 默认列表",StatisticsHelper.getDomain(view.getTag().toString()));
                }
                mainActivity.loadURL((String)view.getTag(), true);
            }
        });


        // Both lists get the same fixed height of 300 dp converted to pixels and truncated by
        // intValue().
        addView(listHistory, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.dpToPixel(context, 300).intValue()));
        listHistory.setVisibility(View.GONE);

        smartSuggestionList = new RecyclerView(context);
        smartSuggestionList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(smartSuggestionList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIHelper.dpToPixel(context, 300).intValue()));

        // The suggestion adapter gets the view's context here, but the activity only arrives later
        // through setMainActivity.
        smartSuggestionAdapter = new SmartSuggestionAdapter();
        smartSuggestionAdapter.setContext(getContext());
        smartSuggestionList.setAdapter(smartSuggestionAdapter);


        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        // The fetch starts once per view instance, from the constructor.
        SmartSuggestionManager.sharedInstance().fetchData(getContext());
    }

    public void reSearch(String keyword) {
        // A null or empty keyword falls back to smart suggestions; a keyword such as "go" filters
        // history through changeList and swaps which list is visible.
        if (keyword != null && keyword.length() != 0) {
            hasResearched = true;

            listHistoryAdapter.changeList(keyword);
            listHistoryAdapter.notifyDataSetChanged();
            listHistory.setVisibility(View.VISIBLE);
            smartSuggestionList.setVisibility(View.GONE);
        } else {
            hasResearched = false;
            listHistory.setVisibility(View.GONE);
            smartSuggestionList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs on every visibility change, hiding included, and resets the history list to its top
        // entries.
        if (listHistoryAdapter!=null) {
            listHistoryAdapter.changeToTopHistories();
            listHistoryAdapter.notifyDataSetChanged();
        }
        // Showing re-reads smart_suggestion.json, so data that fetchData stored since shows up.
        if (visibility == View.VISIBLE && smartSuggestionAdapter != null) {
            smartSuggestionAdapter.reload();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching outside the lists dismisses the suggestions
        setVisibility(View.INVISIBLE);
        addressbar.unSelect();
        homePage.requestFocus();
        // Returning true consumes the touch, and the hide happens on the first event that reaches
        // here, usually the press rather than the release.
        return true;
    }
}
