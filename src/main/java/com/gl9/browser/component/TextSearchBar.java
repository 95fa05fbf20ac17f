/*
 * The home page search row holding a TextAddressBar. Focus shows the smart-suggestion overlay
 * (homeSuggestionView) and losing it (an item opened hides the home page) hides it, typing narrows
 * it, and the IME GO action opens the text as the address bar does: a URL when it has a dot and no
 * space, else a search.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl9.browser.MainActivity;
import com.gl9.browser.data.interact.SearchDataInteractor;
import com.gl9.browser.util.DeviceInfo;
import com.gl9.browser.util.SettingManager;
import com.gl9.browser.util.UIHelper;
import com.gl9.cloudBrowser.R;

public class TextSearchBar extends LinearLayout {
    private MainActivity mainActivity;
    private final TextAddressBar addressBar;

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public TextSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = UIHelper.dpToPixel(context, 10);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.rgb(225, 230, 240));

        addressBar = new TextAddressBar(context, null);
        addressBar.setPadding(padding, 0, padding, 0);
        addView(addressBar, new LayoutParams(LayoutParams.MATCH_PARENT, UIHelper.dpToPixel(context, 40)));

        addressBar.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SuggestionView suggestionView = getSuggestionView();
                    suggestionView.setVisibility(View.VISIBLE);
                    suggestionView.reSearch(addressBar.getText().toString());
                } else if (!addressBar.isTemporarilyDetached()) {
                    // A list layout takes focus for a moment while the row is temporarily detached.
                    getSuggestionView().setVisibility(View.GONE);
                }
            }
        });

        addressBar.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                getSuggestionView().reSearch(editable.toString());
            }
        });

        addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_GO) {
                    return false;
                }
                // Same test as the address bar's goFromEditorText: text with a dot and no space is a URL.
                String text = addressBar.getText().toString();
                if (text.split("\\.").length >= 2 && text.trim().indexOf(' ') < 0) {
                    mainActivity.loadURL(mainActivity.handleUrl(text), true);
                } else {
                    mainActivity.loadURL(SettingManager.getSharedInstance().getSearchURL(text), true);
                    SearchDataInteractor.recordData(text, DeviceInfo.countryCode, DeviceInfo.rid);
                }
                getSuggestionView().setVisibility(View.GONE);
                addressBar.unSelect();
                return true;
            }
        });
    }

    /**
     * The activity's overlay, given the activity and home page the first time any bar uses it,
     * and this bar as the one to unselect when it is dismissed.
     */
    private SuggestionView getSuggestionView() {
        SuggestionView suggestionView = mainActivity.findViewById(R.id.homeSuggestionView);
        if (suggestionView.getMainActivity() == null) {
            suggestionView.setMainActivity(mainActivity);
            suggestionView.setHomePage(mainActivity.findViewById(R.id.homepage));
        }
        suggestionView.setAddressbar(addressBar);
        return suggestionView;
    }
}
