/*
 * Turns a DownloadManagerPro report into the record stored for a finished download. It derives the
 * display name, the URL and the expected file path under the app's external downloads folder, and
 * sets the finish time to now.
 */
package com.gl9.browser.download;

import android.content.Context;
import android.os.Environment;

import com.golshadi.majid.report.ReportStructure;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class DownloadTask {
    public String id;
    public String title;
    public String url;
    public String filePath;
    public Long sizeInBytes;
    public Date finishedDate;

    public void parseFromReport(ReportStructure rs, Context c){
        // A name of report with type pdf gives report.pdf, and that same name becomes the file
        // name in filePath.
        this.title = rs.name + "." + rs.type;
        this.sizeInBytes = rs.fileSize;
        // url is not publicly accessible, read it via reflection
        try {
            Field fieldUrl = rs.getClass().getDeclaredField("url");
            fieldUrl.setAccessible(true);
            this.url = (String)fieldUrl.get(rs);
        }  catch (Exception e){

        }
        File downloadFolder = c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        this.filePath = new File(downloadFolder, title).getPath();
        this.finishedDate = new Date();
    }
}
