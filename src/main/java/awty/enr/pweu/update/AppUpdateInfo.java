/*
 * Turns a JSON update-check response into update details, but only when it describes a version
 * code higher than the value an.a(ctx) returns. The constructor does all parsing and validation in
 * one pass. The package-private setters fill the fields only after every check has passed, and the
 * public getters read them. If a check fails or a Throwable is caught, url, updateTips and
 * versionName stay null and versionCode stays 0, so a caller can treat a null getUrl() as "no
 * update".
 */
package awty.enr.pweu.update;

import android.content.Context;

import org.json.JSONObject;

import x.y.h.an;
import x.y.h.at;
import x.y.h.ay;
import x.y.h.v;

public class AppUpdateInfo {

    private String updateTips;
    private String url;
    private int versionCode;
    private String versionName;

    public AppUpdateInfo(Context ctx, String rspString) {
        try {
            if (ay.a(rspString)) {
                return;
            } else {
                // Single-pass block: each check exits through a return, so the setters at the end
                // run only when every condition holds.
                do {
                    JSONObject json = at.a(rspString);
                    if (json == null) {
                        return;
                    }
                    // Field "c" must be 0. A missing "c" also reads as the default 0, so it is
                    // accepted.
                    if (at.a(json, "c", 0) != 0) {
                        return;
                    }
                    JSONObject d = at.a(json, "d", (JSONObject) null);
                    if (d == null) {
                        return;
                    }
                    // The key string is "url". A null or rejected URL discards the whole response,
                    // even when the version fields are valid.
                    String url = at.a(d, "u".trim() + "rl", (String) null);
                    if (ay.a(url)) {
                        return;
                    }
                    int versionCode = at.a(d, "v".trim() + "c", 0);
                    // The reported code must be strictly greater. For example, if an.a(ctx) gives
                    // 5, then "vc" 5 is rejected and 6 is accepted. A missing "vc" reads as 0, so
                    // it is rejected whenever an.a(ctx) is 0 or more.
                    if (versionCode <= an.a(ctx)) {
                        return;
                    }
                    // Version name and tips are optional and may be stored as null.
                    String versionName = at.a(d, "v".trim() + "n", (String) null);
                    setUpdateTips(at.a(d, "ti".trim() + "ps", (String) null));
                    setUrl(url);
                    setVersionCode(versionCode);
                    setVersionName(versionName);
                    return;
                } while (false);
            }
        } catch (Throwable e) {
            // Any failure is handed to v.a instead of propagating. Because no setter runs before
            // the last read, the object keeps all its defaults.
            v.a(e);
        }
    }


    void setVersionCode(int version) {
        this.versionCode = version;
    }

    void setVersionName(String version) {
        this.versionName = version;
    }

    void setUpdateTips(String ps) {
        this.updateTips = ps;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getUpdateTips() {
        return this.updateTips;
    }

    public String getUrl() {
        return this.url;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }
}
