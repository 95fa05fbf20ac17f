/*
 * Base type for suggestion rows, with factories that build a keyword or URL subclass, fill its
 * fields, and return it typed as the base class.
 */
package com.gl9.addressbar.list.item;

public class SuggestionItem {
    public SuggestionItem(){

    }
    public static SuggestionItem createKeywordItem(String keyword){
        SuggestionKeywordItem keywordItem = new SuggestionKeywordItem();
        keywordItem.setKeyword(keyword);
        return keywordItem;
    }

    public static SuggestionItem createURLItem(String title, String url){
        SuggestionURLItem urlItem = new SuggestionURLItem();
        urlItem.setTitle(title);
        urlItem.setUrl(url);
        return urlItem;
    }

}
