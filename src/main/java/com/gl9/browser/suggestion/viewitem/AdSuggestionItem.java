/*
 * An ad slot; the adapter builds the ad view itself, so the item carries no data.
 */
package com.gl9.browser.suggestion.viewitem;

public class AdSuggestionItem extends SuggestionItem {
}
