/*
 * Stand-in for Google Mobile Ads' NativeExpressAdView (com.google.android.gms.ads), usable in
 * layouts. It stays empty: every load reports no fill (see BaseAdView).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
