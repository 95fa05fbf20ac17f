/*
 * The home page search field: one line of text whose IME action is GO. unSelect ends editing
 * when the smart-suggestion overlay is dismissed or the text is opened.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.gl9.cloudBrowser.R;

public class TextAddressBar extends AppCompatEditText {

    public TextAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHint(R.string.search_hint);
        setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);
        setImeOptions(EditorInfo.IME_ACTION_GO);
        setSingleLine();
        // AppCompatEditText's default style is an AppCompat theme attribute, absent from this theme.
        setFocusableInTouchMode(true);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Clears the focus and hides the soft keyboard.
     */
    public void unSelect() {
        clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
