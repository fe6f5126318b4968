package com.seldenix.ui.widget;

/**
 * Told when a web video enters or leaves full screen.
 */
public interface FullscreenListener {
    /**
     * true when a video enters full screen, false when it leaves.
     */
    void setFullScreen(boolean makeFullScreen);
}
