/*
 * Holds the keys and values that screens pass in intent extras and fragment arguments. Several
 * names are aliases for one key or value, so a value put under one name is read under another.
 */
package shared.core.app.config;

public class Constants {
    public static final String KEY_MODE = "mode";
    public static final int MODE_SELECT_NEW_OWNER = 1;

    /** The pick mode of a contacts picker, under one key whatever its callers call it. */
    public static final String EXTRA_MODE = KEY_MODE;
    /**
     * KEY_CHOOSE_MODE and KEY_ACTION_TYPE resolve to the same mode key as EXTRA_MODE, so these
     * extras overwrite one another in one bundle.
     */
    public static final String KEY_CHOOSE_MODE = EXTRA_MODE;
    public static final String KEY_ACTION_TYPE = EXTRA_MODE;
    public static final int MODE_ADD_MEMBER = 2;
    /**
     * Both aliases equal MODE_ADD_MEMBER, 2, so a picker reading either name sees the same
     * add-member mode.
     */
    public static final int CHOOSE_MODE_GROUP_MEMBER = MODE_ADD_MEMBER;
    public static final int ACTION_ADD_MEMBER = MODE_ADD_MEMBER;
    public static final int MODE_ONLY_PERSON = 3;
    public static final int MODE_NO_ADD = 4;
    /** The source of a pick ("mFrom"): only persons may be picked. */
    public static final int FROM_PERSON_ONLY = MODE_ONLY_PERSON;
    /** Which chooser a chooser request is for. */
    public static final String EXTRA_FROM = "extra_from";
    /**
     * Values repeat across keys: 1 is a group chat, a record search, a notice mode and a chat
     * source. A value therefore means something only together with its key.
     */
    public static final int FROM_GROUP_CHAT = 1;
    /** Which screen a chat was opened from. */
    public static final String KEY_FROM = "from";
    public static final int FROM_MSG_RECORD_SEARCH = 1;

    /** What a receiver pick is for: the caller's own picks, a notice's or a share's. */
    public static final String KEY_PICK_MODE = "pickMode";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_NOTICE = 1;
    public static final int MODE_SHARE = 2;
    /** Where a pick of receivers was started from ("mFrom"): 1 a chat. */
    public static final String KEY_FROM_SOURCE = "mFrom";
    public static final int FROM_SOURCE_CHAT = 1;
    /** A source that picks no departments. */
    public static final int FROM_NO_DEPARTMENT = 5;
    /** The notice type whose receivers are persons only. */
    public static final int NOTICE_TYPE_PERSONS = 2;
    /** The kind of data a search is over ("sourceType"); 1: no departments. */
    public static final String ARG_SOURCE_TYPE = "sourceType";
    public static final int SOURCE_TYPE_NO_DEPARTMENT = 1;
}
