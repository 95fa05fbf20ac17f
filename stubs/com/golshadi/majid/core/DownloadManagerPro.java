/*
 * Replaces the download library com.golshadi.majid (no registry serves it): tasks kept in memory, each
 * fetched by OkHttp on its own background call into a folder under external storage. A resumed task
 * asks for the rest with a Range header and appends to what is on disk.
 */
package com.golshadi.majid.core;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.golshadi.majid.report.ReportStructure;
import com.golshadi.majid.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManagerPro {
    public static final int STATE_INIT = 0;        // added, never started
    public static final int STATE_READY = 1;       // started, waiting for the server
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;      // paused, or the connection was lost
    public static final int STATE_FINISHED = 4;

    private static class Task {
        int id;
        String name;
        String type;
        String url;
        File file;
        int state = STATE_INIT;
        long fileSize;
        long downloaded;
        /** The fetch that may write the file; null when none runs. */
        Call call;

        ReportStructure report() {
            return new ReportStructure(id, name, type, url, state, fileSize, downloaded);
        }
    }

    private final OkHttpClient client = new OkHttpClient();
    /** Guarded by this; the fetch threads and the main thread share it. */
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private File folder;
    private DownloadManagerListener listener;

    public DownloadManagerPro(Context context) {
    }

    /**
     * folder is a path under external storage. Each task is fetched over one connection, so
     * maxChunks is not used.
     */
    public void init(String folder, int maxChunks, DownloadManagerListener listener) {
        this.folder = new File(Environment.getExternalStorageDirectory(), folder);
        this.listener = listener;
    }

    /**
     * The file is saveName.type, type being the extension of the URL's last path segment. Without
     * overwrite, a name already used on disk or by a task gets "(n)" appended; with it, the old
     * file is deleted. Tasks are not queued, so priority changes nothing.
     */
    public synchronized int addTask(String saveName, String url, boolean overwrite, boolean priority) {
        String segment = Uri.parse(url).getLastPathSegment();
        int dot = segment == null ? -1 : segment.lastIndexOf('.');
        String type = dot < 0 ? "" : segment.substring(dot + 1);
        String name = saveName;
        for (int n = 1; !overwrite && isTaken(name, type); n++) {
            name = saveName + "(" + n + ")";
        }
        Task task = new Task();
        task.id = ++lastId;
        task.name = name;
        task.type = type;
        task.url = url;
        task.file = new File(folder, name + "." + type);
        if (overwrite) {
            task.file.delete();
        }
        tasks.put(task.id, task);
        return task.id;
    }

    private boolean isTaken(String name, String type) {
        for (Task task : tasks.values()) {
            if (task.name.equals(name) && task.type.equals(type)) {
                return true;
            }
        }
        return new File(folder, name + "." + type).exists();
    }

    /** Starts or resumes a task on a background call; a running or finished task is left alone. */
    public void startDownload(final int taskId) throws IOException {
        final Task task;
        final long offset;
        synchronized (this) {
            task = tasks.get(taskId);
            if (task == null) {
                throw new IOException("no download task " + taskId);
            }
            if (task.state == STATE_READY || task.state == STATE_DOWNLOADING || task.state == STATE_FINISHED) {
                return;
            }
            HttpUrl url = HttpUrl.parse(task.url);
            if (url == null) {
                throw new IOException("cannot fetch " + task.url);
            }
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            offset = task.file.length();
            Request.Builder request = new Request.Builder().url(url);
            if (offset > 0) {
                request.header("Range", "bytes=" + offset + "-");
            }
            task.call = client.newCall(request.build());
            task.state = STATE_READY;
        }
        listener.OnDownloadStarted(taskId);
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lost(task, call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    fetch(task, call, response, offset);
                } catch (IOException e) {
                    lost(task, call);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Writes the body to the task's file. Every write happens under the lock and only while the
     * task still owns this call, so after a pause or delete nothing more reaches the file.
     */
    private void fetch(Task task, Call call, Response response, long offset) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        // 206 means the server honoured the Range header; otherwise the whole file comes again.
        boolean append = response.code() == 206;
        OutputStream out;
        synchronized (this) {
            if (task.call != call) {
                return;
            }
            out = new FileOutputStream(task.file, append);
            task.downloaded = append ? offset : 0;
            task.fileSize = body.contentLength() < 0 ? 0 : task.downloaded + body.contentLength();
            task.state = STATE_DOWNLOADING;
        }
        try {
            InputStream in = body.byteStream();
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                ReportStructure report;
                synchronized (this) {
                    if (task.call != call) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    task.downloaded += n;
                    report = task.report();
                }
                // At most ten progress reports a second.
                if (System.currentTimeMillis() - lastReport >= 100) {
                    lastReport = System.currentTimeMillis();
                    listener.onDownloadProcess(task.id, report.percent, report.downloadLength);
                }
            }
        } finally {
            out.close();
        }
        long size;
        synchronized (this) {
            if (task.call != call) {
                return;
            }
            task.call = null;
            task.state = STATE_FINISHED;
            task.fileSize = task.downloaded;
            size = task.downloaded;
        }
        listener.onDownloadProcess(task.id, 100, size);
        listener.OnDownloadCompleted(task.id);
        listener.OnDownloadFinished(task.id);
    }

    /** A failed fetch leaves the task paused, to be resumed from what was written. */
    private void lost(Task task, Call call) {
        synchronized (this) {
            if (task.call != call) {
                return;
            }
            task.call = null;
            task.state = STATE_PAUSED;
        }
        listener.connectionLost(task.id);
    }

    public void pauseDownload(int taskId) {
        Call call;
        synchronized (this) {
            Task task = tasks.get(taskId);
            if (task == null || task.call == null) {
                return;
            }
            call = task.call;
            task.call = null;
            task.state = STATE_PAUSED;
        }
        call.cancel();
        listener.OnDownloadPaused(taskId);
    }

    /** Stops and forgets the task, and deletes its file when asked. */
    public void delete(int taskId, boolean deleteFile) {
        Call call;
        synchronized (this) {
            Task task = tasks.remove(taskId);
            if (task == null) {
                return;
            }
            call = task.call;
            task.call = null;
            if (deleteFile) {
                task.file.delete();
            }
        }
        if (call != null) {
            call.cancel();
        }
    }

    public synchronized ReportStructure singleDownloadStatus(int taskId) {
        Task task = tasks.get(taskId);
        return task == null ? null : task.report();
    }

    /** The tasks in the given state, oldest first. */
    public synchronized List<ReportStructure> downloadTasksInSameState(int state) {
        List<ReportStructure> reports = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.state == state) {
                reports.add(task.report());
            }
        }
        return reports;
    }
}
