/*
 * Lays out the home page's grid of recommended sites. Construction reads the saved site list from
 * internal storage and creates one RecommendSiteButton per site. Each button's click handler
 * records analytics, reports the click to a server and opens the site in the main activity. The
 * tiles are built once and kept in siteButtonLayouts, in the same index order as sites. relayout
 * only detaches the tiles and regroups them into horizontal rows for the current orientation, and
 * it runs again on every configuration change.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.gl9.browser.MainActivity;
import com.gl9.browser.entity.RecommendSite;
import com.gl9.browser.util.BehaveHelper;
import com.gl9.browser.util.HomePageRecommendsHelper;
import com.gl9.browser.util.SettingManager;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.browser.util.StringHelper;
import com.gl9.browser.util.UIHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RecommendSitesView extends LinearLayout {
    /**
     * Null when nothing is stored; relayout then returns at once and the view stays empty.
     */
    List<RecommendSite> sites;
    /**
     * Holds the tile for sites.get(i) at index i; relayout indexes it by the sites count, so both
     * lists must have the same length.
     */
    List<LinearLayout> siteButtonLayouts;

    /**
     * Row containers built by the latest relayout; they are emptied and dropped before each new
     * layout.
     */
    List<LinearLayout> lines;

    private MainActivity mainActivity;

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Runs after setOrientation(VERTICAL) in the constructor, so the rows that relayout adds stack
     * top to bottom.
     */
    private void initView(Context context) {
        lines = new ArrayList<>();

        setGravity(Gravity.CENTER_HORIZONTAL);

        sites = HomePageRecommendsHelper.openRecommendFromInternalStorage(this.getContext().getApplicationContext());
        siteButtonLayouts = new ArrayList<>();
        if (sites != null) {
            for (int i = 0; i < sites.size(); i++) {
                final RecommendSite site = sites.get(i);

                RecommendSiteButton siteButton = new RecommendSiteButton(getContext());
                siteButton.bindSite(site);
                siteButton.setListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first-action flag is cleared by the first tap that reaches here, so
                        // the first-action event is sent only while the flag is still set.
                        if (SettingManager.getSharedInstance().getFirstAction()) {
                            StatisticsHelper.sendEvent("3.0 首次动作", "首页推荐站点", site.getUrl());
                            SettingManager.getSharedInstance().setFirstAction(false);
                        }
                        StatisticsHelper.sendEvent("3.0 链接分布", "首页推荐站点", site.getUrl());
                        StatisticsHelper.sendEvent("3.0 域名分布", "首页推荐站点", StatisticsHelper.getDomain(site.getUrl()));
                        StatisticsHelper.sendEvent("2.4:First Page Load", "Home Page Recommend Item", site.getUrl());
                        Hashtable<String, String> data = new Hashtable<>();
                        data.put("url", site.getUrl());
                        data.put("title", site.getTitle());
                        BehaveHelper.sharedInstance().sendEvent(BehaveHelper.BH_RECOMMEND_SITE, "url", site.getUrl(), "title", site.getTitle());
                        // The Firebase event, the server report and the page load happen only when
                        // a main activity has been set; without one, a tap records just the events
                        // above.
                        if (mainActivity != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("action", site.getUrl());
                            FirebaseAnalytics.getInstance(getContext()).logEvent("推荐站点", bundle);

                            // Report the clicked site to the server; the response is ignored
                            OkHttpClient client = new OkHttpClient();
                            String url = "http://recommend.example/siteurl/" + site.getId();

                            Log.e("site url", url);

                            Request request = new Request.Builder()
                                    .url(url)
                                    .build();
                            // enqueue runs the request on OkHttp's background threads, so the
                            // click never waits on it; the reply is closed unread and the outcome is
                            // dropped.
                            client.newCall(request)
                                    .enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {

                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            response.close();
                                        }
                                    });

                            // Opens the site right after the report is queued, without waiting for
                            // any reply.
                            mainActivity.loadURL(site.getUrl(), true);
                        }
                    }
                });

                siteButtonLayouts.add(siteButton);
            }
        }

        // The first layout uses the orientation at construction time; later changes arrive through
        // onConfigurationChanged.
        int ori = getResources().getConfiguration().orientation;
        relayout(ori);
    }

    /**
     * Returns early when no sites were loaded, or before initView has created lines.
     */
    private void relayout(int orientation) {
        if (lines == null || sites == null) {
            return;
        }

        // Each tile must leave its old row before it is added to a new one, because a view can
        // have only one parent and addView throws otherwise. Removing the rows from this view
        // alone would leave the tiles attached to them.
        for (LinearLayout ll : lines) {
            ll.removeAllViews();
        }
        removeAllViews();
        lines.clear();

        // Landscape puts every site in a single horizontal row with 10 dp start padding and 8 dp
        // bottom padding, however many sites there are.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setPadding(UIHelper.dpToPixel(getContext(), 10), 0, 0, UIHelper.dpToPixel(getContext(), 8));
            lines.add(linearLayout);
            addView(linearLayout);
            if (sites != null) {
                for (int i = 0; i < sites.size(); i++) {
                    LinearLayout siteButtonLayout = siteButtonLayouts.get(i);
                    LayoutParams ll = new LayoutParams(UIHelper.dpToPixel(getContext(), 45), UIHelper.dpToPixel(getContext(), 60));

                    // Each landscape tile is 45 by 60 dp with a 5 dp top margin and an 11 dp right
                    // margin, so it takes 56 dp of row width.
                    ll.setMargins(UIHelper.dpToPixel(getContext(), 0), UIHelper.dpToPixel(getContext(), 5), UIHelper.dpToPixel(getContext(), 11), UIHelper.dpToPixel(getContext(), 0));
                    siteButtonLayout.setLayoutParams(ll);
                    linearLayout.addView(siteButtonLayout);
                }
            }
        } else {
            if (sites != null) {
                LinearLayout linearLayout = null;
                for (int i = 0; i < sites.size(); i++) {
                    // Portrait: five sites per row
                    if (i % 5 == 0) {
                        linearLayout = new LinearLayout(getContext());
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, 0);
                        linearLayout.setLayoutParams(layoutParams);
                        lines.add(linearLayout);
                        addView(linearLayout);
                    }
                    LinearLayout siteButtonLayout = siteButtonLayouts.get(i);
                    LayoutParams ll = new LayoutParams(UIHelper.dpToPixel(getContext(), 45), UIHelper.dpToPixel(getContext(), 60));

                    // A portrait tile is 45 dp wide plus a 14 dp right margin, 59 dp in all, so a
                    // full row of five needs 295 dp plus the 20 dp left padding.
                    ll.setMargins(UIHelper.dpToPixel(getContext(), 0), UIHelper.dpToPixel(getContext(), 8), UIHelper.dpToPixel(getContext(), 14), UIHelper.dpToPixel(getContext(), 0));
                    // Only the last tile gets a 10 dp bottom margin, which makes the final row
                    // taller and leaves space below the grid.
                    if (i == sites.size() - 1) {
                        ll.setMargins(UIHelper.dpToPixel(getContext(), 0), UIHelper.dpToPixel(getContext(), 8), UIHelper.dpToPixel(getContext(), 14), UIHelper.dpToPixel(getContext(), 10));
                    }
                    siteButtonLayout.setLayoutParams(ll);
                    // Set on the current row for every tile; repeated calls just set the same 20
                    // dp padding again.
                    linearLayout.setPadding(UIHelper.dpToPixel(getContext(), 20), 0, 0, 0);
                    linearLayout.addView(siteButtonLayout);
                }
            }
        }
    }

    /**
     * Rebuilds the rows when the orientation changes. Android calls this only when the activity
     * handles configuration changes itself instead of being recreated.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        relayout(newConfig.orientation);
    }

    private void setButtonImageFromIndex(RecommendSite site, ImageButton button) {
        Drawable d = null;
        if (site.getLogo().startsWith("asset://")) {
            d = readImageFromAssets("homesites/" + site.getLogo().substring(8));
        } else {
            d = readImageFromInternal(site.getLogo());
        }
        if (d != null) {
            button.setBackgroundDrawable(d);
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded; an open failure is printed and not
     * rethrown.
     */
    private Drawable readImageFromAssets(String fileName) {
        Drawable imageDrawable = null;
        try {
            InputStream inputstream = getContext().getAssets().open(fileName);
            imageDrawable = Drawable.createFromStream(inputstream, null);
            inputstream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return imageDrawable;
    }

    private Drawable readImageFromInternal(String imgName) {
        Drawable imageDrawable = null;
        // openFileInput accepts only a plain file name in the app's private files directory, so
        // just the last path segment is used; a missing file returns null without logging.
        String fileName = StringHelper.getLastPathComponent(imgName);
        try {
            InputStream inputstream = getContext().openFileInput(fileName);
            imageDrawable = Drawable.createFromStream(inputstream, null);
            inputstream.close();
        } catch (IOException e) {
        }
        return imageDrawable;
    }

    /**
     * Sets vertical orientation before initView so the rows stack; the padding added afterwards
     * only shifts the finished grid.
     */
    public RecommendSitesView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initView(context);

        // Leaves an 8 dp gap above the first row.
        setPadding(0, UIHelper.dpToPixel(this.getContext(), 8), 0, 0);
    }
}
