/*
 * Single-line address field that sets its own input type, look and focus behaviour in every
 * constructor. It also intercepts the Back key before the soft keyboard sees it and reports that
 * to an AddressEditTextListener.
 */
package com.gl9.addressbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

public class AddressEditText  extends AppCompatEditText {

    private AddressEditTextListener addressEditTextListener;

    public void setAddressEditTextListener(AddressEditTextListener addressEditTextListener) {
        this.addressEditTextListener = addressEditTextListener;
    }

    public AddressEditText(Context context) {
        super(context);
        setup();
    }

    public AddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public AddressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public void setup() {

        setFocusable(true);
        setHint(getContext().getString(R.string.search_hint));
        setImeOptions(EditorInfo.IME_ACTION_GO);
        setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);
        setTextColor(Color.DKGRAY);
        setSingleLine();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSelectAllOnFocus(true);
        setBackgroundColor(Color.TRANSPARENT);
        setTextSize(14);
        // Padding values are pixels, while the text size set above is in scaled units.
        setPadding(15, 3, 5, 0);
    }

    /**
     * Back is consumed here, so the input method never handles it itself. Hiding the keyboard is
     * left to the listener. This hook runs for both the key-down and key-up events, so the
     * listener may be notified twice per press.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Passing the event to the view's own dispatch keeps normal Back handling for the view
            // even though the input method is skipped.
            dispatchKeyEvent(event);
            if (this.addressEditTextListener != null) {
                this.addressEditTextListener.keyboardWillHidden();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
