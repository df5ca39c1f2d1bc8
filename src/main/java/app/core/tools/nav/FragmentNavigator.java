/*
 * Builds intents that open FragmentHostActivity with a fragment class name and its arguments, and
 * starts them for a result from either a fragment or an activity.
 */
package app.core.tools.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Opens a fragment as a screen of its own, in FragmentHostActivity, with the given arguments; the
 * screen's result comes back to the caller's onActivityResult under the request code.
 */
public class FragmentNavigator {

    public static void startForResult(Fragment from, Class<? extends Fragment> type, Bundle args, int requestCode) {
        // Starting through the fragment routes the result to the fragment's own onActivityResult.
        from.startActivityForResult(newIntent(from.getActivity(), type, args), requestCode);
    }

    public static void startForResult(Activity from, Class<? extends Fragment> type, Bundle args, int requestCode) {
        from.startActivityForResult(newIntent(from, type, args), requestCode);
    }

    public static Intent newIntent(Context context, Class<? extends Fragment> type, Bundle args) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        // Put after the arguments, so an argument stored under the same key is overwritten by the
        // class name.
        return intent.putExtra(FragmentHostActivity.EXTRA_FRAGMENT, type.getName());
    }
}
