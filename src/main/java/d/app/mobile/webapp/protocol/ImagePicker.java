/*
 * Starts ImagePickerActivity for a result with the given URIs under "images"; the answer comes
 * back under requestCode.
 */
package d.app.mobile.webapp.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Opens the image picker on the given images; its result carries the chosen ones ("images").
 */
public class ImagePicker {

    public void open(Activity activity, ArrayList<Uri> images, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                .putParcelableArrayListExtra("images", images), requestCode);
    }
}
