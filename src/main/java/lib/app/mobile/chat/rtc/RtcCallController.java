/*
 * Holds the current call's channel, kind, engine and join time in one lazily created instance.
 * call sends an invitation when calling out, then asks each EaseCallListener for a token, and the
 * token's callback joins the engine's room. Once in the room, voice (and video for a video call)
 * is published and peers are reported to the listeners. stop leaves the room and reports the
 * duration. release tears down the engine and ends the call in the kit, and because it clears
 * channelId, stop must run first.
 */
package lib.app.mobile.chat.rtc;

import android.os.SystemClock;

import com.elnoren.mobile.chat.rtc.EaseCallKit;
import com.elnoren.mobile.chat.rtc.base.EaseCallEndReason;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.common.AppContext;
import lib.app.mobile.chat.rtc.callback.EaseCallListener;
import lib.app.mobile.chat.rtc.callback.RtcChannelInfo;
import lib.app.mobile.chat.rtc.command.CallInviteInfo;
import lib.app.mobile.chat.rtc.command.RtcCallCommand;
import media.stats.PeerInfo;
import media.stats.RoomEvent;
import media.stats.RoomParams;
import rtc.engine.RtcEngine;
import rtc.engine.RtcEngineListener;

/**
 * The RTC side of the call under way in the call kit: the caller invites the peer to the call's
 * channel, and each side joins the channel, a room of the conference engine, with the token that a
 * listener of the call kit generates for it, and sends its voice (and its camera for a video call).
 * The call's signalling goes to the peer as IM commands.
 */
public class RtcCallController {

    /** The room server of the calls' channels. */
    static final String ROOM_SERVER = "wss://rtc.elnoren.example:4443";

    private static RtcCallController instance;

    private String channelId;
    private boolean video;
    private RtcEngine engine;
    /**
     * elapsedRealtime at the moment the room was entered, unaffected by changes to the wall clock.
     */
    private long joinedAt;

    public static synchronized RtcCallController getInstance() {
        if (instance == null) {
            instance = new RtcCallController();
        }
        return instance;
    }

    public void call(String username, String channelId, boolean isCaller, boolean isVideo) {
        this.channelId = channelId;
        this.video = isVideo;
        EaseCallKit kit = EaseCallKit.getInstance();
        // The invitation goes out before any token is asked for, and the listeners hear that it
        // was sent.
        if (isCaller) {
            CallInviteInfo invite = new CallInviteInfo();
            invite.callId = kit.getCallId();
            invite.channelName = channelId;
            invite.callerDevId = kit.getCallerDevId();
            sendCommand(invite);
            for (EaseCallListener listener : kit.getListeners()) {
                listener.onInViteCallMessageSent();
            }
        }
        for (EaseCallListener listener : kit.getListeners()) {
            // The uid handed back is not used; join needs only the token.
            listener.onGenerateToken(username, kit.getCallId(), channelId, (token, uid) -> join(token));
        }
    }

    /** Joins the channel of the invitation this device received. */
    public void answer(CallInviteInfo inviteInfo) {
        if (inviteInfo == null) {
            throw new IllegalStateException("no invitation to answer");
        }
        // isCaller is false, so no invitation is sent back to the peer.
        call(EaseCallKit.getInstance().getPeer(), inviteInfo.channelName, false, false);
    }

    private void join(String token) {
        Account account = AccountManager.getInstance().getAccount();
        engine = RtcEngine.getInstance(AppContext.get());
        engine.setListener(new RtcEngineListener() {
            @Override
            public void onError(int code, String message) {
                for (EaseCallListener listener : EaseCallKit.getInstance().getListeners()) {
                    listener.onCallError(EaseCallKit.EaseCallError.RTC_ERROR, code, message);
                }
            }

            @Override
            public void onRoomEvent(RoomEvent roomEvent) {
                // Only a peer's Join state is reported; other room states are ignored.
                if ("Join".equals(roomEvent.getState())) {
                    peerJoined(roomEvent.getPeerId());
                }
            }

            @Override
            public void onActiveSpeaker(String peerId, int volume) {
            }

            @Override
            public void onPeersJoined(ArrayList<PeerInfo> peers) {
                // Publishing starts only once the room is entered, and peers already present are
                // reported at once.
                joinedAt = SystemClock.elapsedRealtime();
                engine.enablePublishAudio(true);
                if (video) {
                    engine.enablePublishVideo(true);
                }
                for (PeerInfo peer : peers) {
                    peerJoined(peer.getId());
                }
            }
        });
        engine.initialize();
        // The peer id and name come from the signed-in account; channelId must already be set by
        // call.
        engine.joinRoom(new RoomParams(ROOM_SERVER, channelId, account.getPuid(), token, account.getName(), true, true));
    }

    private void peerJoined(String peerId) {
        for (EaseCallListener listener : EaseCallKit.getInstance().getListeners()) {
            // uid is always 0, and the channel info lists only this one peer.
            listener.onRemoteUserJoinChannel(peerId, channelId, 0, new RtcChannelInfo(channelId, new String[]{peerId}));
        }
    }

    /** Sends the command to the call's peer, with the call's id. */
    public void sendCommand(RtcCallCommand command) {
        EaseCallKit kit = EaseCallKit.getInstance();
        if (kit.getPeer() == null) {
            throw new IllegalStateException("no call to signal");
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // The body's action is the command's simple class name, so an invitation gives
        // CallInviteInfo.
        message.addBody(new EMCmdMessageBody(command.getClass().getSimpleName()));
        message.setTo(kit.getPeer());
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("callId", kit.getCallId());
        try {
            // Gson turns the command into JSON, which is stored as a JSONObject attribute next to
            // callId.
            message.setAttribute("rtcCommand", new JSONObject(new Gson().toJson(command)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /** Leaves the channel. */
    public void stop() {
        // Nothing is reported when the room was never joined.
        if (engine != null && engine.joinedRoom) {
            engine.leaveRoom();
            // Milliseconds: a join at 10,000 and a stop at 75,000 give 65,000.
            long callTime = SystemClock.elapsedRealtime() - joinedAt;
            for (EaseCallListener listener : EaseCallKit.getInstance().getListeners()) {
                listener.onEndCallWithReason(EaseCallKit.getInstance().getCallType(), channelId, EaseCallEndReason.HANGUP, callTime);
            }
        }
    }

    /** Ends the call in the call kit and lets go of the engine. */
    public void release() {
        if (engine != null) {
            engine.unInitialize();
            engine = null;
        }
        // Runs even when there is no engine, so the kit's call always ends.
        EaseCallKit.getInstance().endCall();
        channelId = null;
    }
}
