/*
 * Reads the "contact_type" setting through SpUtil, with "0" as the default, and returns it as an
 * int.
 */
package app.core.feature.contact.type;

import android.content.Context;

import app.base.prefs.SpUtil;

/**
 * Where the user's contacts are searched: 1 in the roster on the server, else on the device. The
 * setting "contact_type" of the app's settings.
 */
public class ContactTypeConfig {

    private final Context context;

    private ContactTypeConfig(Context context) {
        this.context = context;
    }

    public static ContactTypeConfig getInstance(Context context) {
        // Creates a new object on every call, holding the application context rather than the
        // caller's.
        return new ContactTypeConfig(context.getApplicationContext());
    }

    public int getType() {
        // An unset value gives 0; a stored value that isn't an integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(SpUtil.get(context, "contact_type", "0"));
    }
}
