package com.gl9.browser.download;

/**
 * Download Listener
 */
public interface BrowserDownloadListener {
    /**
     * when download progress updated
     * @param taskId task id
     * @param percent percent progress in percentage
     * @param downloadedLength downloaded length in bytes
     */
    void onDownloadProgress(long taskId, double percent, long downloadedLength);

    /**
     * when download complete
     * @param taskId task id
     */
    void onDownloadComplete(long taskId);
}
