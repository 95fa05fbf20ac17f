/*
 * Menu button made of an image button over a title. android:src and android:text in the layout
 * fill them; a tap on either performs this view's own click, so its OnClickListener fires.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CompoundButton extends LinearLayout {

    private ImageButton imageButton;
    private TextView textTitle;

    public CompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        imageButton = new ImageButton(context);
        textTitle = new TextView(context);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setTextColor(Color.DKGRAY);

        // Sorted ascending as obtainStyledAttributes requires: src (0x01010119) before text (0x0101014f).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        imageButton.setImageDrawable(a.getDrawable(0));
        textTitle.setText(a.getText(1));
        a.recycle();

        OnClickListener forward = new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        };
        imageButton.setOnClickListener(forward);
        textTitle.setOnClickListener(forward);

        addView(imageButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageButton getImageButton() {
        return imageButton;
    }

    public TextView getTextTitle() {
        return textTitle;
    }
}
