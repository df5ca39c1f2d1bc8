/*
 * An immutable method-and-data pair for one room notification; toString prints both for logs.
 */
package rtc.engine.core.protocol.message;

import org.json.JSONObject;

/**
 * A notification of the room, such as newPeer or producerClosed.
 */
public class RoomNotification {
    private final String method;
    private final JSONObject data;

    public RoomNotification(String method, JSONObject data) {
        this.method = method;
        // Null data becomes an empty JSONObject, so getData never returns null.
        this.data = data == null ? new JSONObject() : data;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RoomNotification{method=" + method + ", data=" + data + "}";
    }
}
