/*
 * Looks up a drawable's resource id by its name, in the app's own package, through
 * Resources.getIdentifier.
 */
package support.core.resource;

import android.content.Context;

/**
 * Finds the app's resources by name.
 */
public class ResourceUtils {

    /** 0 when there is no drawable of that name. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
