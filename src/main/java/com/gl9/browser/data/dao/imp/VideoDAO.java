/*
 * Fetches the home page's hot video list from the app server and hands it to the caller on the main thread.
 */
package com.gl9.browser.data.dao.imp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gl9.browser.data.entity.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * getSharedInstance lets every caller share one OkHttpClient. The lazy creation is unsynchronized,
 * so it expects to be reached from one thread.
 */
public class VideoDAO {
    private static final String VIDEOS_URL = "http://apps-server.example/videos";

    private static VideoDAO sharedInstance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs its callbacks on its own threads, so results are posted to the main looper,
     * where onSuccess can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VideoDAO getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new VideoDAO();
        }
        return sharedInstance;
    }

    /**
     * Asynchronous; the callback only runs when the server answers with a JSON list of videos.
     */
    public void getData(final VideoDAOCallback callback) {
        Request request = new Request.Builder().url(VIDEOS_URL).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("videos", "load failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Parsing runs on the OkHttp thread and only the finished list crosses to the
                    // main thread. A JSON error drops the whole list, and closing the response in
                    // finally releases it on both paths.
                    final List<VideoItem> result = parse(response.body().string());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (JSONException e) {
                    Log.e("videos", "bad video list: " + e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static List<VideoItem> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<VideoItem> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Missing fields become empty strings through optString, so an object without "url"
            // still yields a row. A non-object element makes getJSONObject throw and fails the
            // whole list, while an empty array delivers an empty list.
            JSONObject object = array.getJSONObject(i);
            VideoItem item = new VideoItem();
            item.title = object.optString("title");
            item.duration = object.optString("duration");
            item.imgURL = object.optString("imgURL");
            item.url = object.optString("url");
            result.add(item);
        }
        return result;
    }
}
