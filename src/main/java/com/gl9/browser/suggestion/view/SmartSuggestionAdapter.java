/*
 * Feeds the smart-suggestion list to a RecyclerView, taking its data from
 * SmartSuggestionManager.getItems. getItemViewType maps each item's class to a type code, and
 * onCreateViewHolder inflates that type's layout. The holder constructor finds the views and
 * attaches click and ad behaviour once, while onBindViewHolder fills in text and icons on every
 * bind. Clicks open pages through the MainActivity from setMainActivity, which is read when the
 * click happens. setContext must be called before holders are created, or ad rows stay empty.
 * reload re-reads the file and redraws the whole list.
 */
package com.gl9.browser.suggestion.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.component.CommonAdView;
import com.gl9.browser.suggestion.data.SmartSuggestionManager;
import com.gl9.browser.suggestion.viewitem.AdSuggestionItem;
import com.gl9.browser.suggestion.viewitem.HotSuggestionItem;
import com.gl9.browser.suggestion.viewitem.SearchSuggestionItem;
import com.gl9.browser.suggestion.viewitem.SiteSuggestionItem;
import com.gl9.browser.suggestion.viewitem.SuggestionItem;
import com.gl9.browser.util.SettingManager;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.cloudBrowser.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SmartSuggestionAdapter extends RecyclerView.Adapter<SmartSuggestionAdapter.SmartSuggestionItemHolder> {

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and the holder; any value that
     * matches none of them gets the placeholder layout.
     */
    private static int TYPE_UNKNOWN = -1;
    private static int TYPE_HOT = 1;
    private static int TYPE_SEARCH = 2;
    private static int TYPE_SITE = 3;
    private static int TYPE_AD = 4;

    private MainActivity mainActivity;
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Items in display order; reload replaces the list wholesale and nothing edits it in place.
     */
    private List<SuggestionItem> dataList;

    public SmartSuggestionAdapter() {
        super();

        // Loads data at construction, so the list has content before any setter runs; the file is
        // read synchronously on the constructing thread.
        reload();
    }

    /**
     * Needed after fetchData's write for new content to appear. notifyDataSetChanged rebinds every
     * row because the old and new lists are not compared.
     */
    public void reload() {
        dataList = SmartSuggestionManager.sharedInstance().getItems();

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SmartSuggestionItemHolder holder, int position) {
        // Ad and unknown items match no branch, so their rows keep only what the holder set up at
        // creation.
        SuggestionItem suggestionItem = dataList.get(position);

        if (suggestionItem instanceof SearchSuggestionItem) {
            if (null != holder.textSearch) {
                holder.textSearch.setText(((SearchSuggestionItem)suggestionItem).keyword);
            }
        } else if (suggestionItem instanceof SiteSuggestionItem) {
            if (null != holder.textTitle) {
                holder.textTitle.setText(((SiteSuggestionItem)suggestionItem).title);
            }
            if (null != holder.textURL) {
                holder.textURL.setText(((SiteSuggestionItem)suggestionItem).url);
            }
        } else if (suggestionItem instanceof HotSuggestionItem) {

            List<HotSuggestionNodeItem> list = ((HotSuggestionItem)suggestionItem).list;

            // Only min(nodes, buttons) tiles are filled: with five buttons, a sixth node is
            // ignored, and with three nodes, buttons four and five are cleared.
            if (null != holder.btnList && null != list) {
                for (int i=0; i<list.size() && i<holder.btnList.size(); i++) {

                    HotSuggestionNodeItem item = list.get(i);
                    final SuggestionHotItemButton btn = holder.btnList.get(i);

                    btn.getTextTitle().setText(item.title);
                    // Gray marks a tile whose icon has not loaded yet; it is reset on every bind
                    // because holders are reused.
                    btn.getBtnHot().setBackgroundColor(Color.LTGRAY);
                    // The first attempt uses only the local cache (OFFLINE), so cached icons
                    // appear without a request. On a miss, the error callback retries with the
                    // network allowed, and either success clears the gray background.
                    Picasso.get()
                            .load(item.icon)
                            .noFade()
                            .fit()
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .into(btn.getBtnHot(), new Callback() {
                                @Override
                                public void onSuccess() {
                                    btn.getBtnHot().setBackgroundColor(Color.TRANSPARENT);
                                }

                                @Override
                                public void onError(Exception e) {
                                    Picasso.get()
                                            .load(item.icon)
                                            .noFade()
                                            .fit()
                                            .into(btn.getBtnHot(), new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    btn.getBtnHot().setBackgroundColor(Color.TRANSPARENT);
                                                }

                                                @Override
                                                public void onError(Exception e) {

                                                }
                                            });
                                }
                            });


                    // Each button's listener opens its own node's URL; rebinding replaces the
                    // listener along with the node.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatisticsHelper.sendEvent("4.4 智能 Suggestion", "热门推荐", item.url);
                            if (mainActivity != null) {
                                mainActivity.loadURL(item.url, true);
                            }
                        }
                    });
                }
                for (int i = list.size(); i < holder.btnList.size(); i++) {
                    SuggestionHotItemButton btn = holder.btnList.get(i);
                    btn.getTextTitle().setText("");
                    Picasso.get().cancelRequest(btn.getBtnHot());
                    btn.getBtnHot().setImageDrawable(null);
                    btn.setOnClickListener(null);
                }
            } // end if
        }
    }


    @Override
    public SmartSuggestionItemHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Each type gets its own layout. The type is passed to the holder because the holder picks
        // which view ids to look up and which behaviour to wire from it.
        if (type == TYPE_SEARCH) {
            // 搜索建议
            // R.layout.suggestion_search
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.suggestion_search, viewGroup, false);
            return new SmartSuggestionItemHolder(view, type);
        } else if (type == TYPE_SITE) {
            // 网址
            // R.layout.suggestion_site
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.suggestion_site, viewGroup, false);
            return new SmartSuggestionItemHolder(view, type);
        } else if (type == TYPE_HOT) {
            // 热门推荐
            // R.layout.suggestion_hot
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.suggestion_hot, viewGroup, false);
            return new SmartSuggestionItemHolder(view, type);
        } else if (type == TYPE_AD) {
            // 广告
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.suggestion_ad, viewGroup, false);
            return new SmartSuggestionItemHolder(view, type);
        } else {
            // 未知，返回一个占位的view
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.suggestion_unknown, viewGroup, false);
            return new SmartSuggestionItemHolder(view, type);
        }
    }

    /**
     * Out-of-range positions and unrecognized item classes both map to TYPE_UNKNOWN, which selects
     * the placeholder layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (null != dataList && position >= 0 && position < dataList.size()) {
            SuggestionItem item = dataList.get(position);
            if (item instanceof HotSuggestionItem) {
                return TYPE_HOT;
            } else if (item instanceof SearchSuggestionItem) {
                return TYPE_SEARCH;
            } else if (item instanceof SiteSuggestionItem) {
                return TYPE_SITE;
            } else if (item instanceof AdSuggestionItem) {
                return TYPE_AD;
            } else {
                return TYPE_UNKNOWN;
            }
        } else {
            return TYPE_UNKNOWN;
        }
    }

    @Override
    public int getItemCount() {
        if (null == dataList) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    /**
     * Holds the views for one row type; fields for other types stay null, which is why
     * onBindViewHolder checks each one before use.
     */
    public class SmartSuggestionItemHolder extends RecyclerView.ViewHolder {
        private TextView textSearch;

        private TextView textTitle;
        private TextView textURL;

        private List<SuggestionHotItemButton> btnList;

        public SmartSuggestionItemHolder(View itemView, int type) {
            super(itemView);

            if (type == TYPE_SEARCH) {
                // 搜索建议
                View view = itemView.findViewById(R.id.textSearch);
                if (view != null && view instanceof TextView) {
                    textSearch = (TextView) view;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The keyword is read from the TextView at click time, so it reflects the
                        // latest bind. It is appended after '#q=' in the search address, so 'puma'
                        // becomes the q value.
                        if (mainActivity != null && textSearch != null) {
                            StatisticsHelper.sendEvent("4.4 智能 Suggestion", "搜索", textSearch.getText().toString());
                            String urlStr = "https://www.google.com/#q=" + Uri.encode(textSearch.getText().toString());
                            mainActivity.loadURL(urlStr, true);
                        }
                    }
                });
            } else if (type == TYPE_SITE) {
                // 网址
                View view = itemView.findViewById(R.id.textTitle);
                if (view != null && view instanceof TextView) {
                    textTitle = (TextView) view;
                }
                view = itemView.findViewById(R.id.textURL);
                if (view != null && view instanceof TextView) {
                    textURL = (TextView) view;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the URL text exactly as displayed, which comes from the bound
                        // SiteSuggestionItem.
                        if (mainActivity != null && textURL != null) {
                            StatisticsHelper.sendEvent("4.4 智能 Suggestion", "网址", textURL.getText().toString());
                            mainActivity.loadURL(textURL.getText().toString(), true);
                        }
                    }
                });
            } else if (type == TYPE_HOT) {
                // 热门推荐
                btnList = new ArrayList<>();

                SuggestionHotItemButton btn;
                // Button order fixes tile order: node i goes to btn_(i+1), and these five ids cap
                // how many nodes can show.
                btn = itemView.findViewById(R.id.btn_1);btnList.add(btn);
                btn = itemView.findViewById(R.id.btn_2);btnList.add(btn);
                btn = itemView.findViewById(R.id.btn_3);btnList.add(btn);
                btn = itemView.findViewById(R.id.btn_4);btnList.add(btn);
                btn = itemView.findViewById(R.id.btn_5);btnList.add(btn);

            } else if (type == TYPE_AD) {
                // 广告
                if (context != null) {
                    CommonAdView adView = CommonAdView.createByAdType(SettingManager.getSharedInstance().getAdType(),
                            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                            context);

                    RelativeLayout adContainer = itemView.findViewById(R.id.adContainer);
                    adContainer.addView(adView);

                    adView.loadAd();
                }
            }
        }
    } // end of class
}
