/*
 * Download center: one list of the unfinished tasks (progress, pause/resume, cancel) followed by the
 * finished ones (name and size), refreshed through a BrowserDownloadListener while it is shown.
 */
package com.gl9.browser.download.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gl9.browser.BaseActivity;
import com.gl9.browser.download.BrowserDownloadListener;
import com.gl9.browser.download.BrowserDownloadManager;
import com.gl9.browser.download.NewDownloadTaskDialog;
import com.gl9.cloudBrowser.R;
import com.golshadi.majid.core.DownloadManagerPro;
import com.golshadi.majid.report.ReportStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a download listener only while resumed, so manager callbacks rebuild the list only
 * while the screen is visible.
 */
public class DownloadCenterActivity extends BaseActivity implements BrowserDownloadListener {
    /**
     * Shared by reload and TaskAdapter: unfinished tasks come first, then finished ones, each in
     * the order the manager returns them.
     */
    private final List<ReportStructure> tasks = new ArrayList<>();
    private TaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_center);
        ListView listView = findViewById(R.id.downloadList);
        listView.setEmptyView(findViewById(R.id.textEmpty));
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BrowserDownloadManager.getSharedInstance().addDownloadListener(this);
        // The list is re-read here to pick up changes made while the screen was paused.
        reload();
    }

    @Override
    protected void onPause() {
        // Unregistered before pausing so the manager stops calling back a screen that is not
        // visible.
        BrowserDownloadManager.getSharedInstance().removeDownloadListener(this);
        super.onPause();
    }

    @Override
    protected String getScreenName() {
        return "DownloadCenter";
    }

    /**
     * Rebuilds the whole list from the manager on each call instead of patching one task, so every
     * progress report rebinds all visible rows.
     */
    private void reload() {
        BrowserDownloadManager manager = BrowserDownloadManager.getSharedInstance();
        tasks.clear();
        tasks.addAll(manager.getTasks());
        tasks.addAll(manager.getFinishedTask());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadProgress(long taskId, double percent, long downloadedLength) {
        // taskId, percent and length are ignored; the fresh values come from the manager through
        // reload.
        reload();
    }

    @Override
    public void onDownloadComplete(long taskId) {
        reload();
    }

    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the download task's own id.
            return tasks.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row may have shown another task in another state, so every view below is
            // set again on each bind.
            if (convertView == null) {
                convertView = View.inflate(DownloadCenterActivity.this, R.layout.download_center_item, null);
            }
            final ReportStructure task = tasks.get(position);
            ((TextView) convertView.findViewById(R.id.textName)).setText(task.name + "." + task.type);
            TextView textStatus = convertView.findViewById(R.id.textStatus);
            ProgressBar progressBar = convertView.findViewById(R.id.progressBar);
            Button btnPause = convertView.findViewById(R.id.btnPause);
            Button btnCancel = convertView.findViewById(R.id.btnCancel);

            // Finished rows hide the progress bar and both buttons and show the total file size
            // instead.
            boolean finished = task.state == DownloadManagerPro.STATE_FINISHED;
            int unfinishedVisibility = finished ? View.GONE : View.VISIBLE;
            progressBar.setVisibility(unfinishedVisibility);
            btnPause.setVisibility(unfinishedVisibility);
            btnCancel.setVisibility(unfinishedVisibility);
            if (finished) {
                textStatus.setText(getString(R.string.download_center_finished, NewDownloadTaskDialog.calcFileSize(task.fileSize)));
                return convertView;
            }

            // READY counts as running, so its button offers pause; any other unfinished state is
            // shown as paused and offers resume.
            final boolean running = task.state == DownloadManagerPro.STATE_READY || task.state == DownloadManagerPro.STATE_DOWNLOADING;
            // The percent is truncated, so 42.9 shows as 42 in both the bar and the text.
            progressBar.setProgress((int) task.percent);
            textStatus.setText(getString(running ? R.string.download_center_running : R.string.download_center_paused,
                    (int) task.percent, NewDownloadTaskDialog.calcFileSize(task.downloadLength)));
            btnPause.setText(running ? R.string.download_center_pause : R.string.download_center_resume);
            btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // running was captured at bind time; the reload after the call rebinds the row
                    // with its new state.
                    if (running) {
                        BrowserDownloadManager.getSharedInstance().pauseTask(task.id);
                    } else {
                        BrowserDownloadManager.getSharedInstance().startTask(task.id);
                    }
                    // Reloading right away updates the button label without waiting for a listener
                    // callback.
                    reload();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whether the cancelled task leaves the list depends on what getTasks returns
                    // after the cancel.
                    BrowserDownloadManager.getSharedInstance().cancelTask(task.id);
                    reload();
                }
            });
            return convertView;
        }
    }
}
