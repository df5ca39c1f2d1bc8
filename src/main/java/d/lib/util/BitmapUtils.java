/*
 * Writes a bitmap to a path as PNG and tells whether it worked.
 */
package d.lib.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class BitmapUtils {

    /** Saves as PNG: false when it can't be written. */
    public static boolean save(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect; the stream is closed either
            // way.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
