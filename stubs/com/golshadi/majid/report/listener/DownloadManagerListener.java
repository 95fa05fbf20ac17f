/*
 * Replaces the download library com.golshadi.majid (no registry serves it): the callbacks that
 * DownloadManagerPro makes about a task. Progress is a percentage with the bytes written so far.
 */
package com.golshadi.majid.report.listener;

public interface DownloadManagerListener {
    void OnDownloadStarted(long taskId);

    void OnDownloadPaused(long taskId);

    void onDownloadProcess(long taskId, double percent, long downloadedLength);

    void OnDownloadFinished(long taskId);

    void OnDownloadRebuildStart(long taskId);

    void OnDownloadRebuildFinished(long taskId);

    void OnDownloadCompleted(long taskId);

    void connectionLost(long taskId);
}
