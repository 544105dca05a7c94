/*
 * Builds and sends one protocol request. The constructor makes sure the shared AppEnvironment is
 * initialized and fixes the command from getCmd. execute gathers device and app fields with
 * buildCommonRequest, hands them to the subclass's encodeRequest, and posts the bytes through a
 * BaseRequest to the shared base URL. The subclass's RequestListener receives the raw reply, calls
 * parseResponse, and uses buildResult to turn the response header into a Response for the caller's
 * ResponseListener.
 */
package com.iflytek.http.api;

import android.app.Application;
import android.text.TextUtils;

import com.iflytek.assist.callback.Response;
import com.iflytek.assist.callback.ResponseListener;
import com.iflytek.stats.core.AppEnvironment;
import com.iflytek.http.request.BaseRequest;
import com.iflytek.http.request.RequestListener;
import com.iflytek.http.request.ResponseDelivery;
import com.iflytek.stats.protocol.message.report.Protocol;
import com.iflytek.assist.util.AssistLog;
import com.iflytek.assist.util.StringUtils;

import java.util.Map;
import java.util.Set;

/**
 * 网络请求的基础类，封装了通用代码，请勿直接使用。
 *
 */

public abstract class AbsRequest {

    /**
     * Shared by all instances and read by execute at send time, so a change through setBaseUrl
     * applies to requests executed afterward, not to ones already sent.
     */
    private static String baseUrl = "http://update.example/do";

    /**
     * Set once in the constructor from getCmd; BaseRequest puts it in the query string, and
     * listeners compare it with the reply's command.
     */
    protected String cmd;
    /**
     * Low-level listener handed to BaseRequest; subclasses must assign it before execute, because
     * AbsRequest never sets it.
     */
    protected RequestListener listener;
    /**
     * Caller-facing callback set through setCallback; VersionCheckListener checks it for null
     * before notifying.
     */
    protected ResponseListener callback;

    private final String logTag = "AbsRequest";

    static {
		// Creates the delivery singleton with no Handler when the class loads, so results are
		// delivered on the thread that finished the request; because init keeps the first
		// instance, a Handler passed to a later init call has no effect.
		ResponseDelivery.init(null);
    }

    public AbsRequest(Application application) {
        // Initializes the process-wide AppEnvironment only the first time, so later requests reuse
        // what the first Application set up.
        if (!AppEnvironment.getInstance().isInitialized()) {
            AppEnvironment.getInstance().init(application);
        }
        // Runs inside the superclass constructor before subclass fields are assigned, so getCmd
        // must return a value that does not depend on subclass state.
        cmd = getCmd();
    }

	/** 开启网络请求*/
    public void execute() {
        // The body is built fresh on each call, so environment values and extra parameters are
        // read at send time rather than at construction.
        final byte content[] = encodeRequest(buildCommonRequest());
        // A null from encodeRequest makes execute throw on the caller's thread before any network
        // work starts.
        if (null == content) {
            throw new IllegalArgumentException("post's body is null!");
        }

        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("url is null!");
        }

        // A new BaseRequest for each execute; its URL, command and listener are fixed here, and
        // send queues the HTTP post on the executor.
        BaseRequest request = new BaseRequest(baseUrl, cmd, listener);
        request.send(content);
        AssistLog.debug(logTag, " start request");
    }

    /**
     * Package-private; outside code reaches it through ApiHelper.setBaseUrl.
     */
    static void setBaseUrl(String baseUrl) {
        AbsRequest.baseUrl = baseUrl;
    }

    public void setCallback(ResponseListener callback) {
        this.callback = callback;
    }

    /**
     * getCmd gives the command code, encodeRequest serializes the filled common request into the
     * post body, and parseResponse decodes the reply bytes and returns the header that buildResult
     * reads.
     */
    protected abstract String getCmd();
    protected abstract byte[] encodeRequest(Protocol.CommonRequest request);
    protected abstract Protocol.CommonResponse parseResponse(byte[] result);

    /**
     * Copies each AppEnvironment value into the request only when it is non-empty, so a null or
     * empty value leaves that field at its default.
     */
    protected Protocol.CommonRequest buildCommonRequest() {
        Protocol.CommonRequest request = new Protocol.CommonRequest();
        AppEnvironment appEnvironment = AppEnvironment.getInstance();

        String appId = appEnvironment.getAppId();
        if (!TextUtils.isEmpty(appId))
            request.appId = appId;

        String channel = appEnvironment.getChannel();
        if (!TextUtils.isEmpty(channel))
            request.channel = channel;

        String macAddress = appEnvironment.getMacAddress();
        if (!TextUtils.isEmpty(macAddress))
            request.macAddress = macAddress;

        String serial = appEnvironment.getSerialNumber();
        if (!TextUtils.isEmpty(serial))
            request.serialNumber = serial;

        String imei = appEnvironment.getImei();
        if (!TextUtils.isEmpty(imei))
            request.imei = imei;

        String osName = appEnvironment.getOsName();
        if (!TextUtils.isEmpty(osName))
            request.osName = osName;

        String description = appEnvironment.getDeviceDescription();
        if (!TextUtils.isEmpty(description))
            request.deviceDescription = description;

        String appVersion = appEnvironment.getAppVersion();
        if (!TextUtils.isEmpty(appVersion))
            request.appVersion = appVersion;

        String customData = appEnvironment.getCustomData();
        if (!TextUtils.isEmpty(customData))
            request.customData = customData;

        String buildId = appEnvironment.getBuildId();
        if (!TextUtils.isEmpty(buildId))
            request.buildId = buildId;

        String androidId = appEnvironment.getAndroidId();
        if (!TextUtils.isEmpty(androidId))
            request.androidId = androidId;

        String advertisingId = appEnvironment.getAdvertisingId();
        if (!TextUtils.isEmpty(advertisingId))
            request.advertisingId = advertisingId;

        String networkType = appEnvironment.getNetworkType();
        if (!TextUtils.isEmpty(networkType))
            request.networkType = networkType;

        String userId = appEnvironment.getUserId();
        if (!TextUtils.isEmpty(userId))
            request.userId = userId;

        // The static extra-parameter map becomes a KeyValue array in the map's iteration order; a
        // map with two entries gives an array of length 2 with positions 0 and 1 filled. A null or
        // empty map leaves extras unset.
        if (CommonRequestInfo.extraParams != null && !CommonRequestInfo.extraParams.isEmpty()) {
            Protocol.KeyValue[] globalExtras = new Protocol.KeyValue[CommonRequestInfo.extraParams.size()];
            Set<Map.Entry<String, String>> entries = CommonRequestInfo.extraParams.entrySet();
            int position = 0;
            for (Map.Entry<String, String> entry : entries) {
                Protocol.KeyValue value = new Protocol.KeyValue();
                value.key = entry.getKey();
                value.value = entry.getValue();
                globalExtras[position ++] = value;
            }
            request.extras = globalExtras;
        }

        AssistLog.debug(logTag, "build CommonRequest");
        return request;
    }

    /**
     * Turns a parsed header into the caller's Response. A null header, as when the command did not
     * match, gives a failed Response with no uid, no phone number and no data.
     */
    protected Response buildResult(String cmd, Protocol.CommonResponse header, Object data) {
        Response finalResponse;
        if (null == header) {
            finalResponse = new Response(false, null, null);
        } else {
            AssistLog.info(logTag, "onResponse(), cmd is " + cmd + ", retCode = " + header.retCode + ", retDesc = " + header.retDesc);
            // Success requires retCode to equal "000000"; any other code yields a failed Response
            // that still carries the uid, phone number and data.
            boolean success = StringUtils.isEqual(header.retCode, "000000");
            String phoneNo = null, uid = null;

            Protocol.KeyValue[] extrasParam = header.extras;
            if (null != extrasParam && 0 != extrasParam.length) {
                // Keys are matched without regard to case; if "caller" or "uid" appears more than
                // once the last value wins, and other keys are ignored.
                for (int i = 0; i < extrasParam.length; i++) {
                    if ("caller".equalsIgnoreCase(extrasParam[i].key)) {
                        phoneNo = extrasParam[i].value;
                        if (AssistLog.isEnabled() && !StringUtils.isEmpty(phoneNo)) {
                            AssistLog.info(logTag, "onResponse(), cmd is " + cmd + ", extrasParam.phoneNo = " + phoneNo);
                        }
                    } else if ("uid".equalsIgnoreCase(extrasParam[i].key)) {
                        uid = extrasParam[i].value;
                        if (AssistLog.isEnabled() && !StringUtils.isEmpty(uid)) {
                            AssistLog.info(logTag, "onResponse(), cmd is " + cmd + ", extrasParam.uid = " + uid);
                        }
                    }
                }
            }

            finalResponse = new Response(success, uid, phoneNo);
            // Data is attached only when a header was present.
            finalResponse.setData(data);
        }
        return finalResponse;
    }

}
