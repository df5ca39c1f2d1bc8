package app.mobile.base.util;

import java.util.Collection;

/**
 * Checks on text and lists.
 */
public class TextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
