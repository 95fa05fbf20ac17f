/*
 * Shows address-bar suggestions in a RecyclerView, rendering keyword items with a one-line layout
 * and URL items with a title-plus-URL layout. Callers hand over a list with loadItems, and every
 * RecyclerView query (count, view type, bind) reads that same list. getItemViewType classifies
 * each item by its runtime class, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts back to that holder to fill its text. Taps on any row are passed, with
 * the bound item, to the optional SmartSuggestionListener.
 */
package com.gl9.addressbar.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl9.addressbar.R;
import com.gl9.addressbar.list.item.SuggestionItem;
import com.gl9.addressbar.list.item.SuggestionKeywordItem;
import com.gl9.addressbar.list.item.SuggestionURLItem;

import java.util.List;

public class SmartSuggestionAdapter extends RecyclerView.Adapter<SmartSuggestionAdapter.SuggestionViewHolder> {
    /**
     * Held by reference as given to loadItems; null stands for an empty list, which every method
     * below checks before indexing.
     */
    List<SuggestionItem> listItems;
    private SmartSuggestionListener smartSuggestionListener;
    /**
     * View type codes produced by getItemViewType and matched in onCreateViewHolder; these two
     * values are the only ones getItemViewType ever returns.
     */
    private int TYPE_KEYWORD = 1;
    private int TYPE_URL = 2;

    public void setSmartSuggestionListener(SmartSuggestionListener listener){
        smartSuggestionListener = listener;
    }

    /**
     * Replaces the whole list and redraws every row; passing null clears the list, since
     * getItemCount then reports 0.
     */
    public void loadItems(List<SuggestionItem> items){
        listItems = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(listItems == null) return 0;
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions, and items that are neither keyword nor URL items, fall back to
        // the keyword layout, so onCreateViewHolder always gets a type it handles.
        if(listItems == null || position < 0 || position >= listItems.size()){
            return  TYPE_KEYWORD;
        }

        SuggestionItem item = listItems.get(position);
        if(item instanceof SuggestionKeywordItem){
            return TYPE_KEYWORD;
        }

        if(item instanceof SuggestionURLItem){
            return TYPE_URL;
        }

        return TYPE_KEYWORD;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SuggestionViewHolder holder = null;

        if(viewType == TYPE_KEYWORD){
            View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.keyword_suggesion_keyword_item, parent, false);
            holder = new SuggestionViewKeywordHolder(v);
        }else if(viewType == TYPE_URL){
            View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.keyword_suggesion_url_item, parent, false);
            holder = new SuggestionViewURLHolder(v);
        }

        // Stays null only for a view type other than the two above, which getItemViewType never
        // returns.
        return holder;
    }

    @Override
    public void onBindViewHolder(final SuggestionViewHolder holder, int position) {
        if(listItems == null || position < 0 || position >= listItems.size()) return;

        final SuggestionItem suggestionItem = listItems.get(position);
        // The casts below hold because getItemViewType classified this same item, so RecyclerView
        // built the matching holder type; a plain SuggestionItem gets a keyword holder but nothing
        // is bound to it.
        if(suggestionItem instanceof SuggestionKeywordItem) {
            final String keyword = ((SuggestionKeywordItem) suggestionItem).getKeyword();
            SuggestionViewKeywordHolder keywordHolder = (SuggestionViewKeywordHolder) holder;
            keywordHolder.textKeyword.setText(keyword);
            // Set again on every bind because holders are recycled across positions; the listener
            // field is read at click time, so one set after binding still receives taps, and with
            // none set taps are ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (smartSuggestionListener != null){
                        smartSuggestionListener.itemClicked(suggestionItem);
                    }
                }
            });
        }else if(suggestionItem instanceof  SuggestionURLItem){
            SuggestionURLItem URLItem = (SuggestionURLItem)suggestionItem;
            final String title = URLItem.getTitle();
            final String url = URLItem.getUrl();
            SuggestionViewURLHolder urlHolder = (SuggestionViewURLHolder) holder;
            urlHolder.textTitle.setText(title);
            urlHolder.textURL.setText(url);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (smartSuggestionListener != null){
                        smartSuggestionListener.itemClicked(suggestionItem);
                    }
                }
            });
        }
    }

    public static class SuggestionViewKeywordHolder extends SuggestionViewHolder {
        TextView textKeyword;
        public SuggestionViewKeywordHolder(View itemView) {
            super(itemView);
            // Looked up once when the holder is created rather than on every bind.
            textKeyword = itemView.findViewById(R.id.textKeyword);
        }
    }

    public static class SuggestionViewURLHolder extends SuggestionViewHolder {
        TextView textTitle;
        TextView textURL;
        public SuggestionViewURLHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            textURL = itemView.findViewById(R.id.textURL);
        }
    }

    /**
     * Common base so the adapter's generic type covers both holder kinds.
     */
    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public SuggestionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
