/*
 * Extends the JiaoZi video player view so the title shows only in fullscreen, the fullscreen
 * button toggles in and out of fullscreen, and both progress bars take the app's primary color.
 * All of this is applied in setUp, so it is redone each time a video is set up.
 */
package com.melrinix.fbdownloader.Utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.JZUserAction;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.melrinix.fbdownloader.R;

public class JzvdStdCustom extends JzvdStd {
    public JzvdStdCustom(Context context) {
        super(context);
    }

    public JzvdStdCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        // Outside fullscreen, the title that super.setUp just set is blanked.
        if (currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
            titleTextView.setText("");
        }

        // Replaces the fullscreen button's listener. Taps do nothing once playback has completed;
        // in fullscreen they leave through backPress; otherwise they report ON_ENTER_FULLSCREEN
        // and then enter fullscreen.
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentState == CURRENT_STATE_AUTO_COMPLETE) return;
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    Jzvd.backPress();
                } else {
                    Log.d("JZVD", "toFullscreenActivity [" + this.hashCode() + "] ");
                    onEvent(JZUserAction.ON_ENTER_FULLSCREEN);
                    startWindowFullscreen();
                }
            }
        });
        customize();
    }

    /**
     * SRC_IN keeps each progress drawable's shape but paints it in colorPrimary.
     */
    void customize() {
        bottomProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    }
}
