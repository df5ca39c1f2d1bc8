/*
 * Holds the room protocol's success code for comparing answer codes.
 */
package rtc.engine.core.protocol.result;

/**
 * Answer codes of the room protocol; the others are errors, like 403.
 */
public class RequestResult {
    public static final int SUCCESS = 200;
}
