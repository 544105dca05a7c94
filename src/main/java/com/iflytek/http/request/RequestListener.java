/*
 * Receives the final bytes or error code together with the BaseRequest that produced them.
 */
package com.iflytek.http.request;

/**
 * 请求的回调.
 */


public interface RequestListener {
    void onResult(BaseRequest request, byte result[]);

    /**
     * 错误回调函数
     */
    void onError(BaseRequest request, int errorCode);
}
