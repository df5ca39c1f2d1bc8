/*
 * Stand-in for Umeng's analytics agent, which can't be had here: events are taken and recorded
 * nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
