/*
 * String helpers for paths and URLs.
 */
package com.gl9.browser.util;

public class StringHelper {
    /**
     * "http://a.b/img/logo.png" gives "logo.png"; a string without "/" comes back unchanged.
     */
    public static String getLastPathComponent(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
