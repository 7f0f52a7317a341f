package com.melrinix.fbdownloader.Activities;

import com.melrinix.fbdownloader.Models.Video;

/**
 * Implemented by the screen that plays a video picked from its list.
 */
public interface OnPlayListener {
    void onPlay(Video video);
}
