/*
 * Returns false for a null file, or when the file could not be deleted.
 */
package d.app.mobile.exam.capture;

import java.io.File;

/**
 * Deletes the files that a capture leaves once they are sent.
 */
public class FileCleaner {

    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
