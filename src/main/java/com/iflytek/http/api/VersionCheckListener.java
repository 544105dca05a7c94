/*
 * Bridges BaseRequest's raw callbacks to a VersionCheckRequest's caller: a reply is parsed only
 * when its command matches, then turned into a Response by buildResult and passed with the request
 * to the caller's callback.
 */
package com.iflytek.http.api;

import com.iflytek.assist.callback.Response;
import com.iflytek.http.request.BaseRequest;
import com.iflytek.http.request.RequestListener;
import com.iflytek.stats.protocol.message.report.Protocol;

class VersionCheckListener implements RequestListener {
    final VersionCheckRequest request;

    VersionCheckListener(VersionCheckRequest request) {
        this.request = request;
    }

    @Override
    public void onResult(BaseRequest req, byte[] result) {
        Response finalResponse;
        // Without a command or a source request nothing is reported, so the caller's callback is
        // not invoked.
        if (request.cmd == null || req == null) return;

        Protocol.CommonResponse commResponse = null;
        if (request.cmd.equals(req.getCmd())) {
            commResponse = request.parseResponse(result);
        }
        // A mismatched command leaves the header null, which buildResult reports as a failure;
        // data is null here, so callers read the device info through getResponseData.
        finalResponse = request.buildResult(req.getCmd(), commResponse, null);

        if (request.callback != null) {
            request.callback.onResult(request, finalResponse);
        }
    }

    @Override
    public void onError(BaseRequest req, int errorCode) {
        // Errors reach the caller only for a matching command, as a failed Response with no uid or
        // phone number.
        if (request.cmd != null && req != null && request.cmd.equals(req.getCmd()) && request.callback != null) {
            Response response = new Response(false, null, null);
            request.callback.onResult(request, response);
        }
    }
}
