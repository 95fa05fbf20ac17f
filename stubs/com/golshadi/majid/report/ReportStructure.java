/*
 * Replaces the download library com.golshadi.majid (no registry serves it): a snapshot of one task.
 * The URL is private, as the library keeps it; DownloadTask reads it by reflection.
 */
package com.golshadi.majid.report;

public class ReportStructure {
    public int id;
    public String name;
    public String type;
    /** DownloadManagerPro.STATE_*: 0..3 unfinished, 4 finished. */
    public int state;
    /** Total bytes, 0 while the server has not told it. */
    public long fileSize;
    public long downloadLength;
    public double percent;
    private String url;

    public ReportStructure(int id, String name, String type, String url, int state, long fileSize, long downloadLength) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.state = state;
        this.fileSize = fileSize;
        this.downloadLength = downloadLength;
        this.percent = fileSize > 0 ? downloadLength * 100.0 / fileSize : 0;
    }
}
