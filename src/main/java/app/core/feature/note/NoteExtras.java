/*
 * Keys and values passed to the note screens.
 */
package app.core.feature.note;

/**
 * Extras of the note screens: KEY_FROM tells the screen which page opened it.
 */
public class NoteExtras {

    public static final String KEY_FROM = "from";
    /**
     * Value of KEY_FROM when the schedule page opens a note screen.
     */
    public static final int FROM_SCHEDULE = 1;
}
