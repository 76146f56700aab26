package com.ixvavan.mtrap.extras;

/**
 * Simple interface that abstracts the concept of something having "music focus." That is, a
 * class that implements this interface knows how to react to gaining and losing audio focus.
 */


public interface MusicFocusable {

    // Signals that audio focus was gained.
    abstract void onGainedAudioFocus();

    // Signals that audio focus was lost.
    abstract void onLostAudioFocus(boolean canDuck);
}
