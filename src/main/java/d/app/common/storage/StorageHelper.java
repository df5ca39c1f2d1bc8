/*
 * Each call makes a helper for <filesDir>/<kind> and creates the folder if needed.
 */
package d.app.common.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's folders for files of one kind (e.g. "image"), in its own storage.
 */
public class StorageHelper {

    private final File directory;

    private StorageHelper(File directory) {
        this.directory = directory;
    }

    public static StorageHelper getStorage(Context context, String kind) {
        File directory = new File(context.getFilesDir(), kind);
        // The result is ignored: an existing folder returns false, and that is fine.
        directory.mkdirs();
        return new StorageHelper(directory);
    }

    public File getDirectory() {
        return directory;
    }
}
