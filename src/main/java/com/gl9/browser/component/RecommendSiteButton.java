/*
 * Builds one home-page site tile in code: a 45 dp square image button above an 18 dp title,
 * stacked vertically. Both children forward taps to the single listener set through setListener,
 * so the tile responds the same wherever it is pressed. bindSite fills in the title and loads the
 * logo with Picasso. It tries Picasso's local cache first and fetches from the network only when
 * that fails.
 */
package com.gl9.browser.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl9.browser.entity.RecommendSite;
import com.gl9.browser.util.UIHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class RecommendSiteButton extends LinearLayout {
    private ImageButton siteButton;
    private TextView siteTitle;
    private RecommendSite site;
    /**
     * Null until setListener is called, and taps before then are ignored; the View passed on is
     * whichever child was tapped, not this tile.
     */
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public RecommendSiteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI();
    }

    public RecommendSiteButton(Context context) {
        super(context);
        setupUI();
    }

    private void setupUI() {
        setOrientation(LinearLayout.VERTICAL);

        siteButton = new ImageButton(getContext());
        siteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // A light grey placeholder behind the logo. Only a successful network load clears it to
        // transparent; a logo taken from the cache leaves the grey in place.
        siteButton.setBackgroundColor(Color.rgb(220, 220, 220));
        siteButton.setPadding(0, 0, 0, 0);

        siteTitle = new TextView(getContext());
        siteTitle.setTextColor(Color.rgb(60, 60, 60));
        siteTitle.setGravity(Gravity.CENTER);
        siteTitle.setTextSize(11);

        siteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        siteTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        // Both children share the same 45 dp width, so the centred title lines up under the image.
        addView(siteButton, new LinearLayout.LayoutParams(UIHelper.dpToPixel(getContext(), 45), UIHelper.dpToPixel(getContext(), 45)));
        addView(siteTitle, new LinearLayout.LayoutParams(UIHelper.dpToPixel(getContext(), 45), UIHelper.dpToPixel(getContext(), 18)));
    }

    /**
     * site must be non-null. Its logo string is the Picasso load path for both attempts, and the
     * same value is logged when the offline attempt fails.
     */
    public void bindSite(final RecommendSite site) {
        this.site = site;
        if (siteTitle != null) {
            siteTitle.setText(site.getTitle());
        }

        // Try the cached logo first, fall back to loading it from the network
        Picasso.get().load(site.getLogo())
                .noFade()
                .fit()
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(siteButton, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("logo", "success");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("load fail", site.getLogo());
                        // The offline attempt failed, so the request is repeated with the default
                        // network policy. fit() delays loading until siteButton has been measured,
                        // so the bitmap is sized to the button.
                        Picasso.get().load(site.getLogo()).noFade().fit().into(siteButton, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Only this network path removes the grey placeholder.
                                siteButton.setBackgroundColor(Color.TRANSPARENT);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    }
                });

    }
}
