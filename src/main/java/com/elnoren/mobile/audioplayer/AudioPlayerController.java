/*
 * A single shared controller reached through getInstance. stop releases the player and clears the
 * field, so calling stop again, or when nothing is held, does nothing.
 */
package com.elnoren.mobile.audioplayer;

import android.media.MediaPlayer;

/**
 * The app's one audio player (a note's recordings play through it); leaving a page stops what it
 * plays. Nothing in the app starts playing yet.
 */
public class AudioPlayerController {

    private static final AudioPlayerController INSTANCE = new AudioPlayerController();

    private MediaPlayer player;

    public static AudioPlayerController getInstance() {
        return INSTANCE;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
