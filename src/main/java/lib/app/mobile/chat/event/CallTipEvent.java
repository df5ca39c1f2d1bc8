/*
 * Tells the call screen to show or hide a tip, using a string resource id and a View visibility
 * value.
 */
package lib.app.mobile.chat.event;

/**
 * A tip for the call screen: the string to show (0 for none) and whether to show it (View.VISIBLE)
 * or hide it (View.GONE).
 */
public class CallTipEvent {

    private final int resId;
    private final int visibility;

    public CallTipEvent(int resId, int visibility) {
        this.resId = resId;
        this.visibility = visibility;
    }

    public int getResId() {
        return resId;
    }

    public int getVisibility() {
        return visibility;
    }
}
