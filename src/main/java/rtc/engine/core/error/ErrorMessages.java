/*
 * Maps the engine's numeric error codes to display texts through a SparseArray filled once when
 * the class loads; reads never change it.
 */
package rtc.engine.core.error;

import android.util.SparseArray;

/**
 * The texts of the engine's error codes, as RtcEngineListener.onError hands them on.
 */
public class ErrorMessages {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(502, "与房间服务器的连接已断开");
        MESSAGES.put(503, "加入房间失败");
        MESSAGES.put(504, "发布音频失败");
        MESSAGES.put(505, "发布视频失败");
        MESSAGES.put(506, "发布屏幕共享失败");
        MESSAGES.put(507, "停止发布音频失败");
        MESSAGES.put(508, "停止发布视频失败");
        MESSAGES.put(515, "停止屏幕共享失败");
        MESSAGES.put(516, "切换摄像头失败");
        MESSAGES.put(517, "网络重连失败");
        MESSAGES.put(518, "发送媒体的连接失败");
        MESSAGES.put(519, "接收媒体的连接失败");
    }

    public static String getMessage(int code) {
        // A code with no entry, such as 510, gets the fallback text followed by the code in
        // parentheses, here "(510)".
        return MESSAGES.get(code, "未知错误(" + code + ")");
    }
}
