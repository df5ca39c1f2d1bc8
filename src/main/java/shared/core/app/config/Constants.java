package shared.core.app.config;

public class Constants {
    public static final String KEY_MODE = "mode";
    public static final int MODE_SELECT_NEW_OWNER = 1;
}
