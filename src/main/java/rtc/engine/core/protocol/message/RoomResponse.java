/*
 * An immutable answer to one of our room requests: the method it answers, the returned data, and
 * extData.
 */
package rtc.engine.core.protocol.message;

import org.json.JSONObject;

/**
 * The room's answer to one of our requests. extData is the data of that request.
 */
public class RoomResponse {
    private final String method;
    private final JSONObject data;
    private final JSONObject extData;

    public RoomResponse(String method, JSONObject data, JSONObject extData) {
        this.method = method;
        this.data = data == null ? new JSONObject() : data;
        // Both null inputs become empty JSONObjects, so neither getter returns null.
        this.extData = extData == null ? new JSONObject() : extData;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getExtData() {
        return extData;
    }
}
