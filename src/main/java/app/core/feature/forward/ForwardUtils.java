/*
 * Hands the source data and forward type to ForwardHelper, which opens the forward screen.
 */
package app.core.feature.forward;

import android.app.Activity;

import com.elnoren.mobile.forward.SourceData;

import d.app.mobile.forward.ForwardHelper;

/**
 * Opens the forward screen for what sourceData holds, of the kind forwardType.
 */
public class ForwardUtils {

    public static void forward(Activity activity, SourceData sourceData, int forwardType) {
        ForwardHelper.forward(activity, forwardType, sourceData, null, 0);
    }
}
