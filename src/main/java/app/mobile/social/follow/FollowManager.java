/*
 * Answers follow checks by key presence alone. Each get call builds a fresh wrapper, and every
 * wrapper reads the same private preferences file.
 */
package app.mobile.social.follow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The people the user follows, kept in the shared preferences "follow" (one key per followed puid).
 */
public class FollowManager {

    private final SharedPreferences prefs;

    private FollowManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("follow", Context.MODE_PRIVATE);
    }

    public static FollowManager get(Context context) {
        return new FollowManager(context);
    }

    public boolean isFollowed(String puid) {
        // Any stored value counts, whatever its type or content.
        return prefs.contains(puid);
    }
}
