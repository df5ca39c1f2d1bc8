/*
 * Callbacks that receive an upload's tag together with either the response body or an error text.
 */
package support.core.network.upload;

/**
 * Told how an upload ended: the server's answer, or what went wrong.
 */
public interface UploadListener {

    void onSuccess(String tag, String response);

    void onFailure(String tag, String error);
}
