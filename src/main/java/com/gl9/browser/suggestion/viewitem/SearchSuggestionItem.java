/*
 * A recommended search keyword.
 */
package com.gl9.browser.suggestion.viewitem;

public class SearchSuggestionItem extends SuggestionItem {
    public String keyword;
}
