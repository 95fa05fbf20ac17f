/*
 * Fills a settings row's views according to its item's binder key: the browse-mode subtitle, the
 * checkmark on the desktop or mobile option, and the titles of the cache and history rows along
 * with the stored history count. Browse mode is read from the "browseMode" preference that
 * SettingsActionDispatcher writes, where 1 is desktop, 2 is mobile and -1 means unset. A title is
 * found by looking up the item's title as a string resource name, which needs setContext to be
 * called first. The cache and history keys are also matched by the dispatcher when it clears data.
 */
package com.gl9.browser.settings.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gl9.browser.history.HistoryDataSource;
import com.gl9.browser.settings.adapter.SettingsItem;
import com.gl9.browser.util.PreferenceManager;
import com.gl9.cloudBrowser.R;

public class SettingsViewBinder
{
    /**
     * Used for resource lookups and for opening history; until setContext is called, title lookups
     * are skipped and the history row is left as it is.
     */
    private Context context;
    public static final String BINDER_BROWSE_MODE = "browse_mode";
    public static final String BINDER_MODE_DESKTOP = "browse_mode_desktop";
    public static final String BINDER_MODE_MOBILE = "browse_mode_mobile";

    public static final String BINDER_DATA_HISTORY = "data_history";
    public static final String BINDER_DATA_CACHE = "data_cache";

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * An item with a null binder, or a binder matching no case, leaves the view unchanged.
     */
    public void bindView(View view, SettingsItem settingsItem)
    {
        if (settingsItem.binder == null) {
            return;
        }

        switch (settingsItem.binder) {
            case SettingsViewBinder.BINDER_BROWSE_MODE: {
                TextView subText = view.findViewById(R.id.text_subtitle);
                if (subText != null) {
                    // Any value other than 1, including -1 when unset, shows the mobile subtitle.
                    Integer browseMode = PreferenceManager.getSharedInstance().getInt("browseMode", -1);
                    if (browseMode == 1) {
                        subText.setText(R.string.settings_browse_mode_desktop);
                    } else {
                        subText.setText(R.string.settings_browse_mode_mobile);
                    }
                }
                break;
            }

            case SettingsViewBinder.BINDER_MODE_DESKTOP: {
                TextView titleText = view.findViewById(R.id.text_title);
                if (context != null) {
                    // getIdentifier returns 0 when no string resource has that name, so an
                    // unmatched title leaves the existing text in place.
                    int resource = context.getResources().getIdentifier(settingsItem.title,"string", context.getPackageName());
                    if (resource != 0) {
                        titleText.setText(resource);
                    }
                }

                Integer browseMode = PreferenceManager.getSharedInstance().getInt("browseMode", -1);
                // The checkmark is set even without a context, because it depends only on the
                // preference.
                ImageView image = view.findViewById(R.id.image_select);

                if (browseMode == 1) {
                    image.setImageResource(R.drawable.setting_checkmark);
                } else {
                    // The transparent resource clears a checkmark left over from an earlier bind
                    // of this view.
                    image.setImageResource(android.R.color.transparent);
                }
                break;
            }

            case SettingsViewBinder.BINDER_MODE_MOBILE: {

                TextView titleText = view.findViewById(R.id.text_title);
                if (context != null) {
                    int resource = context.getResources().getIdentifier(settingsItem.title,"string", context.getPackageName());
                    if (resource != 0) {
                        titleText.setText(resource);
                    }
                }

                Integer browseMode = PreferenceManager.getSharedInstance().getInt("browseMode", -1);
                ImageView image = view.findViewById(R.id.image_select);

                // Unset (-1) counts as mobile, so with no saved mode the mobile option is checked
                // and the desktop option is not.
                if (browseMode == 2 || browseMode == -1) {
                    image.setImageResource(R.drawable.setting_checkmark);
                } else {
                    image.setImageResource(android.R.color.transparent);
                }
                break;
            }

            case SettingsViewBinder.BINDER_DATA_CACHE: {
                if (context != null) {
                    TextView titleText = view.findViewById(R.id.text_title);
                    int resource = context.getResources().getIdentifier(settingsItem.title,"string", context.getPackageName());
                    if (resource != 0) {
                        titleText.setText(resource);
                    }
                }
            }
            break;

            case SettingsViewBinder.BINDER_DATA_HISTORY: {
                if (context != null) {
                    TextView titleText = view.findViewById(R.id.text_title);
                    int resource = context.getResources().getIdentifier(settingsItem.title,"string", context.getPackageName());
                    if (resource != 0) {
                        titleText.setText(resource);
                    }

                    // The count is read again from a new data source on every bind and placed into
                    // the settings_history_count format string.
                    HistoryDataSource historyDataSource = new HistoryDataSource(context);
                    historyDataSource.open();
                    TextView subtitleText = view.findViewById(R.id.text_subtitle);
                    subtitleText.setText(String.format(context.getString(R.string.settings_history_count), historyDataSource.getHistoriesCount()));
                }
            }
            break;
        }
    }
}
