/*
 * Asks the user to confirm a download before it starts. Helpers take a file name from the
 * Content-Disposition header or the URL and format a byte count. show() fills a dialog with these
 * values, and its download button passes the URL and name to BrowserDownloadManager.
 */
package com.gl9.browser.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.cloudBrowser.R;

import org.apache.commons.io.FilenameUtils;

/**
 * 新建下载任务的Dialog
 */

public class NewDownloadTaskDialog {

    /**
     * contentDisposition must not be null. For attachment; filename="a.pdf" the matching part
     * splits into filename and "a.pdf", and the quotes are stripped to give a.pdf. A value that
     * holds its own "=" splits into three pieces and is skipped.
     */
    public static String extractFileName(String contentDisposition, String url){
        String[] parts = contentDisposition.split(";");
        for (String part: parts){
            String[] kv = part.split("=");
            if (kv.length==2 && kv[0].trim().equals("filename")){
                return kv[1].replace("\"","");
            }
        }

        String[] urlParts = url.split("\\?");
        if (urlParts.length>0) {
            String urlMainPart = urlParts[0];
            int lastIndex = urlMainPart.lastIndexOf("/");
            if (lastIndex>=0 && lastIndex < urlMainPart.length()-1){
                return urlMainPart.substring(urlMainPart.lastIndexOf("/")+1);
            }
        }


        return "downloadFile";
    }

    /**
     * Divides by 1024 for each unit and keeps two decimals: 500 gives 500Bytes, 1536 gives 1.50 KB
     * and 3145728 gives 3.00 MB.
     */
    public static String calcFileSize(long sizeInBytes){
        if (sizeInBytes<1024) return sizeInBytes + "Bytes";
        double sizeInKB = sizeInBytes / 1024.0;
        if (sizeInKB<1024) return String.format("%.2f KB", sizeInKB);
        double sizeInMB = sizeInKB / 1024.0;
        if (sizeInMB<1024) return String.format("%.2f MB", sizeInMB);
        double sizeInGB = sizeInMB / 1024.0;
        return String.format("%.2f GB", sizeInGB);
    }


    /**
     * Holds the most recently created dialog so both button handlers can dismiss it.
     */
    private static Dialog sharedDialog;


    /**
     * 展示新建下载任务的Dialog
     * @param context context
     * @param url URL
     * @param filename filename
     * @param size size
     */
    public static void show(final Context context, final String url, final String filename, String size){
        sharedDialog = new Dialog(context);
        sharedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        sharedDialog.setContentView(R.layout.dialog_download);

        EditText textURL = sharedDialog.findViewById(R.id.textURL);
        textURL.setText(url);

        final EditText textFileName = sharedDialog.findViewById(R.id.textFileName);
        textFileName.setText(filename);

        TextView textFileSize = sharedDialog.findViewById(R.id.textFileSize);
        textFileSize.setText(size);

        Button btnCancel = sharedDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsHelper.sendEvent("3.2 下载窗口按钮点击", "取消按钮");
                sharedDialog.dismiss();
            }
        });
        Button btnDownload = sharedDialog.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsHelper.sendEvent("3.2 下载窗口按钮点击", "下载按钮");
                startDownload(url, textFileName.getText().toString(), context);
                sharedDialog.dismiss();
            }
        });
        sharedDialog.show();
    }

    /**
     * 开始下载
     * @param url 下载的URL
     * @param filename 下载的文件命名
     */
    private static void startDownload(String url, String filename, Context context){
        // getBaseName strips any folder and the extension, so a.pdf is queued as a.
        // BrowserDownloadManager.init must have run first, or getSharedInstance returns null here.
        BrowserDownloadManager.getSharedInstance().addTask(url, FilenameUtils.getBaseName(filename));
        if (context!=null) {
            // Only MainActivity shows the download toast, so other contexts start the download
            // with no visible notice.
            if (context instanceof MainActivity) {
                MainActivity activity = (MainActivity) context;
                activity.showDownloadToast();
            }
        }
    }

}
