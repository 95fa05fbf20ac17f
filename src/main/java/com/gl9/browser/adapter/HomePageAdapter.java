/*
 * Builds the home page feed as one mixed list. It holds four fixed header rows (search bar,
 * recommended sites, ad bar, video title), then the video items fetched through VideoDAO, with
 * native ads from SettingManager spliced in by offset. reloadData starts the fetch, and its
 * callback rebuilds itemList and notifies the list. getView chooses how to build each row by the
 * item's runtime class. getItemViewType takes each item's own getViewType so recycled views match.
 * setActivity should be called before rows are built or clicked, because headers and click
 * handlers pass on or call the stored MainActivity.
 */
package com.gl9.browser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.component.RecommendSitesView;
import com.gl9.browser.component.TextSearchBar;
import com.gl9.browser.data.dao.imp.VideoDAO;
import com.gl9.browser.data.dao.imp.VideoDAOCallback;
import com.gl9.browser.data.entity.NewsItem;
import com.gl9.browser.data.entity.VideoItem;
import com.gl9.browser.homepage.HomePageItem;
import com.gl9.browser.homepage.HomePageItemAdBar;
import com.gl9.browser.homepage.HomePageItemRecommendView;
import com.gl9.browser.homepage.HomePageItemSearchBar;
import com.gl9.browser.homepage.HomePageItemVideoTitle;
import com.gl9.browser.homepage.HomePageNativeAd;
import com.gl9.browser.util.PreferenceManager;
import com.gl9.browser.util.SettingManager;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.cloudBrowser.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setActivity is called. Header views built before then receive null, and click
     * handlers read this field when tapped.
     */
    private MainActivity activity;
    public int mode = 0;

    public MainActivity getActivity() {
        return activity;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Never null after construction. handeDataResult rebuilds it on each fetch result.
     */
    private ArrayList<HomePageItem> itemList;

    public HomePageAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        itemList = new ArrayList<>();
        // The list is empty until the VideoDAO callback delivers data, so getCount returns 0 until
        // then.
        reloadData();
    }

    private void fillItemList() {
        if (itemList != null) {
            int numOpened = PreferenceManager.getSharedInstance().getInt("appOpenedCount", 0);
            boolean alreadyRated = PreferenceManager.getSharedInstance().getBool("appHasRated", false);

            // These four adds fix header positions 0 to 3. The native ad offset of 4 in
            // handeDataResult depends on this order.
            itemList.add(new HomePageItemSearchBar());
            itemList.add(new HomePageItemRecommendView());
            itemList.add(new HomePageItemAdBar());
            itemList.add(new HomePageItemVideoTitle());
        }
    }

    public void reloadData() {
        VideoDAO.getSharedInstance().getData(new VideoDAOCallback() {
            @Override
            public void onSuccess(List<VideoItem> result) {
                handeDataResult(result);
            }
        });
    }

    private void handeDataResult(List<? extends HomePageItem> dataResult) {
        // Clearing before refilling keeps repeated reloads from stacking a second set of headers.
        itemList.clear();

        fillItemList();

        // Fetched items follow the headers, starting at index 4.
        itemList.addAll(dataResult);

        // 原生广告
        if (SettingManager.getSharedInstance().nativeAdList != null) {
            for (HomePageNativeAd nativeAD : SettingManager.getSharedInstance().nativeAdList) {
                // An ad's position counts from the first row after the headers. Position 0 goes to
                // index 4 and position 2 to index 6. Ads are inserted in list order, so each
                // insertion shifts the rows behind it. An ad is dropped unless its index is below
                // the current size. With 4 headers and 2 videos the size is 6, so position 2
                // (index 6) is skipped.
                int position = 4 + nativeAD.position;
                if (itemList.size() > position) {
                    itemList.add(position, nativeAD);
                }
            }
        }

        // Both notifications are sent: invalidated first, then changed.
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (itemList == null) {
            return 0;
        }
        return itemList.size();
    }

    @Override
    public int getViewTypeCount() {
        // AdapterView needs every value from getItemViewType, except IGNORE_ITEM_VIEW_TYPE, to be
        // at least 0 and below this count.
        return 11;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions return IGNORE_ITEM_VIEW_TYPE, a type AdapterView never recycles.
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position).getViewType();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }


    @Override
    public Object getItem(int position) {
        // Items are not exposed through getItem. Rows are read from itemList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Out-of-range positions hand back the given view unchanged, which may be null.
        if (position < 0 || position >= itemList.size()) {
            return convertView;
        }

        final HomePageItem item = itemList.get(position);
        // Header and ad bar rows are built only when convertView is null. A recycled view is
        // returned as is, relying on its view type to match. Video, news and native ad rows rebind
        // on every call.
        if (item instanceof HomePageItemSearchBar) {
            if (convertView == null) {
                convertView = new TextSearchBar(context, null);
                ((TextSearchBar) convertView).setMainActivity(activity);
            }
        } else if (item instanceof HomePageItemAdBar) {
            Log.e("config",SettingManager.getSharedInstance().getAdType()+"");
            if (convertView == null) {

                // The ad type is read only when a new view is built. A recycled ad bar keeps the
                // layout it was first given even if the setting changes later.
                if (SettingManager.getSharedInstance().getAdType() == SettingManager.AD_ADMOB) {
                    convertView = View.inflate(context, R.layout.home_page_title, null);

                    final ImageView adPlaceHolder = convertView.findViewById(R.id.adPlaceHolder);
                    AdView adView = convertView.findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                    // Hides the placeholder image once the banner loads. The null check covers a
                    // layout without that image.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (adPlaceHolder != null) {
                                adPlaceHolder.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (SettingManager.getSharedInstance().getAdType() == SettingManager.AD_INMOBI) {
                    // The second ad type gets its own layout, and no ad request is made for it
                    // here.
                    convertView = View.inflate(context, R.layout.home_page_title_inmobi, null);
                } else {

                    Log.e("config","no ad");


                    // Any other ad type value falls through to the layout without an ad.
                    convertView = View.inflate(context, R.layout.home_page_title_no_ad, null);
                }
            }
        } else if (item instanceof HomePageItemRecommendView) {
            if (convertView == null) {
                convertView = new RecommendSitesView(context);
                ((RecommendSitesView) convertView).setMainActivity(activity);
            }
        } else if (item instanceof HomePageItemVideoTitle) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.home_page_title_hotvideo_new, null);
            }
        } else if (item instanceof VideoItem) {
            convertView = buildVideoItem((VideoItem) item, convertView);
        } else if (item instanceof NewsItem) {
            convertView = buildNewsItem((NewsItem) item, convertView);
        } else if (item instanceof HomePageNativeAd) {
            // Native ad rows are inflated once per view, but every field below is rebound on each
            // call, so a recycled row shows the current ad.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.home_page_native_ad, null);
            }
            final HomePageNativeAd nativeAD = (HomePageNativeAd) item;
            final RelativeLayout nadView = convertView.findViewById(R.id.nADView);
            final ImageView nadImage = convertView.findViewById(R.id.nADIcon);
            TextView nadTitle = convertView.findViewById(R.id.nADTitle);
            TextView nadDesc = convertView.findViewById(R.id.nADDesc);

            // icon
            if (nativeAD.icon != null && nadImage != null) {
                // Picasso tries only its cache first. On a cache miss the error callback loads the
                // same icon again with network access allowed.
                Picasso.get().load(nativeAD.icon).networkPolicy(
                        NetworkPolicy.OFFLINE).noFade().into(nadImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get().load(nativeAD.icon).noFade().into(nadImage);
                    }
                });
            }

            // title
            if (nativeAD.title != null && nadTitle != null) {
                nadTitle.setText(nativeAD.title);
            }

            // desc
            if (nativeAD.desc != null && nadDesc != null) {
                nadDesc.setText(nativeAD.desc);
            }

            // Clearing the listener when there is no link stops a recycled row from keeping the
            // previous ad's click target.
            if (nativeAD.link != null) {

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsHelper.sendEvent("3.2 原生广告点击", nativeAD.link);
                        activity.loadURL(nativeAD.link, true);
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

            // Each bind issues a new express ad request. When it loads, the fallback native view
            // is hidden and the express ad shown in its place.
            final NativeExpressAdView adView = convertView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nadView.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                }
            });
            // The listener is attached before the request is sent, so the load callback is already
            // in place.
            adView.loadAd(adRequest);
        }

        return convertView;
    }

    /**
     * Binds a news row. Title and image are set only when their views exist in the layout, and a
     * new click listener is set each time so it refers to this item.
     */
    private View buildNewsItem(final NewsItem item, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_page_hotnews_item, null);
        }

        TextView textTitle = convertView.findViewById(R.id.newsTitle);
        if (textTitle != null) {
            textTitle.setText(item.title);
        }

        final ImageView imgVIew = convertView.findViewById(R.id.newsImage);
        if (imgVIew != null) {
            // Same cache-first load as the native ad icon, with a network retry on failure.
            Picasso.get().load(item.logoURL).noFade().networkPolicy(NetworkPolicy.OFFLINE).into(imgVIew, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    Picasso.get().load(item.logoURL).noFade().into(imgVIew);
                }
            });
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("3.6 首页首页推荐新闻点击情况", item.title, item.url);

                // The first-action flag is shared app-wide. Only the first tap that finds it set
                // sends the first-action event and clears it, while every tap sends the link and
                // domain distribution events.
                if (SettingManager.getSharedInstance().getFirstAction()) {
                    StatisticsHelper.sendEvent("3.0 首次动作", "首页推荐新闻", item.url);
                    SettingManager.getSharedInstance().setFirstAction(false);
                }
                StatisticsHelper.sendEvent("3.0 链接分布", "首页推荐新闻", item.url);
                StatisticsHelper.sendEvent("3.0 域名分布", "首页推荐新闻", StatisticsHelper.getDomain(item.url));

                activity.loadURL(item.url, true);
            }
        });

        return convertView;
    }

    /**
     * Binds a video row the same way as buildNewsItem, adding a duration field and using the
     * video's image URL.
     */
    private View buildVideoItem(final VideoItem item, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_page_hotvideo_item, null);
        }

        TextView textTitle = convertView.findViewById(R.id.textTitle);
        if (textTitle != null) {
            textTitle.setText(item.title);
        }

        TextView textDuration = convertView.findViewById(R.id.textDuration);
        if (textDuration != null) {
            textDuration.setText(item.duration);
        }

        final ImageView imgVIew = convertView.findViewById(R.id.videoImage);
        if (imgVIew != null) {
            Picasso.get().load(item.imgURL).noFade().networkPolicy(NetworkPolicy.OFFLINE).into(imgVIew, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    Picasso.get().load(item.imgURL).noFade().into(imgVIew);
                }
            });
        }

        // The listener is replaced on every bind so a recycled row opens the item it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("2.8 首页热门视频点击情况", item.title, item.url);

                if (SettingManager.getSharedInstance().getFirstAction()) {
                    StatisticsHelper.sendEvent("3.0 首次动作", "首页热门视频", item.url);
                    SettingManager.getSharedInstance().setFirstAction(false);
                }
                StatisticsHelper.sendEvent("3.0 链接分布", "首页热门视频", item.url);
                StatisticsHelper.sendEvent("3.0 域名分布", "首页热门视频", StatisticsHelper.getDomain(item.url));

                activity.loadURL(item.url, true);
            }
        });

        return convertView;
    }

}
