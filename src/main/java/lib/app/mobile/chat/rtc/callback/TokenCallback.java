/*
 * Callback that receives the channel token together with this user's uid.
 */
package lib.app.mobile.chat.rtc.callback;

/**
 * Takes the token with which this user joins an RTC call's channel.
 */
public interface TokenCallback {
    void onSetToken(String token, int uid);
}
