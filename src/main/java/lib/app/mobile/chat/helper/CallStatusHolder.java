/*
 * Singleton holding a plain inCall flag that callers set and read without locking.
 */
package lib.app.mobile.chat.helper;

/**
 * Whether a voice call is under way in this process.
 */
public class CallStatusHolder {

    private static final CallStatusHolder INSTANCE = new CallStatusHolder();

    public boolean inCall;

    public static CallStatusHolder getInstance() {
        return INSTANCE;
    }
}
