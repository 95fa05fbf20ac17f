/*
 * Browser-style address bar that switches between an editing state and a display state and shows
 * page-load progress. Edit state is driven by the field's focus. Gaining focus calls beginEdit;
 * losing focus, pressing Back, tapping close, submitting or picking a suggestion calls endEdit.
 * endEdit restores the saved URL and hides the suggestions and keyboard. The host supplies
 * suggestion lists and performs navigation through AddressViewListener, and each navigation call
 * returns the URL that beginLoading then displays. updateViewState derives the visibility of every
 * button from isEditing, savedURL and currentMode, so each state change ends by calling it.
 */
package com.gl9.addressbar;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gl9.addressbar.list.item.SuggestionItem;
import com.gl9.addressbar.list.item.SuggestionKeywordItem;
import com.gl9.addressbar.list.item.SuggestionURLItem;

import java.util.List;

public class AddressView extends FrameLayout {

    /**
     * Values for currentMode. Only MODE_LOADING shows the progress bar.
     */
    public static int MODE_NORMAL = 1;
    public static int MODE_LOADING = 2;

    @BindView(R2.id.addressEditText)
    AddressEditText editText;
    @BindView(R2.id.closeButton)
    ImageButton closeButton;
    @BindView(R2.id.refreshButton)
    ImageButton refreshButton;
    @BindView(R2.id.progressBar)
    ProgressBar progressBar;

    private SuggestionView suggestionView;
    private Activity activity;
    private int currentMode = MODE_NORMAL;
    private boolean isEditing = false;
    /**
     * While true, a plain beginLoading(url) is ignored. It becomes false after user-driven
     * navigation or rebindURL, and true again after resetContentToNormal.
     */
    private boolean isSlient = true;
    /**
     * The URL shown whenever the field is not being edited. A non-empty value is what makes the
     * refresh button visible.
     */
    private String savedURL = "";

    private AddressViewListener addressViewListener;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    public void setAddressViewListener(AddressViewListener addressViewListener) {
        this.addressViewListener = addressViewListener;
    }

    /**
     * Must be called before the user types, because the text watcher calls showSuggestions on this
     * view without a null check.
     */
    public void setSuggestionView(SuggestionView suggestionView) {
        this.suggestionView = suggestionView;
        this.suggestionView.setSuggestionViewListener(new SuggestionViewListener() {
            @Override
            public void itemClicked(SuggestionItem item) {
                // Clearing the silent flag and leaving edit mode first is what lets beginLoading
                // below pass its guard.
                isSlient = false;
                endEdit();
                if (item instanceof SuggestionKeywordItem) {
                    if (addressViewListener != null) {
                        String url = addressViewListener.searchKeyword(((SuggestionKeywordItem)item).getKeyword());
                        beginLoading(url);
                    }
                } else if (item instanceof SuggestionURLItem) {
                    if (addressViewListener != null) {
                       String url = addressViewListener.goToURL(((SuggestionURLItem)item).getTitle(), ((SuggestionURLItem)item).getUrl());
                       beginLoading(url);
                    }
                }
            }
        });
    }

    public AddressView(Context context) {
        super(context);
        setup();
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * The layout must be inflated and bound before the listeners are attached, because ButterKnife
     * fills the four view fields used below.
     */
    private void setup() {
        addView(View.inflate(getContext(), R.layout.address_view, null));
        ButterKnife.bind(this);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressViewListener != null) {
                    // Passes savedURL through beginLoading, which may ignore it while the bar is
                    // silent. The reload request itself is always sent when a listener exists.
                    beginLoading(savedURL);
                    addressViewListener.reloadURL(savedURL);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endEdit();
            }
        });

        editText.setAddressEditTextListener(new AddressEditTextListener() {
            @Override
            public void keyboardWillHidden() {
                endEdit();
            }
        });

        editText.setOnEditorActionListener(new  TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    isSlient = false;
                    // The typed text is read before endEdit, because endEdit overwrites the field
                    // with savedURL.
                    String keywordOrURL = editText.getText().toString();
                    endEdit();
                    if (addressViewListener != null) {
                        String url = addressViewListener.goFromEditorText(keywordOrURL);
                        beginLoading(url);
                    }
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Non-empty text asks the host for matches to that text, and empty text asks for
            // recommendations. setText calls in endEdit, rebindURL and beginLoading also trigger
            // this, so the host may be queried outside editing.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    if (addressViewListener != null) {
                        List<SuggestionItem> smartItems = addressViewListener.needSearchItems(editText.getText().toString());
                        suggestionView.showSuggestions(smartItems);
                    }
                } else {
                    if (addressViewListener != null) {
                        List<SuggestionItem> recommendItems = addressViewListener.needRecommendItems();
                        suggestionView.showSuggestions(recommendItems);
                    }
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If the field still had focus, the clearFocus call in endEdit re-enters endEdit
                // through this listener, so endEdit must tolerate repeated calls.
                Log.e("address view", "focus change " + hasFocus);
                if (hasFocus) {
                    beginEdit();
                } else {
                    endEdit();
                }
            }
        });
    }

    /**
     * Editing shows only the close button. Otherwise refresh depends on savedURL and progress on
     * the mode. For example, with savedURL "" and MODE_LOADING, refresh is hidden and progress is
     * shown.
     */
    private void updateViewState() {

        if (isEditing) {
            if (refreshButton != null) {
                refreshButton.setVisibility(INVISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(INVISIBLE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(VISIBLE);
            }
        } else {
            if (closeButton != null) {
                closeButton.setVisibility(INVISIBLE);
            }
            if ((savedURL != null) && (savedURL.length() > 0)) {
                if (refreshButton != null) {
                    refreshButton.setVisibility(VISIBLE);
                }
            } else {
                if (refreshButton != null) {
                    refreshButton.setVisibility(INVISIBLE);
                }
            }
            if (currentMode == MODE_LOADING) {
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
            } else if (currentMode == MODE_NORMAL){
                if (progressBar != null) {
                    progressBar.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Clears the URL and returns to a silent, idle state, so later page loads do not appear until
     * a user action or rebindURL.
     */
    public void resetContentToNormal() {
        isSlient = true;
        currentMode = MODE_NORMAL;
        savedURL = "";
        editText.setText(savedURL);
        updateViewState();
    }

    /**
     * Shows a URL without loading and leaves silent mode, so later beginLoading calls are
     * displayed.
     */
    public void rebindURL(String url) {
        isSlient = false;
        currentMode = MODE_NORMAL;
        savedURL = url;
        editText.setText(savedURL);
        updateViewState();
    }

    public void beginLoading(String url) {
        beginLoading(url, false);
    }
    /**
     * A load is ignored while the user is editing or the bar is silent, unless forceShow is set.
     * The progress bar starts at 10 so it is visibly non-empty.
     */
    public void beginLoading(String url, boolean forceShow) {
        if ((isEditing || isSlient) && !forceShow) {
            return;
        }
        savedURL = url;
        editText.setText(savedURL);
        progressBar.setProgress(10);
        currentMode = MODE_LOADING;
        updateViewState();
    }
    public void endLoading() {
        currentMode = MODE_NORMAL;
        updateViewState();
    }
    /**
     * Reaching 100 or more ends loading, but the value is still applied to the bar.
     */
    public void updateProgress(int progress) {
        if (progress >= 100) {
            endLoading();
        }
        progressBar.setProgress(progress);
    }

    /**
     * requestFocus triggers the focus listener and so beginEdit. The keyboard is then requested
     * explicitly.
     */
    public void startEdit() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void beginEdit() {
        isEditing = true;
        showSuggestionView();
        updateViewState();
    }

    /**
     * Any typed but unsubmitted text is discarded in favour of savedURL. The keyboard is hidden
     * only when setActivity was called and the activity has a focused view whose window token can
     * be used.
     */
    private void endEdit() {
        isEditing = false;
        editText.setText(savedURL);
        hideSuggestionView();
        updateViewState();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentView = activity.getCurrentFocus();
            if (currentView != null) {
                imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                editText.clearFocus();
            }
        }
        if (addressViewListener != null) {
            addressViewListener.endEdit();
        }
    }

    /**
     * Entering edit mode always starts with the recommended items, because the field still holds
     * the saved URL rather than typed text.
     */
    private void showSuggestionView() {
        if(suggestionView != null) {

            suggestionView.setVisibility(VISIBLE);
            if (addressViewListener != null) {
                List<SuggestionItem> items = addressViewListener.needRecommendItems();
                suggestionView.showSuggestions(items);
            }
        }
    }

    private void hideSuggestionView() {
        if(suggestionView != null) {
            suggestionView.setVisibility(GONE);
        }
    }

}
