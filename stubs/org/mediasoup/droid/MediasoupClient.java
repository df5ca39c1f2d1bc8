/*
 * Stand-in for the mediasoup client library's entry point (the media engine can't be had here): there
 * is no native part to load, so initialising has nothing to do.
 */
package org.mediasoup.droid;

import android.content.Context;

public class MediasoupClient {

    public static void initialize(Context appContext) {
    }
}
