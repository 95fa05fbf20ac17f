/*
 * Base of the rows the smart-suggestion list shows; SmartSuggestionAdapter picks a row layout
 * by the item's subclass.
 */
package com.gl9.browser.suggestion.viewitem;

public abstract class SuggestionItem {
}
