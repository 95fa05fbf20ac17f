/*
 * The app's Application: starts the managers that the screens share, applies the stored server
 * config and fetches a fresh one.
 */
package com.gl9.browser.application;

import android.app.Application;

import com.gl9.browser.AppOpenManager;
import com.gl9.browser.database.BrowserDatabaseOpenHelper;
import com.gl9.browser.download.BrowserDownloadManager;
import com.gl9.browser.util.AssetsHelper;
import com.gl9.browser.util.DeviceInfo;
import com.gl9.browser.util.SettingManager;
import com.gl9.browser.util.StatisticsHelper;
import com.squareup.picasso.Picasso;

public class BrowserApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        StatisticsHelper.setApplication(this);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per process; a restarted application keeps it
        }
        AssetsHelper.sharedInstance().setContext(this);
        DeviceInfo.init(this);
        BrowserDatabaseOpenHelper.init(this);

        SettingManager.getSharedInstance().setContext(this);
        SettingManager.getSharedInstance().loadSettingFile();
        SettingManager.getSharedInstance().updateSetting();

        BrowserDownloadManager.init(this);
        new AppOpenManager(this);
    }
}
