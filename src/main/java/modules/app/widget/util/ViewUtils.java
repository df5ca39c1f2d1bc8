/*
 * View setters that accept a null view: a view the layout lacks turns the call into a no-op
 * instead of a NullPointerException.
 */
package modules.app.widget.util;

import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
