/*
 * Maps a URL to a fixed path in the cache's images folder, named by the URL's MD5 hash and
 * creating the folder if needed.
 */
package d.lib.image;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.core.common.AppContext;

/**
 * Where an image fetched from a URL is kept: a file named by the URL's MD5 in the app's cache.
 */
public class ImageCacheHelper {

    public static String getCachePath(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            File directory = new File(AppContext.get().getCacheDir(), "images");
            directory.mkdirs();
            // Sign 1 keeps the number positive, and %032x pads with zeros, so a digest that starts
            // with a zero byte still gives 32 characters.
            return new File(directory, String.format("%032x", new BigInteger(1, md5))).getAbsolutePath();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
