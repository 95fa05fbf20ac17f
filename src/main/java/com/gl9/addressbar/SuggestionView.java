/*
 * List of address-bar suggestions shown in a vertical RecyclerView. Setup inflates the layout,
 * binds the list and attaches a SmartSuggestionAdapter. The adapter's item clicks are forwarded to
 * whichever SuggestionViewListener is set at click time, so the listener can be installed after
 * construction. showSuggestions replaces what the adapter shows with the given list.
 */
package com.gl9.addressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gl9.addressbar.list.SmartSuggestionAdapter;
import com.gl9.addressbar.list.SmartSuggestionListener;
import com.gl9.addressbar.list.item.SuggestionItem;

import java.util.List;

public class SuggestionView extends RelativeLayout {

    @BindView(R2.id.recycleView)
    RecyclerView recyclerView;
    SmartSuggestionAdapter adapter;

    private SuggestionViewListener suggestionViewListener;

    public void setSuggestionViewListener(SuggestionViewListener suggestionViewListener) {
        this.suggestionViewListener = suggestionViewListener;
    }

    public SuggestionView(Context context) {
        super(context);
        setup();
    }

    public SuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Binding must happen after inflation so that recyclerView is filled before the layout manager
     * and adapter are set.
     */
    public void setup() {
        addView(View.inflate(getContext(), R.layout.suggestion_view, null));
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new SmartSuggestionAdapter();
        adapter.setSmartSuggestionListener(new SmartSuggestionListener() {
            // The listener field is read on each click, so clicks before setSuggestionViewListener
            // are dropped.
            @Override
            public void itemClicked(SuggestionItem item) {
                if (suggestionViewListener != null) {
                    suggestionViewListener.itemClicked(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is created during construction, so after construction the null check never skips
     * a load.
     */
    public void showSuggestions(List<SuggestionItem> suggestions) {
        if (adapter != null) {
            adapter.loadItems(suggestions);
        }
    }
}
