/*
 * Binds the about page's views in the constructor from the given bundle and keeps the user and
 * flowers it read. onBackPressed() only sets RESULT_OK with those same two objects; the hosting
 * activity must call it before it finishes, or the result is not delivered.
 */
package app.core.feature.personal.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.resource.flower.UserFlower;

/**
 * The about page of a user: shows the profile and flowers it is given in its "data" bundle (keys
 * user, userFlowerData, isShowTopBar, activityTitle), and on back hands them to the caller as the
 * page's result.
 */
public class PersonAboutPresenter {

    private final Activity activity;
    private final UserProfile user;
    private final UserFlower userFlower;

    public PersonAboutPresenter(final Activity activity, Bundle data) {
        this.activity = activity;
        // A null bundle is treated as empty: no user, 0 flowers, a hidden toolbar and no title.
        if (data == null) {
            data = new Bundle();
        }
        user = (UserProfile) data.getSerializable("user");
        userFlower = data.getParcelable("userFlowerData");

        CToolbar toolbar = activity.findViewById(R.id.toolbar);
        // A missing isShowTopBar reads as false, so the toolbar is shown only when it is asked
        // for.
        toolbar.setVisibility(data.getBoolean("isShowTopBar") ? View.VISIBLE : View.GONE);
        toolbar.setTitle(data.getString("activityTitle"));
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                // Only the left action goes back; other toolbar actions are ignored.
                if (action == toolbar.getLeftAction()) {
                    activity.onBackPressed();
                }
            }
        });
        // Without a user, the name and invite-code views keep their layout text.
        if (user != null) {
            ((TextView) activity.findViewById(R.id.tv_name)).setText(user.getName());
            ((TextView) activity.findViewById(R.id.tv_invite_code)).setText(user.getInviteCode());
        }
        ((TextView) activity.findViewById(R.id.tv_flowers)).setText(String.valueOf(userFlower != null ? userFlower.getCount() : 0));
    }

    /**
     * The page closes with RESULT_OK and the user and flowers it showed.
     */
    public void onBackPressed() {
        // The result carries the objects exactly as they were received, under the same keys the
        // bundle used.
        Intent result = new Intent();
        result.putExtra("user", user);
        result.putExtra("userFlowerData", userFlower);
        // Only sets the result; finishing the activity is left to the caller.
        activity.setResult(Activity.RESULT_OK, result);
    }
}
