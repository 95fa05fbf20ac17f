/*
 * Callback contract for a tapped suggestion row, receiving its item.
 */
package com.gl9.addressbar.list;

import com.gl9.addressbar.list.item.SuggestionItem;

public interface SmartSuggestionListener {
    public void itemClicked(SuggestionItem item);
}
