/*
 * Callback for a suggestion row tap forwarded by SuggestionView.
 */
package com.gl9.addressbar;

import com.gl9.addressbar.list.item.SuggestionItem;

public interface SuggestionViewListener {
    void itemClicked(SuggestionItem item);
}
