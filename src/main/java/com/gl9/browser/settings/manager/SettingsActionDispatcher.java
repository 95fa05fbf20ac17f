/*
 * Routes a named settings action from a settings row to navigation, a preference write, a checkbox
 * toggle, data clearing or feedback submission. Navigation actions push pages onto the
 * SettingsView given through setSettingsView, and several other actions pop the current page from
 * it, so that view must be set first. A checkbox's state lives in the row item's tag as "checked"
 * or "unchecked", and the clean-data action later reads those tags across the adapter's items to
 * decide what to clear.
 */
package com.gl9.browser.settings.manager;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gl9.browser.MainActivity;
import com.gl9.browser.history.HistoryDataSource;
import com.gl9.browser.network.CommonNetwork;
import com.gl9.browser.settings.adapter.SettingListAdapter;
import com.gl9.browser.settings.adapter.SettingsItem;
import com.gl9.browser.settings.view.SettingsView;
import com.gl9.browser.util.PreferenceManager;
import com.gl9.cloudBrowser.R;

import java.util.Hashtable;

public class SettingsActionDispatcher
{
    public static final String ACTION_GO_BROWSE_MODE  = "go_browse_mode";
    public static final String ACTION_SWITCH_DESKTOP  = "switch_to_desktop";
    public static final String ACTION_SWITCH_MOBILE = "switch_to_mobile";

    public static final String ACTION_GO_FEEDBACK = "go_feedback";
    public static final String ACTION_GO_USER_DATA = "go_user_data";
    public static final String ACTION_SUBMIT_FEEDBACK = "submit_feedback";

    public static final String ACTION_SWITCH_CHECKBOX = "switch_checkbox";
    public static final String ACTION_CLEAN_DATA = "clean_data";

    /**
     * Page stack that the navigation actions push onto and that mode switches and feedback
     * submission pop from.
     */
    private SettingsView settingsView;

    public void setSettingsView(SettingsView settingsView)
    {
        this.settingsView = settingsView;
    }

    /**
     * adapter is used only by the clean-data action, parentView supplies widgets and a Context,
     * item is the tapped row, and context is acted on only when it is a MainActivity; an action
     * string matching no case does nothing.
     */
    public void dispatchAction(String action, SettingListAdapter adapter, View parentView, SettingsItem item, Object context)
    {
        // Switching on a null String throws NullPointerException, so a null action returns first.
        if (action == null) {
            return;
        }

        switch (action) {
            case ACTION_GO_FEEDBACK:
                if (settingsView != null) {
                    settingsView.pushNext(SettingsPage.PAGE_FEEDBACK, true);
                }
                break;

            case ACTION_GO_USER_DATA:
                if (settingsView != null) {
                    settingsView.pushNext(SettingsPage.PAGE_USER_DATA, true);
                }
                break;

            case ACTION_GO_BROWSE_MODE:
                if (settingsView != null) {
                    settingsView.pushNext(SettingsPage.PAGE_BROWSE_MODE, false);
                }
                break;

            case ACTION_SWITCH_DESKTOP:
                // Value 1 is the one SettingsViewBinder shows as desktop when the browse-mode rows
                // are bound again.
                PreferenceManager.getSharedInstance().putInt("browseMode", 1);
                // Any other kind of context still gets the saved preference but no updateUA call.
                if (context != null && context instanceof MainActivity) {
                    ((MainActivity)context).updateUA();
                }
                // Popping the browse-mode page makes goBack call notifyDataSetChanged on the page
                // below, so its subtitle is bound again with the new mode.
                settingsView.goBack();
                break;

            case ACTION_SWITCH_MOBILE:
                // Value 2 is shown as mobile, as is -1 when no mode has been saved.
                PreferenceManager.getSharedInstance().putInt("browseMode", 2);
                if (context != null && context instanceof MainActivity) {
                    ((MainActivity)context).updateUA();
                }
                settingsView.goBack();
                break;

            case ACTION_SWITCH_CHECKBOX: {
                // The toggle is driven only by the tag: null or "unchecked" becomes "checked", and
                // any other value becomes "unchecked", so the first tap on an untouched row checks
                // it.
                ImageView image = parentView.findViewById(R.id.image_checkbox);
                if (item.tag == null || item.tag.equals("unchecked")) {
                    item.tag = "checked";
                    image.setImageResource(R.drawable.setting_checkbox_checked);
                } else {
                    item.tag = "unchecked";
                    image.setImageResource(R.drawable.setting_checkbox_unchecked);
                }
                break;
            }

            case ACTION_CLEAN_DATA:
                // Every checked item in the page is visited; a checked item whose binder is
                // neither cache nor history does nothing.
                for (SettingsItem toCheck : adapter.itemList) {
                    if (toCheck.tag != null && toCheck.tag.equals("checked")) {
                        switch (toCheck.binder) {
                            case SettingsViewBinder.BINDER_DATA_CACHE:
                                if (context != null && context instanceof MainActivity) {
                                    ((MainActivity)context).cleanCache();
                                }
                                break;
                            case SettingsViewBinder.BINDER_DATA_HISTORY:
                                // A new data source is opened on the row's context, and
                                // notifyDataSetChanged makes the history row bind again and read
                                // the new count.
                                HistoryDataSource historyDataSource = new HistoryDataSource(parentView.getContext());
                                historyDataSource.open();
                                historyDataSource.clearAllHistory();
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }
                break;

            case ACTION_SUBMIT_FEEDBACK: {

                EditText contentText = parentView.findViewById(R.id.text_content);
                EditText contactText = parentView.findViewById(R.id.text_contact);

                // Only content must be non-empty; contact may be empty and is still sent.
                String content = contentText.getText().toString();
                String contact = contactText.getText().toString();

                if (content != null && content.length() != 0) {

                    // Hashtable rejects null values, and both strings come from toString, so
                    // neither is null here.
                    Hashtable<String, String> options = new Hashtable<>();
                    options.put("content", content);
                    options.put("contact", contact);
                    CommonNetwork.getSharedInstance().post("https://feedback-service.example/feedback", options, null);
                    // No result of post is checked before the success toast and goBack.
                    Toast.makeText(parentView.getContext(), R.string.settings_feedback_success, Toast.LENGTH_SHORT).show();

                    settingsView.goBack();
                } else {
                    // With empty content the page stays open and only a prompt is shown.
                    Toast.makeText(parentView.getContext(), R.string.settings_feedback_fill_content, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
