package app.common.util;

/**
 * Checks on text.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
