/*
 * Lets an ImageButton act as its own Picasso Target, so a loaded bitmap becomes its background.
 * The prepare and failure callbacks do nothing, which leaves the current background in place.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class RecommendButton extends ImageButton implements Target {
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The bitmap is set as the background rather than the image, so it is stretched to fill
        // the button's bounds.
        setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }

    public RecommendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendButton(Context context) {
        super(context);
    }
}
