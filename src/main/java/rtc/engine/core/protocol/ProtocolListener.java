/*
 * The callback interface a signalling client calls with parsed room messages: requests to answer,
 * responses and errors for our own requests, notifications, and connection changes.
 */
package rtc.engine.core.protocol;

import rtc.engine.core.protocol.message.RoomErrorEvent;
import rtc.engine.core.protocol.message.RoomNotification;
import rtc.engine.core.protocol.message.RoomRequest;
import rtc.engine.core.protocol.message.RoomResponse;

/**
 * What the room's signalling client tells: the room's requests, the answers to ours (or their errors),
 * the room's notifications, and the state of the connection.
 */
public interface ProtocolListener {
    void onRoomRequest(RoomRequest request);

    void onRoomResponse(RoomResponse response);

    void onRoomError(RoomErrorEvent roomErrorEvent);

    void onRoomNotification(RoomNotification roomNotification);

    void onConnected(boolean isConnected);

    void onDisconnected();
}
