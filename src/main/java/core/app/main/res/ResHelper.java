/*
 * Forwards to Context.getString, for callers that have a context and a string id.
 */
package core.app.main.res;

import android.content.Context;

/**
 * The app's resources for code that holds only a context.
 */
public class ResHelper {

    public static String getString(Context context, int id) {
        return context.getString(id);
    }
}
