/*
 * Maps a failure to text for the user. Any IOException gets a fixed network message; any other
 * error gets its own message, or a fixed fallback when the message or error is null.
 */
package app.common.error;

import java.io.IOException;

/**
 * The message a screen shows for a failed request.
 */
public class ErrorMessages {

    public static String getMessage(Throwable error) {
        if (error instanceof IOException) {
            return "网络异常，请稍后重试";
        }
        return error == null || error.getMessage() == null ? "操作失败，请稍后重试" : error.getMessage();
    }
}
