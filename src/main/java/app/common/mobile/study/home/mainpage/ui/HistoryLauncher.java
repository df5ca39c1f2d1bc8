/*
 * Delegates to ZhiVideoHistoryActivity.start with the caller's Context and does nothing else.
 */
package app.common.mobile.study.home.mainpage.ui;

import android.content.Context;

import com.elnoren.mobile.study.home.mainpage2.videocategory.ZhiVideoHistoryActivity;

/**
 * Opens the user's watch history.
 */
public class HistoryLauncher {

    public static void open(Context context) {
        ZhiVideoHistoryActivity.start(context);
    }
}
