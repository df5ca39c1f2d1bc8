package app.rtc.engine.event;

/**
 * Listens to one peer's changes; RtcManager takes it where a peer is added or updated.
 */
public interface PeerEventListener {
}
