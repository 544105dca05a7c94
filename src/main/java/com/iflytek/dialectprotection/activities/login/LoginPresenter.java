/*
 * Carries out the three login actions against a Retrofit-built DialectApi and reports results to
 * the view. Weibo sign-in sends the OAuth token and uid and forwards the returned user info. The
 * verify-code and phone login calls each build an XML request by hand, gzip it and post it with a
 * timestamp and fixed strings, then gunzip and parse the XML reply. Network work runs on the io
 * scheduler, and results are delivered on the Android main thread.
 */
package com.iflytek.dialectprotection.activities.login;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.LoginSuccessInfo;
import com.iflytek.dialectprotection.bean.VertifyCodeInfo;
import com.iflytek.dialectprotection.file.GzipUtils;
import com.iflytek.dialectprotection.file.XmlParser;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class LoginPresenter implements LoginContract.LoginPresenterContract {

    /**
     * Both fields are fixed by the constructor, so every request uses the view and Retrofit
     * instance the component supplied.
     */
    private final LoginContract.LoginViewContract view;
    private final Retrofit apiService;


    public LoginPresenter(LoginContract.LoginViewContract view, Retrofit apiService) {
        this.view = view;
        this.apiService = apiService;
    }

    /**
     * Runs during injection, handing this presenter to the view via setPresenter before the activity
     * field is set.
     */
    void start() {
        view.setPresenter(this);
    }

    /**
     * A new DialectApi is created from Retrofit on every call. showLoading runs in onSubscribe on
     * the calling thread, before the request is made on the io thread; onNext passes an empty
     * description with the user info, and any error's message goes to showLoginError.
     */
    @Override
    public void loginWithWeiboToken(Oauth2AccessToken token) {
        // 用微博授权取得用户信息
        apiService.create(DialectApi.class)
                .getWeiboUser(token.getToken(), token.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginSuccessInfo.UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        view.showLoading();
                    }

                    @Override
                    public void onNext(LoginSuccessInfo.UserInfo userInfo) {
                        view.showLoginSuccess("", userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoginError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void requestVerifyCode(String phoneNum) {
        // yyyyMMddHHmmss always yields 14 digits, since each field is zero-padded, and uses the
        // device's default time zone.
        Date now = new Date();
        // "HH" is the 24-hour clock, so 14:05 and 02:05 give different hour digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = dateFormat.format(now);

        // The request is built as one string with no whitespace between elements; only the phone
        // number comes from the user, and it is escaped first.
        StringBuilder builder = new StringBuilder();
        // 拼装请求数据
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        builder.append("<request>");
        builder.append("<cmd>sendverify</cmd>");
        builder.append("<base>");
        builder.append("<aid>dialectprotection</aid>");
        builder.append("<imsi/>");
        builder.append("<imei/>");
        builder.append("<caller/>");
        builder.append("<osid>Android</osid>");
        builder.append("<ua>unknown|HonorV9|hefei|ANDROID18.0|1080*1920</ua>");
        builder.append("<sid/>");
        builder.append("<ap>unwap</ap>");
        builder.append("<uid/>");
        builder.append("<userid/>");
        builder.append("<df>010000000</df>");
        builder.append("<version>1.2.1052</version>");
        builder.append("<lg>zh</lg>");
        builder.append("</base>");
        builder.append("<param>");
        // escapeXml keeps characters such as < in the number from closing the element early; a
        // null number is appended as the four letters null.
        builder.append("<username>").append(escapeXml(phoneNum)).append("</username>");
        builder.append("<flowno>3</flowno>");
        builder.append("</param>");
        builder.append("</request>");
        // 压缩并传递
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/xml"),
                GzipUtils.compress(builder.toString()));

        // The length passed is that of the XML string before compression, while the body carries
        // the gzipped bytes.
        apiService.create(DialectApi.class)
                .postAccountInfo("text/xml",
                        builder.toString().length(),
                        "2.0",
                        "105",
                        timestamp,
                        requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // No loading indicator is shown for this request, unlike login.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        handleResponse(body);
                    }

                    // Reads the whole body, gunzips it and parses it; the view hears only when
                    // both descinfo and status are non-null, and an IOException is printed and
                    // goes no further.
                    public void handleResponse(ResponseBody body) {
                        if (body != null) {
                            try {
                                // OkHttp's bytes() reads the stream fully and closes the body.
                                VertifyCodeInfo info = XmlParser.parseVerifyCode(GzipUtils.decompress(body.bytes()));
                                if (info.getDescinfo() != null &&
                                        info.getStatus() != null) {
                                    // descinfo and status are passed unchanged for the view to
                                    // interpret.
                                    view.showVerifyCodeResult(info.getDescinfo(), info.getStatus());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures of the call itself end here without any view callback.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Builds the same request shape as requestVerifyCode, but with cmd login, the phone number and
     * code in param and "101" in place of "105"; unlike that call it shows loading and reports
     * errors as well as success.
     */
    @Override
    public void login(String phoneNum, String verCode) {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = dateFormat.format(now);
        StringBuilder builder = new StringBuilder();
        // 拼装请求数据
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        builder.append("<request>");
        builder.append("<cmd>login</cmd>");
        builder.append("<base>");
        builder.append("<aid>dialectprotection</aid>");
        builder.append("<imsi/>");
        builder.append("<imei/>");
        builder.append("<caller/>");
        builder.append("<osid>Android</osid>");
        builder.append("<ua>unknown|HonorV9|hefei|ANDROID18.0|1080*1920</ua>");
        builder.append("<sid/>");
        builder.append("<ap>unwap</ap>");
        builder.append("<uid/>");
        builder.append("<userid/>");
        builder.append("<df>010000000</df>");
        builder.append("<version>1.2.1052</version>");
        builder.append("<lg>zh</lg>");
        builder.append("</base>");
        builder.append("<param>");
        // Both user inputs are escaped; for example a code of 12&3 is sent as 12&amp;3.
        builder.append("<username>").append(escapeXml(phoneNum)).append("</username>");
        builder.append("<password/>");
        builder.append("<code>").append(escapeXml(verCode)).append("</code>");
        builder.append("<regfrom>1</regfrom>");
        builder.append("<mode>1</mode>");
        builder.append("</param>");
        builder.append("</request>");
        // 压缩并传递
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/xml"),
                GzipUtils.compress(builder.toString()));

        apiService.create(DialectApi.class)
                .postAccountInfo("text/xml",
                        builder.toString().length(),
                        "2.0",
                        "101",
                        timestamp,
                        requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // showLoading runs on the thread that called login, since observeOn moves
                        // only onNext, onError and onComplete to the main thread.
                        view.showLoading();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        handleResponse(body);
                    }

                    public void handleResponse(ResponseBody body) {
                        if (body != null) {
                            try {
                                LoginSuccessInfo info = XmlParser.parseLogin(GzipUtils.decompress(body.bytes()));

                                // Only the exact status "000000" counts as success; the constant
                                // goes first so a null status does not throw and instead goes to
                                // showLoginError with the server's descinfo.
                                if ("000000".equals(info.getStatus())) {
                                    view.showLoginSuccess(info.getDescinfo(), info.getUserinfo());
                                } else {
                                    view.showLoginError(info.getDescinfo());
                                }
                            } catch (IOException e) {
                                // Read or decompression errors end the loading like a refused login.
                                e.printStackTrace();
                                view.showLoginError(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the call itself report their message, which may be null.
                        view.showLoginError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 转义XML特殊字符，避免用户输入破坏请求结构
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
