/*
 * Holds the current classroom session id in a process-wide instance and sends three kinds of
 * request about it through ClassroomApi. Each call is enqueued, and its answer goes only to log():
 * refusals and failures are logged, and callers get nothing back. The session id must be set with
 * setSessionId() before endSession() or sendCommand(), which pass on whatever it holds.
 */
package app.core.feature.classroom;

import android.content.Context;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.main.branch.model.ResponseResult;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;
import modules.app.common.log.AppLogger;

/**
 * The classroom session the user is in (its id), and what the app tells the classroom server about
 * it: commands, its end, and where its recording is saved. Answers are only logged.
 */
public class ClassSessionManager {

    private static final ClassSessionManager INSTANCE = new ClassSessionManager();

    /**
     * Null until setSessionId() is called; requests sent before then carry a null sessionId.
     */
    private String sessionId;

    public static ClassSessionManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Builds a fresh API proxy on every request, against the classroom base URL.
     */
    private ClassroomApi api() {
        return ApiClient.getInstance().withBaseUrl("https://classroom.example/").create(ClassroomApi.class);
    }

    /**
     * The context is not used here; the request carries the classroom uid and the stored session
     * id.
     */
    public void endSession(Context context, String iclassuid) {
        api().endSession(iclassuid, sessionId).enqueue(log("endSession"));
    }

    public void sendCommand(Context context, String command) {
        // The command text goes as a query parameter with the stored session id.
        api().sendCommand(sessionId, command).enqueue(log("sendCommand"));
    }

    public void saveRecording(Context context, String iclassuid, CloudDiskFile1 folder) {
        // Without a folder, the request sends a null folder id and cloud type 0.
        api().saveRecording(iclassuid, folder != null ? folder.getObjectId() : null, folder != null ? folder.getCloudType() : 0)
                .enqueue(log("saveRecording"));
    }

    /**
     * A callback named after the request, so log lines say which call was refused or failed.
     */
    private static ResponseCallback<ResponseResult> log(final String request) {
        return new ResponseCallback<ResponseResult>() {
            @Override
            public void onResponse(HttpCall<ResponseResult> call, HttpResponse<ResponseResult> response) {
                ResponseResult body = response.body();
                // Counts as refused when there is no body or when the result code is not 1; the
                // server's error message is logged at debug level.
                if (body == null || body.getResult() != 1) {
                    AppLogger.getInstance().getConfig().getLogger().d("ClassSession", request + " refused: " + (body != null ? body.getErrorMsg() : null));
                }
            }

            @Override
            public void onFailure(HttpCall<ResponseResult> call, Throwable t) {
                // A transport failure is logged as an error together with its throwable.
                AppLogger.getInstance().getConfig().getLogger().e("ClassSession", request, t);
            }
        };
    }
}
