package app.mobile.social.follow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The people the user follows, kept in the shared preferences "follow" (one key per followed puid).
 */
public class GroupManager2 {

    private final SharedPreferences prefs;

    private GroupManager2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("follow", Context.MODE_PRIVATE);
    }

    public static GroupManager2 get(Context context) {
        return new GroupManager2(context);
    }

    public boolean isFollowed(String puid) {
        return prefs.contains(puid);
    }
}
