/*
 * Groups a header text with the ordered setting items listed under it.
 */
package com.gl9.browser.settings.manager;

import com.gl9.browser.settings.adapter.SettingsItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsSection
{
    public String header;
    public List<SettingsItem> items = new ArrayList<>();
}
