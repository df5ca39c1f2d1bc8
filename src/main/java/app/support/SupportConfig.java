/*
 * Mutable static switches shared by the whole process.
 */
package app.support;

/**
 * Switches of what the app offers: showAddButton, whether the contacts home has an add button.
 */
public class SupportConfig {

    public static boolean showAddButton = true;
}
