/*
 * Signalling command that carries only the id of the call being withdrawn.
 */
package lib.app.mobile.chat.rtc.command;

/**
 * The caller takes back the invitation of the call with this id before it is answered.
 */
public class CallCancelMessage extends RtcCallCommand {
    public String callId;
}
