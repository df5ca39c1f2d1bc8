/*
 * The file is shared through the app's FileProvider as a content URI, with read permission granted
 * to the receiving app, and ACTION_VIEW lets the system choose the viewer.
 */
package d.app.common.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a file of the app's storage in the app that shows its type.
 */
public class FileOpener {

    /** mimeType null: the type that the file's extension names. */
    public static void open(Activity activity, File file, String mimeType) {
        String name = file.getName();
        String type = mimeType != null ? mimeType
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        // Throws IllegalArgumentException for a file outside the paths this provider is configured
        // to share.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            app.common.util.ToastUtils.show(activity, "没有可打开此文件的应用");
        }
    }
}
