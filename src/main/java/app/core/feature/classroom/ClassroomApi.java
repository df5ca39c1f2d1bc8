/*
 * Retrofit-style declarations of the classroom endpoints; every parameter travels as a URL query
 * parameter of a POST, and each answer is a ResponseResult.
 */
package app.core.feature.classroom;

import com.elnoren.mobile.main.branch.model.ResponseResult;

import http.HttpCall;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ClassroomApi {

    /**
     * Ends the classroom session identified by the classroom uid and session id.
     */
    @POST("apis/classroom/end")
    HttpCall<ResponseResult> endSession(@Query("iclassuid") String iclassuid, @Query("sessionId") String sessionId);

    /** Sends a command (JSON) to the classroom of the session. */
    @POST("apis/classroom/command")
    HttpCall<ResponseResult> sendCommand(@Query("sessionId") String sessionId, @Query("command") String command);

    /** Saves the classroom's recording into the cloud-disk folder. */
    @POST("apis/classroom/recording/save")
    HttpCall<ResponseResult> saveRecording(@Query("iclassuid") String iclassuid, @Query("folderId") String folderId, @Query("cloudType") int cloudType);
}
