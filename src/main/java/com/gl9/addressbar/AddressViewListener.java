/*
 * Callbacks through which AddressView obtains suggestion lists and hands off navigation. Each go
 * or search method returns the URL the bar should then display.
 */
package com.gl9.addressbar;

import com.gl9.addressbar.list.item.SuggestionItem;

import java.util.List;

public interface AddressViewListener {
    List<SuggestionItem> needRecommendItems();
    List<SuggestionItem> needSearchItems(String keyword);
    String goFromEditorText(String text);
    String searchKeyword(String keyword);
    String goToURL(String title, String url);
    void reloadURL(String url);
    void endEdit();
}
