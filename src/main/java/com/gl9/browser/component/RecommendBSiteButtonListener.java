/*
 * Click-listener type that adds no methods to View.OnClickListener.
 */
package com.gl9.browser.component;

import android.view.View;

public interface RecommendBSiteButtonListener extends View.OnClickListener {

}
