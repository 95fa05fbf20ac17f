/*
 * Turns the smart-suggestion JSON into suggestion item lists and refreshes that JSON from a
 * server. getSuggestionItems and getItems each parse the text loaded for smart_suggestion.json.
 * The first builds address-bar keyword and URL items; the second builds the view items the
 * suggestion list shows, including hot groups and ad slots. fetchData posts encoded device info
 * and, on a reply, overwrites the private file smart_suggestion.json with the raw body. Parsing
 * and fetching share only that file name, and nothing here tells a reader that new content
 * arrived.
 */
package com.gl9.browser.suggestion.data;

import android.content.Context;
import android.util.Log;

import com.gl9.addressbar.list.item.SuggestionItem;
import com.gl9.addressbar.list.item.SuggestionKeywordItem;
import com.gl9.addressbar.list.item.SuggestionURLItem;
import com.gl9.browser.suggestion.view.HotSuggestionNodeItem;
import com.gl9.browser.suggestion.viewitem.AdSuggestionItem;
import com.gl9.browser.suggestion.viewitem.HotSuggestionItem;
import com.gl9.browser.suggestion.viewitem.SearchSuggestionItem;
import com.gl9.browser.suggestion.viewitem.SiteSuggestionItem;
import com.gl9.browser.util.AssetsHelper;
import com.gl9.browser.util.CryptoHelper;
import com.gl9.browser.util.DeviceInfo;
import com.gl9.browser.util.StatisticsHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SmartSuggestionManager {
    /**
     * Lazily created single instance, set on the first sharedInstance() call and never reset here.
     */
    private static SmartSuggestionManager _sharedInstance;

    public static SmartSuggestionManager sharedInstance() {
        if (null == _sharedInstance) {
            _sharedInstance = new SmartSuggestionManager();
        }

        return _sharedInstance;
    }

    /**
     * Public, so separate instances can also be built; they hold no state, so every instance
     * parses the same file.
     */
    public SmartSuggestionManager() {
    }

    /**
     * Builds address-bar items in file order: a 'keyword' entry becomes a SuggestionKeywordItem
     * and a 'site' entry becomes a SuggestionURLItem. 'hot', 'ad' and any other type are skipped.
     * For the sample below, the result is two items, keyword then site.
     */
    public List<SuggestionItem> getSuggestionItems() {
        String jsonString = AssetsHelper.sharedInstance().loadStringFromAssetOrInternal("smart_suggestion.json");

        List<SuggestionItem> itemList = new ArrayList<SuggestionItem>();

        try {
            JSONTokener jsonTokener = new JSONTokener(jsonString);
            // nextValue reads only the first JSON value; if that value is an array or a primitive,
            // the method returns an empty list. Malformed text throws here, before any item is
            // added.
            Object jsonObject = jsonTokener.nextValue();

            // 格式示例：
//        {
//            "items":[
//                     {
//                     "type" : "keyword", // keyword/site
//                     "content" : "puma"
//                     },
//                     {
//                     "type" : "site",
//                     "title" : "Google",
//                     "url" : "http://www.baidu.com"
//                     }
//            ]
//        }

            if (jsonObject instanceof JSONObject) {

                // optJSONArray gives null when 'items' is missing or is not an array, which leaves
                // the list empty instead of throwing.
                JSONArray items = ((JSONObject) jsonObject).optJSONArray("items");
                if (null != items) {
                    for (int i=0; i < items.length(); i++) {
                        // Entries that are not objects, such as a bare string, come back as null
                        // and are skipped.
                        JSONObject item = items.optJSONObject(i);

                        if (null == item) {
                            continue;
                        }

                        // optString returns an empty string for a missing key, so an entry without
                        // 'type' matches no branch and is dropped. Missing content, title or url
                        // likewise become empty strings rather than null.
                        String type = item.optString("type");
                        if (type.equals("keyword")) {
                            // 说明这是一个word的Item
                            SuggestionKeywordItem keywordItem = new SuggestionKeywordItem();
                            keywordItem.setKeyword(item.optString("content"));
                            itemList.add(keywordItem);
                        } else if (type.equals("site")) {
                            // 说明这是一个site的Item
                            SuggestionURLItem urlItem = new SuggestionURLItem();
                            urlItem.setTitle(item.optString("title"));
                            urlItem.setUrl(item.optString("url"));
                            itemList.add(urlItem);
                        }
                    } // end for
                } // end if
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the caller still gets the list, which is empty in this
            // case.
            Log.e("ex", e.getMessage());
        }

        return itemList;
    }

    /**
     * Parses the same file into the view items the suggestion adapter renders, keeping file order.
     * Besides 'keyword' and 'site', it handles 'hot', whose content array becomes one
     * HotSuggestionItem with a node per object, and 'ad', which becomes an empty AdSuggestionItem.
     * Missing or malformed data follows the same rules as getSuggestionItems: bad entries are
     * skipped, absent fields become empty strings, and the list is empty when the top level is not
     * an object.
     */
    public List<com.gl9.browser.suggestion.viewitem.SuggestionItem> getItems() {
        String jsonString = AssetsHelper.sharedInstance().loadStringFromAssetOrInternal("smart_suggestion.json");

        List<com.gl9.browser.suggestion.viewitem.SuggestionItem> itemList = new ArrayList<>();

        try {
            JSONTokener jsonTokener = new JSONTokener(jsonString);
            Object jsonObject = jsonTokener.nextValue();

            // 格式示例：
//        {
//            "items": [
//                      {
//                      "type" : "hot",
//                      "content" : [
//                                    { "title" : "Facebook", "icon" : "http://facebook.com/logo.png", "url" : "https://www.facebook.com"},
//                                    { "title" : "Facebook", "icon" : "http://facebook.com/logo.png", "url" : "https://www.facebook.com"},
//                                    { "title" : "Facebook", "icon" : "http://facebook.com/logo.png", "url" : "https://www.facebook.com"},
//                                    { "title" : "Facebook", "icon" : "http://facebook.com/logo.png", "url" : "https://www.facebook.com"},
//                                    { "title" : "Facebook", "icon" : "http://facebook.com/logo.png", "url" : "https://www.facebook.com"}
//                                   ]
//                      },
//                      {
//                      "type" : "keyword", // keyword/site
//                      "content" : "puma"
//                      },
//                      {
//                      "type" : "site",
//                      "title" : "Google",
//                      "url" : "http://www.baidu.com"
//                      }
//                      ]
//        }

            if (jsonObject instanceof JSONObject) {

                JSONArray items = ((JSONObject) jsonObject).optJSONArray("items");
                if (null != items) {
                    for (int i=0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);

                        if (null == item) {
                            continue;
                        }

                        String type = item.optString("type");
                        if (type != null) { // 处理这种类型的Item
                            if (type.equals("hot")) {
                                HotSuggestionItem hotSuggestionItem = new HotSuggestionItem();

                                // A hot entry without a content array still adds a
                                // HotSuggestionItem, just with no nodes. Every valid node is kept,
                                // so seven objects give seven nodes, even though the adapter shows
                                // at most five.
                                JSONArray jsonArray = item.optJSONArray("content");
                                if (null != jsonArray) {
                                    for (int j=0; j<jsonArray.length(); j++) {
                                        JSONObject nodeObject = jsonArray.optJSONObject(j);
                                        // Non-object elements are skipped, and the remaining nodes
                                        // keep their relative order.
                                        if (null != nodeObject) {
                                            HotSuggestionNodeItem node = new HotSuggestionNodeItem();
                                            node.title = nodeObject.optString("title");
                                            node.icon = nodeObject.optString("icon");
                                            node.url = nodeObject.optString("url");
                                            hotSuggestionItem.list.add(node);
                                        }
                                    }
                                }

                                itemList.add(hotSuggestionItem);
                            } else if (type.equals("keyword")) {
                                SearchSuggestionItem searchSuggestionItem = new SearchSuggestionItem();
                                searchSuggestionItem.keyword = item.optString("content");
                                itemList.add(searchSuggestionItem);
                            } else if (type.equals("site")) {
                                SiteSuggestionItem siteSuggestionItem = new SiteSuggestionItem();
                                siteSuggestionItem.title = item.optString("title");
                                siteSuggestionItem.url = item.optString("url");
                                itemList.add(siteSuggestionItem);
                            } else if (type.equals("ad")) {
                                // Ad entries carry no fields; the adapter builds the actual ad
                                // view when it creates the row's holder.
                                AdSuggestionItem adSuggestionItem = new AdSuggestionItem();
                                itemList.add(adSuggestionItem);
                            }
                        }
                    } // end for
                } // end if
            }
        } catch (JSONException e) {
            Log.e("ex", e.getMessage());
        }

        return itemList;
    }

    /**
     * Requests fresh suggestion JSON in the background and stores it for later parsing. It returns
     * at once and neither parses the reply nor notifies the adapter. A new client is built on
     * every call.
     */
    public void fetchData(Context context) {
        OkHttpClient client = new OkHttpClient();

        JSONObject jsonObject = DeviceInfo.jsonObject();
        // Device info is sent only in encoded form, as the single form field 'dinfo' of the POST
        // body.
        String encoded = CryptoHelper.sharedInstance().encodeJSONObj(jsonObject);

        // 发送post请求
        FormBody body = new FormBody.Builder().add("dinfo", encoded).build();

        Request request = new Request.Builder()
                .url("https://api.example/smartSuggestion")
                .post(body)
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, so the file write below happens
        // off the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only reports an analytics event; the stored file is left
                // unchanged, so the earlier suggestions remain.
                StatisticsHelper.sendEvent("错误统计", "错误", "更新 Smart Suggestion 失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error reply leaves the stored file unchanged, as a failed request does.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                // The body is read in full before the file is opened, so a dropped connection
                // leaves the file as it was. MODE_PRIVATE replaces any existing file of this name
                // in internal storage with the whole response body, written using the platform
                // default charset.
                String body = response.body().string();
                FileOutputStream outputStream = context.openFileOutput("smart_suggestion.json", Context.MODE_PRIVATE);
                outputStream.write(body.getBytes());
                outputStream.close();
            }
        });
    }


} // end class
