/*
 * A LinearLayout that inflates suggestion_hot_item into itself and exposes its icon ImageView and
 * title TextView for the adapter to fill.
 */
package com.gl9.browser.suggestion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl9.cloudBrowser.R;

public class SuggestionHotItemButton extends LinearLayout {
    private ImageView btnHot;
    private TextView textTitle;

    /**
     * Both constructors run setupView, so tiles declared in layout XML and tiles built in code get
     * the same children.
     */
    public SuggestionHotItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView();
    }

    public SuggestionHotItemButton(Context context) {
        super(context);

        setupView();

    }

    private void setupView() {
        // Inflated with attachToRoot false and then added, so the layout's root becomes this
        // view's child and the ids are found inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.suggestion_hot_item, this, false);
        addView(view);

        btnHot = view.findViewById(R.id.btnHot);
        textTitle = view.findViewById(R.id.textTitle);

    }

    public ImageView getBtnHot() {
        return btnHot;
    }

    public TextView getTextTitle() {
        return textTitle;
    }
}
