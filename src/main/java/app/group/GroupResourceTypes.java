/*
 * Holds the string codes a group resource page's type is compared against.
 */
package app.group;

/**
 * The kinds of a group's resource pages (the "type" of a page's GroupInfo).
 */
public class GroupResourceTypes {
    public static final String TYPE_RESOURCE_THREE = "3";
    public static final String TYPE_RESOURCE_FOUR = "4";
}
