/*
 * Implemented by whoever calls ApiUtil. The methods arrive on the main thread there, so they can
 * touch views directly.
 */
package com.pritania.app.http;

/**
 * The answer to a post: onSuccess with the response body, onFail for an HTTP error status,
 * onError when the server can't be reached; onFinish after each.
 */
public interface ApiResult {
    void onSuccess(String msg, String data);

    void onFail(String msg, String data);

    void onError(String error);

    void onFinish();
}
