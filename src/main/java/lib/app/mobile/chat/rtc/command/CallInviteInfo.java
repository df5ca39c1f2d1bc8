/*
 * One command serves as both invitation and reply: action is read as the answer, while the id,
 * channel and both device ids identify the call.
 */
package lib.app.mobile.chat.rtc.command;

/**
 * The invitation to an RTC call, and the callee's answer to it (action, e.g. CallEndReason.REFUSE):
 * the call's id, its channel and the devices of both sides.
 */
public class CallInviteInfo extends RtcCallCommand {
    public String action;
    public String callId;
    public String channelName;
    public String callerDevId;
    public String calleeDevId;
}
