package lib.app.mobile.chat.rtc.command;

/**
 * A message of an RTC call's signalling: it goes to the peer as an IM command named after its
 * class, with its fields as JSON.
 */
public abstract class RtcCallCommand {
}
