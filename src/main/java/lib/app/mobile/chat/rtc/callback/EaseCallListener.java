/*
 * Callback interface of the call kit. RtcCallController calls onInViteCallMessageSent,
 * onGenerateToken, onRemoteUserJoinChannel, onCallError and onEndCallWithReason, and handing a
 * token to onGenerateToken's callback is what joins the channel.
 */
package lib.app.mobile.chat.rtc.callback;

import android.content.Context;

import com.elnoren.mobile.chat.rtc.EaseCallKit;
import com.elnoren.mobile.chat.rtc.base.EaseCallEndReason;
import com.elnoren.mobile.chat.rtc.base.EaseCallType;

import org.json.JSONObject;

/**
 * What the call kit tells the app about its RTC calls, and what it asks of it (the token of a channel).
 */
public interface EaseCallListener {
    void onInviteUsers(Context context, String[] users, JSONObject ext);

    /**
     * callTime is in milliseconds, as RtcCallController reports it.
     */
    void onEndCallWithReason(EaseCallType callType, String channelName, EaseCallEndReason endReason, long callTime);

    void onInViteCallMessageSent();

    void onCallError(EaseCallKit.EaseCallError callError, int errorCode, String description);

    void onRemoteUserJoinChannel(String username, String channelName, int uid, RtcChannelInfo callChannelInfo);

    void onGenerateToken(String username, String callId, String callChannName, TokenCallback callback);

    void onReceivedCall(EaseCallType callType, String fromUserId, JSONObject ext);
}
