/*
 * Base for requests: holds the canceled flag checked before sending and before delivery, and
 * declares the callbacks and content type subclasses supply.
 */
package com.iflytek.http.request;

/**
 * 请求的基类，包含请求的状态和请求结果的回调函数。
 */
public abstract class Request {
    private boolean canceled = false;

    public boolean isCanceled() {
        return canceled;
    }

    /** 结果回调函数，可以在不同的线程回调该函数，做相应的处理*/
    protected abstract void onResult(byte result[]);
    protected abstract void onError(int errorCode);

    protected abstract String getContentType();
}
