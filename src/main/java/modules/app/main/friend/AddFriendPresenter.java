/*
 * Turns a scan result into a friend search: the trimmed text goes to the add-friend search screen
 * as its "kw" extra.
 */
package modules.app.main.friend;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.AddFriendSearchActivity;

/**
 * Acts on what the add-friend screen scanned: a friend's QR code holds their number, which is
 * looked up on the friend search screen.
 */
public class AddFriendPresenter {

    private final Activity activity;

    public AddFriendPresenter(Activity activity) {
        this.activity = activity;
    }

    public void handleScanResult(String scanResult) {
        // Null, empty or blank results open nothing. For example, "  123  " opens the search for
        // "123".
        if (scanResult == null || scanResult.trim().isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, AddFriendSearchActivity.class);
        intent.putExtra("kw", scanResult.trim());
        activity.startActivity(intent);
    }
}
