/*
 * Wraps a DownloadManagerPro instance so UI code can add, start, pause, cancel and list download
 * tasks, and also receives the library's callbacks as its DownloadManagerListener. Progress and
 * completion callbacks are posted to the main looper and passed on to every registered
 * BrowserDownloadListener. On completion a DownloadTask is built from the library's report and
 * saved through DBSourceDownloadTask. init(Context) must run before getSharedInstance() returns
 * anything but null.
 */
package com.gl9.browser.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.gl9.browser.database.DBSourceDownloadTask;
import com.gl9.browser.util.BehaveHelper;
import com.gl9.browser.util.StatisticsHelper;
import com.golshadi.majid.core.DownloadManagerPro;
import com.golshadi.majid.report.ReportStructure;
import com.golshadi.majid.report.listener.DownloadManagerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Browser Download Manager
 * provides all kinds of managements for download tasks
 */
public class BrowserDownloadManager implements DownloadManagerListener {
    private Context context;
    private DownloadManagerPro downloadManager;
    /**
     * Set only by init. Each call replaces it with a fresh manager, and listeners registered on
     * the old instance are not carried over.
     */
    private static BrowserDownloadManager sharedInstance;
    /**
     * Listeners are called in registration order. A listener added twice is called twice, and each
     * removeDownloadListener call removes only one entry.
     */
    private List<BrowserDownloadListener> listenerList = new ArrayList<>();

    public static BrowserDownloadManager getSharedInstance(){
        if (BrowserDownloadManager.sharedInstance!=null){
            return BrowserDownloadManager.sharedInstance;
        }
        return null;
    }

    public static void init(Context context) {
        BrowserDownloadManager.sharedInstance = new BrowserDownloadManager(context);
    }

    /**
     * Only logs the two storage paths. The folder given to the library is the fixed path passed to
     * init below, not the result of getExternalFilesDir.
     */
    public BrowserDownloadManager(Context context) {
        downloadManager = new DownloadManagerPro(context);
        this.context = context;

        Log.e("external path", Environment.getExternalStorageDirectory().getPath());
        Log.e("download path", context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath());

        this.downloadManager.init("/Android/data/com.gl9.cloudBrowser/files/Download" ,1 , this);
    }

    public void addDownloadListener(BrowserDownloadListener listener){
        if (listenerList!=null) {
            listenerList.add(listener);
        }
    }

    public void removeDownloadListener(BrowserDownloadListener listener){
        if (listenerList!=null) {
            listenerList.remove(listener);
        }
    }

    /* ============== 以下为UI接口 ================= */

    /**
     * 开始某个任务的下载
     * @param taskId 任务id
     * @return 成功与否
     */
    public boolean startTask(int taskId) {
        // Returns false when the manager is missing or starting throws IOException, and true
        // otherwise.
        if (downloadManager!=null) {
            try {
                downloadManager.startDownload(taskId);
            } catch (IOException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 取消某个任务（会删除相关文件和任务）
     * @param taskId 任务id
     */
    public void cancelTask(int taskId){
        if (downloadManager!=null) {
            downloadManager.delete(taskId, true);
        }
    }

    /**
     * Returns true whenever the manager exists, without reporting whether the task was running.
     */
    public boolean pauseTask(int taskId){
        if (downloadManager!=null) {
            downloadManager.pauseDownload(taskId);
            return true;
        }
        return false;
    }


    /**
     * 更新某个任务的信息
     * @param taskId 任务id
     * @return 任务的ReportStructure信息
     */
    public ReportStructure updateTask(int taskId){
        if (downloadManager!=null) {
            return downloadManager.singleDownloadStatus(taskId);
        }
        return null;
    }

    /**
     * 新增一个下载任务
     * @param url 下载地址
     * @param fileName 文件名称
     */
    public void addTask(String url, String fileName){
        if (this.downloadManager!=null) {
            // The new id is started at once, so no separate startTask call is needed. Statistics
            // and behaviour events are sent before starting, and an IOException is only logged, so
            // the caller never sees a failure.
            int taskId = this.downloadManager.addTask(fileName, url, false, false);
            try {
                StatisticsHelper.sendEvent("4.3 下载分析", "开始下载", url);
                BehaveHelper.sharedInstance().sendEvent("download", "action", "start", "url", url, "filename", fileName);
                this.downloadManager.startDownload(taskId);
                Log.e("download", "download started");
            } catch (IOException e) {
                Log.e("download", "start download failed");
            }
        }
    }

    /**
     * 删除指定id的下载任务
     * @param taskId 任务id
     */
    public void removeTask(int taskId){
        downloadManager.delete(taskId ,true);
    }

    /**
     * 获取所有未完成任务的list
     * @return 所有未下载完毕的任务的list
     */
    public List<ReportStructure> getTasks(){
        if (downloadManager!=null) {
            List<ReportStructure> allTasks = new ArrayList<>();
            // Joins the tasks in library states 0, 3, 1 and 2, in that order, so the list is
            // grouped by state. State 4 is left out here and is returned by getFinishedTask
            // instead.
            allTasks.addAll(downloadManager.downloadTasksInSameState(0));
            allTasks.addAll(downloadManager.downloadTasksInSameState(3));
            allTasks.addAll(downloadManager.downloadTasksInSameState(1));
            allTasks.addAll(downloadManager.downloadTasksInSameState(2));
            return allTasks;
        }
        return null;
    }

    /**
     * 获取下载完毕的任务list
     * @return 下载完毕的任务的list
     */
    public List<ReportStructure> getFinishedTask(){
        if (downloadManager!=null) {
            List<ReportStructure> allTasks = new ArrayList<>();
            allTasks.addAll(downloadManager.downloadTasksInSameState(4));
            return allTasks;
        }
        return null;
    }

    /* ------ downloadManagerListener ------ */
    @Override
    public void OnDownloadStarted(long taskId) {
        // Counts a start for the completion-rate statistic, and the matching completion event is
        // sent from OnDownloadCompleted.
        StatisticsHelper.sendEvent("下载管理", "完成率", "开始");
    }

    @Override
    public void OnDownloadPaused(long taskId) {

    }

    @Override
    public void onDownloadProcess(final long taskId, final double percent, final long downloadedLength) {
        if (listenerList!=null && context!=null) {
            // Posting to the main looper makes listeners run on the UI thread, whatever thread the
            // library calls back from.
            Handler mainHandler = new Handler(context.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for(BrowserDownloadListener listener: BrowserDownloadManager.this.listenerList){
                        listener.onDownloadProgress(taskId, percent, downloadedLength);
                    }
                }
            });
        }
    }

    @Override
    public void OnDownloadFinished(long taskId) {

    }

    @Override
    public void OnDownloadRebuildStart(long taskId) {

    }

    @Override
    public void OnDownloadRebuildFinished(long taskId) {

    }

    @Override
    public void OnDownloadCompleted(final long taskId) {
        if (listenerList!=null){
            Handler mainHandler = new Handler(context.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The report is fetched again inside the posted runnable, and the long id is
                    // narrowed to the int that singleDownloadStatus takes.
                    ReportStructure report = BrowserDownloadManager.this.downloadManager.singleDownloadStatus((int)taskId);
                    DownloadTask task = new DownloadTask();
                    task.parseFromReport(report, BrowserDownloadManager.this.context);
                    // Only a task with a positive size is recorded and announced. With zero size
                    // nothing is saved and no listener is told of the completion.
                    if (task.sizeInBytes>0) {
                        StatisticsHelper.sendEvent("4.3 下载分析", "下载完成", task.url);
                        BehaveHelper.sharedInstance().sendEvent("download", "action", "finish", "url", task.url, "filename", task.filePath);
                        //存入数据库
                        DBSourceDownloadTask.sharedInstance().addTask(task);
                        for (BrowserDownloadListener listener : BrowserDownloadManager.this.listenerList) {
                            listener.onDownloadComplete(taskId);
                        }
                    }
                }
            });
        }

        // Sent straight away on the callback's thread, whatever happens in the posted work above.
        StatisticsHelper.sendEvent("下载管理", "完成率", "完成");
    }

    @Override
    public void connectionLost(long taskId) {

    }

}
