/*
 * A row of hot-recommendation tiles, one node per tile.
 */
package com.gl9.browser.suggestion.viewitem;

import com.gl9.browser.suggestion.view.HotSuggestionNodeItem;

import java.util.ArrayList;
import java.util.List;

public class HotSuggestionItem extends SuggestionItem {
    public List<HotSuggestionNodeItem> list = new ArrayList<>();
}
