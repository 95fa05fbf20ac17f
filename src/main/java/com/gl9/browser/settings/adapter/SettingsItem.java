package com.gl9.browser.settings.adapter;

import org.json.JSONObject;

/**
 * One row of a settings page, read from settings.json. title and subtitle are string resource
 * names; type picks the row layout; tag holds the checkbox state ("checked" / "unchecked").
 */
public class SettingsItem
{
    public String type;
    public String title;
    public String subtitle;
    public String binder;
    public String action;
    public String tag;

    public static SettingsItem parseJSON(JSONObject json)
    {
        SettingsItem item = new SettingsItem();
        item.type = json.optString("type", null);
        item.title = json.optString("title", null);
        item.subtitle = json.optString("subtitle", null);
        item.binder = json.optString("binder", null);
        item.action = json.optString("action", null);
        item.tag = json.optString("tag", null);
        return item;
    }
}
