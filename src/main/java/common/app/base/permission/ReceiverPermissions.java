/*
 * Builds the name of the permission that the app's own broadcasts use, from the package name.
 */
package common.app.base.permission;

import android.content.Context;

/**
 * The permission that the app's own broadcasts carry, so its receivers take them from no other app
 * (declared in the manifest with signature protection).
 */
public class ReceiverPermissions {

    public static String getReceiverPermission(Context context) {
        // Example: package a.b gives "a.b.permission.RECEIVER", so the name follows the package of
        // each build.
        return context.getPackageName() + ".permission.RECEIVER";
    }
}
