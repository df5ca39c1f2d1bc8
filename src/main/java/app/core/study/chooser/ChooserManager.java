/*
 * Starts the group chat chooser screen from a fragment, so that its result returns to that
 * fragment's onActivityResult under the caller's request code.
 */
package app.core.study.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.chat.ui.MyChatGroupsActivity;

/**
 * Opens the chooser of group chats for a fragment, with the given extras; its result comes back
 * to the fragment under the request code.
 */
public class ChooserManager {

    private static final ChooserManager INSTANCE = new ChooserManager();

    public static ChooserManager getInstance() {
        return INSTANCE;
    }

    public void openChooser(Activity activity, Fragment fragment, Bundle extras, int requestCode) {
        // The activity serves only as the intent's context. The launch goes through the fragment,
        // so the result is routed to that fragment.
        fragment.startActivityForResult(new Intent(activity, MyChatGroupsActivity.class).putExtras(extras), requestCode);
    }
}
