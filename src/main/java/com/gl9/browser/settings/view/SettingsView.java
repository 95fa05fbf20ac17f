/*
 * A slide-in settings panel that stacks one RecyclerView per page inside listContainer, with the
 * last entry of settingsList being the visible page. pushNext builds a list with a
 * SettingListAdapter for the page name, slides it in from the right while shifting the previous
 * page half a width to the left, and fades the nav title to the string resource named after the
 * page. goBack reverses this, or hides the whole panel when only the root page is left. show and
 * hide slide the panel itself and toggle its visibility.
 */
package com.gl9.browser.settings.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.settings.adapter.SettingListAdapter;
import com.gl9.browser.settings.manager.SettingsPage;
import com.gl9.cloudBrowser.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsView extends RelativeLayout
{
    public static final int SETTING_TYPE_MAIN = 1;
    public static final int SETTING_TYPE_FEEDBACK = 2;
    public static final int SETTING_TYPE_BROWSE_MODE = 3;

    private RelativeLayout listContainer;
    private TextView navText;
    /**
     * Index 0 is the root page and the last index is the visible page; adapterList gains an
     * adapter on each push, in the same order.
     */
    private List<View> settingsList;
    private List<SettingListAdapter> adapterList;

    /**
     * Handed to each adapter made in pushNext; pages pushed before it is set, including the main
     * page pushed during construction, get null.
     */
    private MainActivity mainActivity;
    public void setMainActivity(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    public SettingsView(Context context)
    {
        super(context);
        setupView();
    }

    public SettingsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupView();
    }

    private void setupView()
    {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.setting_view, null);
        addView(rootView);

        navText = findViewById(R.id.nav_text);
        listContainer = findViewById(R.id.list_container);
        settingsList = new ArrayList<>();
        adapterList = new ArrayList<>();

        ImageButton backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                goBack();
            }
        });

        // The main page is pushed during construction, so the stack starts with one page; getWidth
        // is still 0 at that point, so no slide is visible.
        pushNext(SettingsPage.PAGE_MAIN, false);
    }

    public void pushNext(String toPushPage, boolean isAnimated)
    {
        if (listContainer != null) {
            // lastView is -1 on an empty stack, which leaves currentView null so that only the new
            // page animates.
            int lastView = settingsList.size() - 1;
            View currentView = null;
            if (lastView >= 0 && lastView < settingsList.size()) {
                currentView = settingsList.get(lastView);
            }

            RecyclerView newView = new RecyclerView(getContext());
            SettingListAdapter adapter = new SettingListAdapter(this, toPushPage);
            adapter.setMainActivity(mainActivity);
            newView.setAdapter(adapter);
            newView.setBackgroundColor(Color.rgb(240, 240, 240));
            newView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            settingsList.add(newView);
            adapterList.add(adapter);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            listContainer.addView(newView, params);

            LinearLayoutManager listManager = new LinearLayoutManager(getContext());
            listManager.setOrientation(RecyclerView.VERTICAL);
            newView.setLayoutManager(listManager);

            // The tag keeps the page name so goBack can cast it back to a String and restore the
            // title.
            newView.setTag(toPushPage);

            if (currentView != null) {
                // For example, at a width of 1080 px the old page moves to -540 while the new page
                // slides from 1080 to 0, both over 200 ms.
                currentView.animate().setDuration(200).translationX(-getWidth() / 2);
            }

            newView.setTranslationX(getWidth());
            newView.animate().setDuration(200).translationX(0);

            // The page name is used directly as a string resource name; 0 means no such string
            // exists, so the title is not changed.
            final int titleRes = getContext().getResources().getIdentifier(
                    toPushPage,
                    "string",
                    getContext().getPackageName());
            if (titleRes != 0) {
                navText.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);

                        navText.setText(titleRes);
                        // The listener is cleared so that later alpha animations on navText don't
                        // repeat this text swap.
                        navText.animate().alpha(1).setDuration(100).setListener(null);
                    }
                });
            }
        }
    }

    public void goBack()
    {
        // With only the root page left, back hides the panel instead of popping it, so the main
        // page is still there on the next show.
        if (settingsList == null || settingsList.size() == 1) {
            hide();
            return;
        }

        // For example, with three pages index 1 is revealed and index 2 slides out.
        int backView = settingsList.size() - 2;
        final View currentView = settingsList.get(settingsList.size() - 1);
        RecyclerView newView = null;
        if (backView >= 0 && backView < settingsList.size()) {
            // The cast relies on pushNext stacking only RecyclerViews.
            newView = (RecyclerView)settingsList.get(backView);
        }

        if (newView != null) {
            // The revealed page is bound again so its rows read values that may have changed, such
            // as the browse mode or the history count.
            newView.getAdapter().notifyDataSetChanged();
            newView.animate().setDuration(200).translationX(0);
            final int titleRes = getContext().getResources().getIdentifier(
                    (String)newView.getTag(),
                    "string",
                    getContext().getPackageName());
            if (titleRes != 0) {
                navText.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);

                        navText.setText(titleRes);
                        navText.animate().alpha(1).setDuration(100).setListener(null);
                    }
                });
            }
        }

        // The top view leaves the container and the stack only when this slide ends, so
        // settingsList keeps its old size during the 200 ms.
        currentView.animate().setDuration(200).translationX(getWidth()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                listContainer.removeView(currentView);
                settingsList.remove(settingsList.size() - 1);
            }
        });
    }

    public void show()
    {
        this.setVisibility(View.VISIBLE);
        // The panel starts one full width to the right and slides to 0.
        this.setTranslationX(this.getWidth());
        this.animate().translationX(0).setDuration(200).start();
    }

    public void hide()
    {
        this.setTranslationX(0);
        // GONE is set only after the slide finishes, so the panel stays visible while it moves
        // out.
        this.animate().translationX(this.getWidth()).setDuration(200).withEndAction(new Runnable() {
            public void run()
            {
                setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Only this view's own visibility is checked, so the panel reports true while it is hiding,
     * until GONE is set at the end of the slide.
     */
    public boolean isShown()
    {
        return this.getVisibility() == View.VISIBLE;
    }

}
