/*
 * Reads text files shipped in the app's assets, or their newer copies that the app stored in its
 * internal files.
 */
package com.gl9.browser.util;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsHelper {
    private static AssetsHelper sharedInstance;
    private Context context;

    public static AssetsHelper sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AssetsHelper();
        }
        return sharedInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String loadStringFromAssets(String fileName) {
        try {
            return read(context.getAssets().open(fileName));
        } catch (IOException e) {
            LogHelper.log("asset not readable: " + fileName);
            return null;
        }
    }

    /**
     * The internal file of that name (written with openFileOutput) wins over the asset.
     */
    public String loadStringFromAssetOrInternal(String fileName) {
        try {
            return read(context.openFileInput(fileName));
        } catch (IOException e) {
            return loadStringFromAssets(fileName);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
