/*
 * Computes MD5 signatures of request text as lower-case hex strings.
 */
package app.mobile.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures.
 */
public class SignUtil {

    /**
     * The MD5 of the text (UTF-8), in lower-case hex.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formats each byte as its unsigned value in exactly two digits, keeping the
                // leading zero, so the 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
