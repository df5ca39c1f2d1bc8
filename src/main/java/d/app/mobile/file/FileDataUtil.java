/*
 * Reads the whole file into memory and returns it as one Base64 string with no line breaks, or
 * null when reading fails.
 */
package d.app.mobile.file;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A file's content as text a page can take (Base64).
 */
public class FileDataUtil {

    /** null when the file can't be read. */
    public static String encode(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }
}
