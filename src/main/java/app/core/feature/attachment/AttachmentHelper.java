/*
 * Starts AttachmentViewerActivity with the attachment passed as a parcelable extra.
 */
package app.core.feature.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;

/**
 * Opens an attachment in its viewer screen.
 */
public class AttachmentHelper {

    public static void openAttachment(Context context, Attachment attachment) {
        Intent intent = new Intent(context, AttachmentViewerActivity.class);
        intent.putExtra(AttachmentViewerActivity.EXTRA_ATTACHMENT, attachment);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
