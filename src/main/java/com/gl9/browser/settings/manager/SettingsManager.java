/*
 * Builds the settings pages from the bundled settings.json asset into a table keyed by page name.
 * The JSON has a top-level "pages" array, and each page has a "name" and a "sections" array, each
 * section has a "header" and an "items" array, and each item is parsed by SettingsItem.parseJSON.
 * getSharedInstance creates one shared instance on its first call, and the constructor does all
 * the parsing, so later reads of pages are plain table lookups.
 */
package com.gl9.browser.settings.manager;

import com.gl9.browser.settings.adapter.SettingsItem;
import com.gl9.browser.util.AssetsHelper;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager
{
    /**
     * Created on the first getSharedInstance call and reused after that.
     */
    private static SettingsManager sharedInstance;
    /**
     * Keys are page names such as the SettingsPage constants; the table is public and can be
     * changed.
     */
    public Hashtable<String, SettingsPage> pages;

    public static SettingsManager getSharedInstance()
    {
        if (sharedInstance == null) {
            sharedInstance = new SettingsManager();
        }

        return sharedInstance;
    }

    /**
     * Each new instance reads and parses the asset again; getSharedInstance avoids this by reusing
     * one instance.
     */
    public SettingsManager()
    {
        loadSettingPages();
    }

    private void loadSettingPages()
    {
        // Each page is put into the table as soon as it is built, so a JSONException ends parsing
        // but keeps the pages already added.
        pages = new Hashtable<>();

        String jsonInString = AssetsHelper.sharedInstance().loadStringFromAssets("settings.json");
        try {
            JSONObject jsonObject = new JSONObject(jsonInString);
            // The opt methods return null or "" for missing or mismatched keys instead of
            // throwing, so an absent array is skipped and an entry that is not an object is passed
            // over.
            JSONArray pagesJSONArray =  jsonObject.optJSONArray("pages");

            if (pagesJSONArray != null) {
                for(int i = 0; i < pagesJSONArray.length(); i++){
                    JSONObject pageJSONObject = pagesJSONArray.optJSONObject(i);

                    if (pageJSONObject != null) {
                        SettingsPage page = new SettingsPage();
                        page.pageName = pageJSONObject.optString("name");

                        JSONArray sectionsJSONArray = pageJSONObject.optJSONArray("sections");
                        if (sectionsJSONArray != null) {
                            for (int sectionIndex = 0; sectionIndex < sectionsJSONArray.length(); sectionIndex ++) {
                                JSONObject sectionJsonObject = sectionsJSONArray.optJSONObject(sectionIndex);
                                SettingsSection section = new SettingsSection();
                                // A section without "header" gets "".
                                section.header = sectionJsonObject.optString("header");

                                JSONArray itemsJsonArray = sectionJsonObject.optJSONArray("items");
                                if (itemsJsonArray != null) {
                                    for (int itemIndex = 0; itemIndex < itemsJsonArray.length(); itemIndex ++) {
                                        JSONObject itemJsonObject = itemsJsonArray.optJSONObject(itemIndex);
                                        if (itemJsonObject != null) {
                                            SettingsItem item = SettingsItem.parseJSON(itemJsonObject);
                                            section.items.add(item);
                                        }
                                    }
                                }
                                page.sections.add(section);
                            }
                        }
                        // Hashtable.put replaces an existing key, so with a duplicate name the
                        // later page wins, and a page without "name" is stored under "".
                        pages.put(page.pageName, page);
                    }
                }
            }
        } catch (JSONException err){

        }
    }
}
