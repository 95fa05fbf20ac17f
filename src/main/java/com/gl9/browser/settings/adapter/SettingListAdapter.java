/*
 * Turns one named settings page from SettingsManager into a flat list of RecyclerView rows and
 * binds each row to its SettingsItem. The constructor flattens the page's sections once, so later
 * changes to the page are not picked up. getItemViewType turns an item's type string into an index
 * that onCreateViewHolder uses to pick a layout. setMainActivity may be called after construction;
 * it replaces the binder's context and supplies the activity that each click passes to the
 * dispatcher.
 */
package com.gl9.browser.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.settings.manager.SettingsActionDispatcher;
import com.gl9.browser.settings.manager.SettingsManager;
import com.gl9.browser.settings.manager.SettingsPage;
import com.gl9.browser.settings.manager.SettingsSection;
import com.gl9.browser.settings.manager.SettingsViewBinder;
import com.gl9.browser.settings.view.SettingsView;
import com.gl9.cloudBrowser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of one settings page: each section's header (when it has one) followed by its items. Rows
 * are filled with their title and subtitle, then by SettingsViewBinder; clicks go to
 * SettingsActionDispatcher.
 */
public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.RowHolder>
{
    private static final String TYPE_HEADER = "header";
    private static final String TYPE_FORM = "form";
    // Item types and their row layouts; an unknown or missing type is a plain "detail" row.
    private static final List<String> TYPES = Arrays.asList("detail", TYPE_HEADER, "select", "checkbox", TYPE_FORM);
    /**
     * Index-aligned with TYPES: the view type returned by getItemViewType is used directly as an
     * index here, so both lists must keep the same order and length.
     */
    private static final int[] LAYOUTS = {R.layout.setting_item_detail, R.layout.setting_item_header,
            R.layout.setting_item_select, R.layout.setting_item_checkbox, R.layout.setting_item_form};

    /**
     * Filled once in the constructor and not rebuilt afterwards.
     */
    public List<SettingsItem> itemList = new ArrayList<>();

    private SettingsViewBinder binder = new SettingsViewBinder();
    private SettingsActionDispatcher dispatcher = new SettingsActionDispatcher();
    private MainActivity mainActivity;

    public SettingListAdapter(SettingsView settingsView, String pageName)
    {
        // The settings view's context is used until setMainActivity supplies an activity.
        binder.setContext(settingsView.getContext());
        dispatcher.setSettingsView(settingsView);

        // An unknown page name gives a null page, which leaves the list empty instead of throwing.
        SettingsPage page = SettingsManager.getSharedInstance().pages.get(pageName);
        if (page != null) {
            for (SettingsSection section : page.sections) {
                // A header row is made up only for a non-empty header text, and only its type and
                // title are set, so it has no action.
                if (section.header != null && section.header.length() > 0) {
                    SettingsItem header = new SettingsItem();
                    header.type = TYPE_HEADER;
                    header.title = section.header;
                    itemList.add(header);
                }
                // The page's own SettingsItem objects are added, not copies, so changing an item's
                // tag through a row also changes the page data.
                itemList.addAll(section.items);
            }
        }
    }

    public void setMainActivity(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
        // A null activity keeps whatever context the binder already had.
        if (mainActivity != null) {
            binder.setContext(mainActivity);
        }
    }

    @Override
    public int getItemCount()
    {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // indexOf gives -1 for an unknown or null type, and max turns that into 0, the detail
        // layout; for example "checkbox" gives 3 and its checkbox layout.
        return Math.max(0, TYPES.indexOf(itemList.get(position).type));
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType comes from getItemViewType, so it always falls within 0..4.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(LAYOUTS[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position)
    {
        final SettingsItem item = itemList.get(position);
        final View row = holder.itemView;
        Context context = row.getContext();

        TextView titleText = row.findViewById(R.id.text_title);
        // Every row layout needs a text_title view because there is no null check here, while
        // subtitle and checkbox views are optional.
        titleText.setText(resolveString(context, item.title));
        TextView subtitleText = row.findViewById(R.id.text_subtitle);
        if (subtitleText != null) {
            subtitleText.setText(resolveString(context, item.subtitle));
        }
        ImageView checkbox = row.findViewById(R.id.image_checkbox);
        if (checkbox != null) {
            // Only the exact tag "checked" shows the checked image; null or any other tag shows
            // unchecked.
            checkbox.setImageResource("checked".equals(item.tag)
                    ? R.drawable.setting_checkbox_checked : R.drawable.setting_checkbox_unchecked);
        }

        // The binder runs after the default texts and checkbox image, so it can overwrite them.
        binder.bindView(row, item);

        if (TYPE_HEADER.equals(item.type)) {
            return;
        }
        // The feedback form reacts only to its submit button (its title), not to taps on the fields;
        // the whole row is passed on so the dispatcher finds the fields in it.
        View clickView = TYPE_FORM.equals(item.type) ? titleText : row;
        // The listener is set again on each bind, so a recycled row never keeps the previous
        // item's action.
        clickView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // mainActivity stays null until setMainActivity is called, and item.action is
                // passed on as it is, even when null.
                dispatcher.dispatchAction(item.action, SettingListAdapter.this, row, item, mainActivity);
            }
        });
    }

    // A name with no string resource is shown as written; no name shows nothing.
    private static String resolveString(Context context, String name)
    {
        if (name == null) {
            return "";
        }
        // getIdentifier returns 0 when the package has no string resource of that name.
        int resource = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resource != 0 ? context.getString(resource) : name;
    }

    /**
     * Keeps no view references, so onBindViewHolder looks up each view again on every bind.
     */
    static class RowHolder extends RecyclerView.ViewHolder
    {
        RowHolder(View itemView)
        {
            super(itemView);
        }
    }
}
