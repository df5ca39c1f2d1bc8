/*
 * Puts the forward type, source data and message into an intent for ForwardActivity and starts it,
 * with or without a result depending on the request code.
 */
package d.app.mobile.forward;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.forward.ui.ForwardActivity;

/**
 * Opens the forward screen, where the user picks whom to send what is forwarded to.
 */
public class ForwardHelper {

    /**
     * forwardType tells what is forwarded (2 pictures); message goes with it; a requestCode above 0
     * asks for the screen's result.
     */
    public static void forward(Activity activity, int forwardType, SourceData sourceData, String message, int requestCode) {
        Intent intent = new Intent(activity, ForwardActivity.class).putExtra("forwardType", forwardType)
                .putExtra("sourceData", sourceData).putExtra("message", message);
        // Only a positive code asks for a result, so 0 opens the screen plainly; the answer then
        // reaches the caller's onActivityResult under that code.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
