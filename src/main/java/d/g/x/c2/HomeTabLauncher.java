/*
 * Starts HomeActivity with the requested tab from any kind of context.
 */
package d.g.x.c2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the home screen on one of its tabs (0: the course tab).
 */
public class HomeTabLauncher {

    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class).putExtra(HomeActivity.EXTRA_TAB, tab);
        // Without an activity, startActivity needs FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
