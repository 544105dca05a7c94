/*
 * Sends one post body and turns the reply into a result or an error code. send compresses and
 * encrypts the body with a key built from a timestamp, then hands the URL and bytes to RequestTask
 * on the shared executor. RequestTask calls handleResponse or reportError on the worker thread;
 * handleResponse decrypts with the same timestamp and decompresses. Both paths pass an HttpResult
 * to ResponseDelivery, which calls onResult or onError, and these forward to the RequestListener.
 */
package com.iflytek.http.request;

import com.iflytek.assist.util.AssistLog;
import com.iflytek.assist.util.crypto.CryptoUtils;
import com.iflytek.assist.util.gzip.GzipUtils;
import com.iflytek.assist.util.thread.RequestExecutor;
import com.iflytek.assist.util.time.DateFormatter;

/**
 * 网络请求. 网络请求在单独的非ui单独的线程中。
 */

public class BaseRequest extends Request {
    private static final String TAG = "BaseRequest";

    private String url = "";
    private String cmd;
    private RequestListener listener;

    /**
     * Set by send only when a body is posted; handleResponse rebuilds the decryption key from it,
     * so it stays empty if no body was sent.
     */
    private String timestamp;

    public BaseRequest(String url, String cmd, RequestListener listener){
        this.url = url;
        this.cmd = cmd;
        this.listener = listener;
        this.timestamp = "";
    }

    /**
     * Returns the submit time in milliseconds, or -1 when the request is canceled or preparing it
     * throws; in the throwing case the error is also delivered as code -1.
     */
    public long send(byte body[]) {
        AssistLog.debug(TAG, "startRequest");
        try {
            long time = -1;
            if (isCanceled()) {
                AssistLog.debug(TAG, "startRequest | it's canceled ---> return");
                return time;
            }
            // The same 17-character timestamp goes into both the query string and the crypto key.
            String sTime = DateFormatter.format("yyyyMMddHHmmssSSS");
            // For command 1003 the URL ends in ?v=3.1&c=1003&t= followed by the timestamp.
            url += "?v=" +
                    getVersion()+
                    "&c=" +
                    cmd +
                    "&t=" +
                    sTime;
            if (null != body) {    // post请求
                if (AssistLog.isEnabled()) {
                    AssistLog.debug(TAG, "sendRequest | body = " + new String(body));
                }
                try {
                    body = GzipUtils.compress(body);
                } catch (Exception e) {
                    AssistLog.error(TAG, "startRequest | gZip error!", e);
                }
                timestamp = sTime;
                // The key is the timestamp followed by the decimal length of the compressed body;
                // for a 512-byte compressed body it is the timestamp characters followed by "512".
                body = CryptoUtils.crypt(body, (sTime + body.length).getBytes());
            }
            AssistLog.debug(TAG, "sendRequest | url = " + url);
            // Only queues the task; the network call and result handling happen later on an
            // executor thread.
            postAsync(url, body);
            time = System.currentTimeMillis();
            return time;
        } catch (Exception e) {
            AssistLog.error(TAG, "sendRequest error", e);
            deliverError(-1);
        }
        return -1;
    }

    /**
     * Supplies the v query parameter; subclasses can override it.
     */
    protected String getVersion() {
        return "3.1";
    }

    /**
     * 错误回调函数
     */
    void reportError(int err, String msg) {
        AssistLog.debug(TAG, "onError | error " + err + ", msg = " + msg);
        handleError(err);
    }

    /**
     * 错误回调
     *
     * @param errorCode 错误码
     */
    private void handleError(int errorCode) {
        AssistLog.debug(TAG, "occurError | errorCode = " + errorCode);
        deliverError(errorCode);
    }

    /**
     * 结果回调函数
     */
    void handleResponse(byte[] result) {
        if (AssistLog.isEnabled()) {
            AssistLog.debug(TAG, "result");
        }

        // A null result, as after a non-200 reply, or an empty body is reported as error -2.
        if (null == result || 0 == result.length) {
            if (AssistLog.isEnabled()) {
                AssistLog.debug(TAG, " onResult | result is null");
            }
            handleError(-2);
            return;
        }

        try {
            // Decrypts with a key built as in send but from the reply's own length; a 300-byte
            // reply uses the stored timestamp followed by "300".
            byte[] giz_return = CryptoUtils.crypt(result, (timestamp + result.length).getBytes());
            if (giz_return == null) {
                handleError(-2);
                return;
            }
            if (AssistLog.isEnabled()) {
                AssistLog.debug(TAG, "onResult gizpReturn data len = " + giz_return.length);
            }

            byte[] realReturn = GzipUtils.decompress(giz_return);
            // A null from decompression is reported as -2 rather than as an exception.
            if (realReturn == null) {
                handleError(-2);
            } else {
                if (AssistLog.isEnabled()) {
                    AssistLog.debug(TAG, "onResult trueReturn data len = " + realReturn.length);
                }
                deliverResult(realReturn);
            }
        } catch (Exception e) {
            AssistLog.error(TAG, "onResult | ungiz or encrypt error", e);
            // Any exception while decrypting or decompressing becomes error -3.
            deliverError(-3);
        }
    }

    /**
     * 分发错误
     */
    private void deliverError(int eCode) {
        // Both deliver methods go through the shared ResponseDelivery, which with no Handler calls
        // onError or onResult straight away on the current thread.
        HttpResult r = HttpResult.failure(eCode);
        ResponseDelivery.getInstance().postResponse(this, r);
    }

    /**
     * 分发结果
     */
    private void deliverResult(byte[] result) {
        HttpResult r = HttpResult.success(result);
        ResponseDelivery.getInstance().postResponse(this, r);
    }

    @Override
    protected void onResult(byte result[]) {
        if (listener != null) {
            listener.onResult(this, result);
        }
    }

    @Override
    protected void onError(int errorCode) {
        if (listener != null) {
            listener.onError(this, errorCode);
        }
    }

    /**
     * 异步请求
     */
    private void postAsync(String url, byte[] postBody) {
        // RequestTask keeps this request so it can call back handleResponse or reportError.
        RequestExecutor.executor.submit(new RequestTask(this, url, postBody));
    }

    public String getCmd() {
        return cmd;
    }

    @Override
    protected String getContentType() {
        // RequestTask sends this as the Content-Type header.
        return "binary/octet-stream";
    }
}
