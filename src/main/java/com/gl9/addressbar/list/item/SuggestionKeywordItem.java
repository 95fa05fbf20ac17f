/*
 * Suggestion row for a search keyword.
 */
package com.gl9.addressbar.list.item;

public class SuggestionKeywordItem extends SuggestionItem {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
