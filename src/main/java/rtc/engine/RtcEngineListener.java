/*
 * The callbacks through which the RTC engine reports errors, room events, the loudest speaker and
 * the initial peer list to the app.
 */
package rtc.engine;

import java.util.ArrayList;

import media.stats.PeerInfo;
import media.stats.RoomEvent;

/**
 * What RtcEngine reports to the app, always on the main thread.
 */
public interface RtcEngineListener {
    /** An error with its code (502 connection lost, 503 join failed, 504-519 media errors) and its text. */
    void onError(int code, String message);

    /**
     * Each room event is passed on as one RoomEvent object.
     */
    void onRoomEvent(RoomEvent roomEvent);

    /** The peer who speaks loudest, with a volume from 0 to 100. */
    void onActiveSpeaker(String peerId, int volume);

    /** The peers already in the room when we joined it. */
    void onPeersJoined(ArrayList<PeerInfo> peers);
}
