/*
 * Static holder for the application context, set by init and read anywhere afterwards.
 */
package app.core.common;

import android.content.Context;

/**
 * The application's context, for code that runs outside a screen.
 */
public class AppContext {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context get() {
        // Gives null until init has run.
        return context;
    }
}
