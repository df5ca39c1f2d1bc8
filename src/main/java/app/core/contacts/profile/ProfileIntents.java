package app.core.contacts.profile;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens a person's profile.
 */
public class ProfileIntents {

    /**
     * The extras are keyed "puid" and "uid"; PersonProfileActivity reads "uid".
     */
    public static Intent create(Context context, String puid, String uid) {
        Intent intent = new Intent(context, PersonProfileActivity.class);
        intent.putExtra("puid", puid);
        intent.putExtra("uid", uid);
        return intent;
    }
}
