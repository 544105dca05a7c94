/*
 * Declares the server calls as Retrofit methods, each returning an RxJava stream of the parsed
 * answer. The paths are relative, so they resolve against the Retrofit's base address. Query
 * parameters and headers are sent as named, and several calls also carry a user or app id with a
 * time and a sign. UPLOAD_PATH is a plain constant that callers append to the base address
 * themselves, because that upload does not go through Retrofit.
 */
package com.iflytek.dialectprotection.app;

import com.iflytek.dialectprotection.bean.DialectCategoryMenu;
import com.iflytek.dialectprotection.bean.LoginSuccessInfo;
import com.iflytek.dialectprotection.bean.PhraseSubBean;
import com.iflytek.dialectprotection.bean.PhraseTypeBean;
import com.iflytek.dialectprotection.bean.PrizeInfo;
import com.iflytek.dialectprotection.bean.ThemeDataInfo;
import com.iflytek.dialectprotection.bean.UpdateInfo;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app server's endpoints, relative to the server address setting ({@code server_url}).
 */
public interface DialectApi {

    /** Upload address of a take (multipart, sent through the upload library). */
    String UPLOAD_PATH = "voice/upload";

    /**
     * page and pageSize choose which slice of the theme list comes back, parsed by Gson into
     * ThemeDataInfo.
     */
    @GET("theme/list")
    Observable<ThemeDataInfo> getThemeData(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Answers a DialectCategoryMenu for the given category code.
     */
    @GET("category")
    Observable<DialectCategoryMenu> getCategory(@Query("code") String code);

    /** Gzipped XML account command ({@code cmd} 105 sends a code, 101 logs in). */
    @POST("account")
    Observable<ResponseBody> postAccountInfo(@Header("Content-Type") String contentType,
                                             @Header("length") int length,
                                             @Header("version") String version,
                                             @Header("cmd") String cmd,
                                             @Header("timestamp") String timestamp,
                                             @Body RequestBody body);

    /** Changes a voice of the library; type 2 deletes it and answers the new total. */
    @GET("voice/update")
    Observable<UpdateInfo> updateVoiceInfo(@Query("appId") String appId, @Query("timestamp") String timestamp,
                                           @Query("sign") String sign, @Query("type") int type,
                                           @Query("resId") int resId);

    /**
     * index and count choose which part of the voice library is returned; appId, timestamp and
     * sign go along as query parameters.
     */
    @GET("voice/library")
    Observable<VoiceLibraryInfo> getVoiceLibrary(@Query("appId") String appId, @Query("timestamp") String timestamp,
                                                 @Query("sign") String sign, @Query("index") int index,
                                                 @Query("count") int count);

    /**
     * Returns a Flowable rather than an Observable; the RxJava 2 call adapter supports both types.
     */
    @GET("phrase/categories")
    Flowable<PhraseTypeBean> getCategories(@Query("userId") String userId, @Query("time") String time,
                                           @Query("sign") String sign);

    /** Sets a voice's text: the body is {@code desc=…&resId=…&type=1}. */
    @POST("voice/remark")
    Observable<UpdateInfo> updateVoice(@Query("userId") String userId, @Query("time") String time,
                                       @Query("sign") String sign, @Body RequestBody body);

    /**
     * cname names the category whose phrases are listed.
     */
    @GET("phrase/list")
    Observable<PhraseSubBean> getPhrases(@Query("userId") String userId, @Query("time") String time,
                                         @Query("sign") String sign, @Query("cname") String cname);

    /** Sends the recording of one phrase; the server marks the phrase finished for the user. */
    @Multipart
    @POST("phrase/record")
    Observable<UpdateInfo> uploadPhrase(@Query("userId") String userId, @Query("time") String time,
                                        @Query("sign") String sign, @Query("id") int id,
                                        @Part MultipartBody.Part file);

    /**
     * Sends only the user id, with no time or sign.
     */
    @GET("prize/draw")
    Observable<PrizeInfo> drawPrize(@Query("userId") String userId);

    /**
     * Passes the code to the server, which answers with the WeChat user's profile as a UserInfo.
     */
    @GET("wechat/userinfo")
    Observable<LoginSuccessInfo.UserInfo> getWechatUser(@Query("code") String code);

    /**
     * Passes the token and uid to the server, which answers with the Weibo user's profile as a
     * UserInfo.
     */
    @GET("weibo/userinfo")
    Observable<LoginSuccessInfo.UserInfo> getWeiboUser(@Query("access_token") String token, @Query("uid") String uid);
}
