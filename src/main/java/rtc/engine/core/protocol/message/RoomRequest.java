/*
 * Wraps one request from the room and reads its known fields out of the data object on demand,
 * parsing nothing up front.
 */
package rtc.engine.core.protocol.message;

import org.json.JSONObject;

/**
 * A request of the room, such as newConsumer, with its id for the answer.
 */
public class RoomRequest {
    private final String method;
    private final String requestId;
    private final JSONObject data;

    public RoomRequest(String method, String requestId, JSONObject data) {
        this.method = method;
        this.requestId = requestId;
        this.data = data == null ? new JSONObject() : data;
    }

    public String getMethod() {
        return method;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPeerId() {
        // optString gives an empty string for a missing key, so this getter and the three below
        // never return null.
        return data.optString("peerId");
    }

    public String getConsumerId() {
        return data.optString("id");
    }

    public String getProducerId() {
        return data.optString("producerId");
    }

    public String getKind() {
        return data.optString("kind");
    }

    public JSONObject getRtpParameters() {
        JSONObject value = data.optJSONObject("rtpParameters");
        // A missing key, or a value that is not an object, gives a new empty JSONObject;
        // getAppData behaves the same way.
        return value == null ? new JSONObject() : value;
    }

    public JSONObject getAppData() {
        JSONObject value = data.optJSONObject("appData");
        return value == null ? new JSONObject() : value;
    }

    @Override
    public String toString() {
        return "RoomRequest{method=" + method + ", requestId=" + requestId + ", data=" + data + "}";
    }
}
