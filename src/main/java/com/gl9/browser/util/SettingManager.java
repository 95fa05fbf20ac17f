/*
 * Keeps the browser's app-wide settings (launch-ad flag, ad type, search URL template, home-page
 * native ad list), which start from built-in defaults. loadSettingFile applies a copy saved on the
 * device, and updateSetting posts device info to the config server, applies the JSON reply and
 * saves it as settings.json for the next load. Both paths end in parseJSON, which overwrites the
 * fields of the one shared instance. Call setContext first: without a context, loading does
 * nothing and a fetched reply is applied but not saved.
 */
package com.gl9.browser.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.gl9.browser.homepage.HomePageNativeAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SettingManager {
    private Context context;
    public List<HomePageNativeAd> nativeAdList;
    /**
     * Ad type codes; parseJSON maps the adType strings "0", "1" and "-1" to these values.
     */
    public static Integer AD_ADMOB = 0;
    public static Integer AD_INMOBI = 1;
    public static Integer NO_AD = -1;

    /**
     * Defaults used until parseJSON succeeds at least as far as these keys.
     */
    private Integer adType = NO_AD;
    private boolean showLaunchAd = false;
    /**
     * Every "$" in this template is replaced by the encoded search text in getSearchURL.
     */
    private String searchURL = "https://www.google.com/#q=$";
    /**
     * Starts as true; in this class it changes only through setFirstAction.
     */
    private Boolean firstAction = true;

    private String apkLink = "https://www.androidpit.com/app/$$";

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Created lazily by getSharedInstance; later calls return the same object, so settings and
     * context are shared app-wide.
     */
    private static SettingManager sharedInstance;

    public Boolean getFirstAction() {
        return firstAction;
    }

    public void setFirstAction(Boolean firstAction) {
        this.firstAction = firstAction;
    }

    public String getApkLink() {
        return apkLink;
    }

    public void setApkLink(String apkLink) {
        this.apkLink = apkLink;
    }


    public Integer getAdType() {
        return adType;
    }

    public boolean isShowLaunchAd() {
        return showLaunchAd;
    }

    public static SettingManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SettingManager();
        }
        return sharedInstance;
    }

    public String getSearchURL(String data) {
        return searchURL.replace("$", Uri.encode(data));
    }

    /**
     * Returns at once; the request runs on OkHttp's thread, so settings change later and no result
     * reaches the caller.
     */
    public void updateSetting() {
        OkHttpClient client = new OkHttpClient();

        // The device info is sent as one encoded form field named "dinfo".
        FormBody formBody = new FormBody.Builder()
                .add("dinfo", CryptoHelper.sharedInstance().encodeJSONObj(DeviceInfo.jsonObject()))
                .build();

        Request request = new Request.Builder()
                .url("https://apps-server.example/config")
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error reply leaves the applied and stored settings as they are.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                // Reading the body as a string also consumes and closes it.
                String responseStr = response.body().string();
                try {
                    // Parsing comes before saving, so a reply that makes parseJSON throw is never
                    // written and the previous file stays in place.
                    parseJSON(responseStr);
                    if (context != null) {
                        // MODE_PRIVATE replaces any earlier settings.json with this reply.
                        FileOutputStream fos = context.openFileOutput("settings.json", Context.MODE_PRIVATE);
                        fos.write(responseStr.getBytes());
                        fos.close();
                    }
                } catch (Exception e) {
                    Log.e("config", "server settings not applied", e);
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread; a missing or unreadable file is logged and the
     * current values are kept.
     */
    public void loadSettingFile() {
        if (context != null) {
            try {
                FileInputStream fis = context.openFileInput("settings.json");
                BufferedInputStream is = new BufferedInputStream(fis);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, which JSON parsing tolerates because
                // newlines are only whitespace between tokens.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                String result = sb.toString();
                Log.e("config", result);
                parseJSON(result);
            } catch (Exception e) {
                Log.e("config", "stored settings not applied", e);
            }
        }
    }

    /**
     * A top-level value that is not a JSON object changes nothing. Fields are set in order, so an
     * exception part-way keeps those already updated.
     */
    private void parseJSON(String settingsJson) throws Exception {
        Object json = new JSONTokener(settingsJson).nextValue();
        if (json instanceof JSONObject) {
            JSONObject configJson = (JSONObject) json;
            // optInt gives 0 for a missing or non-numeric key, so only an explicit 1 turns the
            // launch ad on.
            if (configJson.optInt("showLaunchAd") == 1) {
                showLaunchAd = true;
            }
            else {
                showLaunchAd = false;
            }

            // optString yields "" for a missing key, so a missing or unrecognised value keeps the
            // previous ad type.
            String adType = configJson.optString("adType");
            if (adType != null) {
                if (adType.equals("1")) {
                    this.adType = AD_INMOBI;
                }
                else if (adType.equals("0")) {
                    this.adType = AD_ADMOB;
                }
                else if (adType.equals("-1")) {
                    this.adType = NO_AD;
                }
            }

            // Falls back to the current template, so a reply without searchURL keeps it.
            String searchUrl = configJson.optString("searchURL", this.searchURL);
            Log.e("searchurl", searchUrl);
            this.searchURL = searchUrl;

            // A new list is built on each parse; anyone holding the old list keeps the old
            // entries.
            nativeAdList = new ArrayList<HomePageNativeAd>();

            JSONArray jsonArray = configJson.optJSONArray("nativeAD");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        HomePageNativeAd ad = new HomePageNativeAd();
                        // getInt and getString throw if a key is missing, ending the parse with
                        // only the ads already added in the list.
                        ad.position = jsonObject.getInt("pos");
                        ad.title = jsonObject.getString("title");
                        ad.desc = jsonObject.getString("desc");
                        ad.link = jsonObject.getString("link");
                        ad.icon = jsonObject.getString("icon");
                        nativeAdList.add(ad);
                    }
                }
            }
            else {
                // Without a nativeAD array, the list holds just this built-in entry at position 2,
                // which has no link.
                HomePageNativeAd ad = new HomePageNativeAd();
                ad.position = 2;
                ad.title = "Shortcut Cycle";
                ad.desc = "Let your easily create shortcuts for Reddit, Yahoo, Amazon, and more.";
                ad.icon = "http://apps-server.example/images/reddit.png";
                nativeAdList.add(ad);
            }

        }
    }
}
