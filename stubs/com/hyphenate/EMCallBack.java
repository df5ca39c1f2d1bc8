/*
 * Stand-in for the IM SDK's callback: what became of a message being sent.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
