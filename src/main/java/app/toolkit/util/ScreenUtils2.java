package app.toolkit.util;

import android.content.Context;

/**
 * The screen's size, and dp in pixels.
 */
public class ScreenUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
