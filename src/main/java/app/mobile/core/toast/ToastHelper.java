/*
 * Shows toasts, short unless a long duration is asked for; showText and showMessage only pass
 * their arguments on to show.
 */
package app.mobile.core.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String text) {
        // Toasts need a thread with a Looper, which in practice is usually the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // resId names a string resource.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text, for a long while when longDuration is set.
     */
    public static void show(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text, boolean longDuration) {
        show(context, text, longDuration);
    }
}
