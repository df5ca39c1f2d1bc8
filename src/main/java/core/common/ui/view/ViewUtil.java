/*
 * Looks up a view by id among the activity's views.
 */
package core.common.ui.view;

import android.app.Activity;
import android.view.View;

public class ViewUtil {

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
