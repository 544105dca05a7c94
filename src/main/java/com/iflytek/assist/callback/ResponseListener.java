/*
 * Callback that receives a request together with its Response.
 */
package com.iflytek.assist.callback;

import com.iflytek.http.api.AbsRequest;

public interface ResponseListener {

    void onResult(AbsRequest request, Response response);
}
