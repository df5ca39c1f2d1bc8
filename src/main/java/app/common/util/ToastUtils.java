/*
 * Shows Toast.LENGTH_SHORT toasts from a string resource id or from text; showText only forwards
 * to show(Context, String).
 */
package app.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void show(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }
}
