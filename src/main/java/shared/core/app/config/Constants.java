package shared.core.app.config;

public class Constants {
    public static final String KEY_MODE = "mode";
    public static final int MODE_SELECT_NEW_OWNER = 1;

    /** The pick mode of a contacts picker, under one key whatever its callers call it. */
    public static final String EXTRA_MODE = KEY_MODE;
    public static final String KEY_CHOOSE_MODE = EXTRA_MODE;
    public static final String KEY_ACTION_TYPE = EXTRA_MODE;
    public static final int MODE_ADD_MEMBER = 2;
    public static final int CHOOSE_MODE_GROUP_MEMBER = MODE_ADD_MEMBER;
    public static final int ACTION_ADD_MEMBER = MODE_ADD_MEMBER;
    public static final int MODE_ONLY_PERSON = 3;
    public static final int MODE_NO_ADD = 4;
    /** The source of a pick ("mFrom"): only persons may be picked. */
    public static final int FROM_PERSON_ONLY = MODE_ONLY_PERSON;
    /** Which chooser a chooser request is for. */
    public static final String EXTRA_FROM = "extra_from";
    public static final int FROM_GROUP_CHAT = 1;
    /** Which screen a chat was opened from. */
    public static final String KEY_FROM = "from";
    public static final int FROM_MSG_RECORD_SEARCH = 1;
}
