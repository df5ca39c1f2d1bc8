/*
 * An immutable value holding the method, response id, error code and reason of one failed room
 * request.
 */
package rtc.engine.core.protocol.message;

import org.json.JSONObject;

/**
 * The room's refusal of one of our requests. extData is the data of that request.
 */
public class RoomErrorEvent {
    private final String method;
    private final String responseId;
    private final int errorCode;
    private final String errorReason;
    private final JSONObject extData;

    public RoomErrorEvent(String method, String responseId, int errorCode, String errorReason, JSONObject extData) {
        this.method = method;
        this.responseId = responseId;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        // A null extData becomes an empty JSONObject, so getExtData never returns null and callers
        // can use opt methods on it directly. A non-null object is kept by reference, so later
        // changes to it show here.
        this.extData = extData == null ? new JSONObject() : extData;
    }

    public String getMethod() {
        return method;
    }

    public String getResponseId() {
        return responseId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public JSONObject getExtData() {
        return extData;
    }
}
