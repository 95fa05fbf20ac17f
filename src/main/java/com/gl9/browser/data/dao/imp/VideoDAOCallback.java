/*
 * Receives the video list from VideoDAO, on the main thread.
 */
package com.gl9.browser.data.dao.imp;

import com.gl9.browser.data.entity.VideoItem;

import java.util.List;

public interface VideoDAOCallback {
    void onSuccess(List<VideoItem> result);
}
