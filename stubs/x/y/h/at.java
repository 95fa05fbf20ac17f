/*
 * Stand-in for the update SDK's JSON helper (x.y.h.at), which no registry here serves: parse an
 * object and typed optional reads that fall back to the default on a missing key or another type.
 */
package x.y.h;

import org.json.JSONException;
import org.json.JSONObject;

public final class at {

    private at() {
    }

    /** The text as a JSON object, or null when it does not parse as one. */
    public static JSONObject a(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int a(JSONObject json, String key, int def) {
        Object value = json.opt(key);
        return value instanceof Integer ? (Integer) value : def;
    }

    public static JSONObject a(JSONObject json, String key, JSONObject def) {
        Object value = json.opt(key);
        return value instanceof JSONObject ? (JSONObject) value : def;
    }

    public static String a(JSONObject json, String key, String def) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : def;
    }
}
