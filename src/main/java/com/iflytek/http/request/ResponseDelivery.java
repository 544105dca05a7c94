/*
 * Singleton that hands an HttpResult back to its Request: postResponse wraps the pair in a
 * DeliveryRunnable and either runs it at once when no Handler was given or posts it to the
 * Handler's thread. The runnable drops null pairs and canceled requests, then calls onResult on
 * success or onError with the code.
 */
package com.iflytek.http.request;

import android.os.Handler;

import com.iflytek.assist.util.AssistLog;

/**
 * 请求结果的分发类：有Handler时投递到Handler所在线程，否则在当前线程直接回调请求。
 */
public class ResponseDelivery {
    private static ResponseDelivery instance;
    private final String tag = "ExecutorDelivery";

    private Handler handler;

    private ResponseDelivery(Handler handler) {
        this.handler = handler;
    }

    /**
     * Only the first call builds the instance; later calls return it unchanged and ignore their
     * Handler.
     */
    public static ResponseDelivery init(Handler handler) {
        if (instance == null) {
            synchronized (ResponseDelivery.class) {
                if (instance == null) {
                    instance = new ResponseDelivery(handler);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until init has run; BaseRequest's deliveries rely on that call, which
     * AbsRequest's static block makes.
     */
    public static ResponseDelivery getInstance() {
        return instance;
    }

    public void postResponse(Request request, HttpResult response) {
        // With no Handler the callback runs on the calling thread: the executor thread running
        // RequestTask, or the thread that called send when send itself fails.
        if (handler == null) {
            new DeliveryRunnable(request, response).run();
        } else {
            handler.post(new DeliveryRunnable(request, response));
        }
    }

    // ResponseDelivery需要将接收到的请求和结果判断性地交给具体的Request，由Request的回调发送给请求发起者。
    private class DeliveryRunnable implements Runnable {
        private final Request request;
        private final HttpResult response;

        public DeliveryRunnable(Request request, HttpResult response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public void run() {
            AssistLog.debug(tag, "ResponseDeliveryRunnable.run");

            // Cancellation is checked at delivery time, so a request canceled after sending still
            // gets no callback.
            if (request == null || response == null) {
                AssistLog.debug(tag, "ResponseDeliveryRunnable.run | mRequest or mResponse is null");
            } else if (request.isCanceled()) {
                // 已取消的请求不再回调
                AssistLog.debug(tag, "ResponseDeliveryRunnable.run | it's canceled, return");
            } else if (response.isSuccess()) {
                AssistLog.debug(tag, "ResponseDeliveryRunnable.run | deliver succes");
                request.onResult(response.data);
            } else {
                AssistLog.debug(tag, "ResponseDeliveryRunnable.run | deliver error");
                request.onError(response.errorCode);
            }
        }
    }

}
