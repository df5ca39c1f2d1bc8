/*
 * Turns stored JSON text into an Attachment with Gson, returning null when the text can't be
 * parsed.
 */
package app.core.feature.attachment;

import com.elnoren.mobile.attachment.Attachment;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads an attachment from the JSON text it is kept as.
 */
public class AttachmentParser {

    /**
     * The attachment, or null when the text holds none.
     */
    public static Attachment parse(String json) {
        try {
            // A new Gson per call; Gson also returns null when json is null.
            return new Gson().fromJson(json, Attachment.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
