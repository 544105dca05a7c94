/*
 * Version-check request: wraps the common request in a ReportItem tagged with the caller's type,
 * and on reply parses a ReportRequest whose header goes to buildResult and whose device info is
 * kept for getResponseData. The constructor sets the listener itself, because AbsRequest.execute
 * passes it to BaseRequest and AbsRequest never assigns one.
 */
package com.iflytek.http.api;

import android.app.Application;

import com.iflytek.stats.protocol.message.report.Protocol;
import com.iflytek.stats.protocol.message.report.ReportMessages;
import com.iflytek.assist.util.AssistLog;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

/**
 * 版本检测类
 */

public class VersionCheckRequest extends AbsRequest {
    private final String tag = "VersionCheckRequest";
    private ReportMessages.DeviceInfo lastResult;
    private int type;

    VersionCheckRequest(Application application, int type){
        super(application);

        this.listener = new VersionCheckListener(this);
        this.type = type;

        if (AssistLog.isEnabled()) {
            AssistLog.debug(tag, "VersionCheckRequest created");
        }
    }

    @Override
    protected String getCmd() {
        return "1003";
    }

    @Override
    protected byte[] encodeRequest(Protocol.CommonRequest request) {
        ReportMessages.ReportItem versionCheckRequest = new ReportMessages.ReportItem();
        // type is read at execute time, so it is already assigned even though the constructor sets
        // it after calling super.
        versionCheckRequest.code = type;
        versionCheckRequest.payload = request;
        return MessageNano.toByteArray(versionCheckRequest);
    }

    @Override
    protected Protocol.CommonResponse parseResponse(byte[] result) {
        ReportMessages.ReportRequest request = null;
        try {
            request = ReportMessages.ReportRequest.parseFrom(result);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        // Stored before the callback fires, since VersionCheckListener parses first and notifies
        // the caller afterward.
        lastResult = request.deviceInfo;
        return request.header;
    }

    /**
     * Returns null until a matching reply has been parsed; each later reply overwrites it.
     */
    public ReportMessages.DeviceInfo getResponseData() {
        return lastResult;
    }
}
