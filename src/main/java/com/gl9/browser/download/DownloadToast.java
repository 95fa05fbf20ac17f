/*
 * Small overlay linking to the download center. It inflates download_toast into itself and wires
 * the view button to open DownloadCenterActivity. show() fades it in, holds it, then fades it out
 * and hides it.
 */
package com.gl9.browser.download;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gl9.browser.download.view.DownloadCenterActivity;
import com.gl9.browser.util.StatisticsHelper;
import com.gl9.cloudBrowser.R;

public class DownloadToast extends LinearLayout {

    public DownloadToast(Context context) {
        super(context);
        setupUI(context);
    }

    public DownloadToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUI(context);
    }

    private void setupUI(final Context context){
        // Inflated without a parent and then added as the only child, so findViewById below
        // searches inside it.
        LinearLayout toastLayout = (LinearLayout)View.inflate(context, R.layout.download_toast, null);
        this.addView(toastLayout);

        Button btnView = findViewById(R.id.btnView);
        // Sends a statistics event before starting the activity, so the context given to the
        // constructor must be one that can start an activity.
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendEvent("下载管理", "打开管理界面", "从 Toast 打开");
                Intent intent = new Intent(context, DownloadCenterActivity.class);
                context.startActivity(intent);
            }
        });
    }

    public void show(){
        this.setVisibility(View.VISIBLE);
        // Alpha starts at zero, so the view takes up layout space but stays transparent until the
        // fade-in runs.
        this.setAlpha(0);
        animate().alpha(1).setDuration(200).setStartDelay(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the fade-in ends: after a 3000 ms hold it fades out over 200 ms, so
                // one cycle lasts about 3.4 seconds.
                animate().alpha(0).setDuration(200).setStartDelay(3000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Set to GONE rather than INVISIBLE, so the hidden toast stops taking up
                        // layout space.
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
