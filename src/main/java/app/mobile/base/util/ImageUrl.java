/*
 * Builds image addresses that ask for a given size by appending a size query parameter.
 */
package app.mobile.base.util;

/**
 * Image addresses.
 */
public class ImageUrl {

    /**
     * The address of the image scaled to the given size in pixels; null or empty stays as it is.
     */
    public static String withSize(String url, int size) {
        if (TextUtil.isEmpty(url)) {
            return url;
        }
        // Joins with & when a query already exists. For example, a.png?x=1 with 80 gives
        // a.png?x=1&size=80, while a.png gives a.png?size=80.
        return url + (url.contains("?") ? "&" : "?") + "size=" + size;
    }
}
