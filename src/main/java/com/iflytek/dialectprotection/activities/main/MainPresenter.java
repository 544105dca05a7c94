/*
 * Serves the main screen: it fetches one page of themes through Retrofit and passes a non-empty
 * list to the view, and it configures, starts and stops a speech recognizer that the view
 * supplies. Network work runs on the io scheduler, with results on the main thread. Recognition
 * settings are rebuilt from scratch before each start, reading pause timeouts and punctuation from
 * shared preferences and choosing language and accent from the current dialect.
 */
package com.iflytek.dialectprotection.activities.main;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import retrofit2.Retrofit;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.ThemeDataInfo;
import com.iflytek.dialectprotection.update.DialectRegistry.Dialect;

public class MainPresenter implements MainContract.MainPresenterContract {
    private final static String TAG = MainPresenter.class.getSimpleName();
    private final Retrofit apiService;
    private final MainContract.MainViewContract view;

    public MainPresenter(Retrofit apiService, MainContract.MainViewContract view) {
        this.apiService = apiService;
        this.view = view;
    }

    void start() {
        view.setPresenter(this);
    }

    @Override
    public void loadThemes(int page, int pageSize) {
        // A new DialectApi proxy is built on each call, and the page and size are sent unchecked.
        apiService.create(DialectApi.class).getThemeData(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThemeDataInfo>() {
                    @Override
                    public void onNext(ThemeDataInfo t) {
                        handleThemes(t);
                    }

                    // Failures leave the view unchanged; the view contract has no error callback.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleThemes(ThemeDataInfo themeData) {
                        if (themeData != null) {
                            // Only code 0 with a non-null, non-empty themes list reaches
                            // showThemes; any other response is dropped, so the view is not called
                            // for an empty page.
                            if (themeData.getCode() == 0) {
                                if (themeData.getBiz() != null && themeData.getBiz().getThemes() != null && themeData.getBiz().getThemes().size() != 0) {
                                    view.showThemes(themeData.getBiz().getThemes());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void startRecognition(SpeechRecognizer recognizer, RecognizerListener listener, SharedPreferences sharedPreferences, Dialect currentDialect) {
        // Parameters are set before startListening so that this session uses them.
        configureRecognizer(recognizer, sharedPreferences, currentDialect);
        // A failed start is reported through the listener's onError once the view has shown the
        // recording, so the view restores its layout as for any recognizer error.
        int code = recognizer.startListening(listener);
        if (code != ErrorCode.SUCCESS) {
            // scheduleDirect posts the call, so listener.onError runs after startRecognition has
            // returned, even when it was called on the main thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> listener.onError(new SpeechError(code, "录音启动失败")));
        }
    }

    @Override
    public void stopRecognition(SpeechRecognizer recognizer) {
        // The view is notified synchronously after stopListening, on the caller's thread.
        recognizer.stopListening();
        view.onRecognitionStopped();
    }

    /**
     * Clearing PARAMS with null first drops settings left from an earlier session before the new
     * ones are applied; timeouts and punctuation come from the preferences as strings defaulting
     * to 10000, 60000 and 1.
     */
    private void configureRecognizer(SpeechRecognizer recognizer, SharedPreferences sp, Dialect currentDialect) {
        // 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        String dialectName;
        // A null dialect falls back to mandarin, which then takes the zh_cn branch below.
        if (currentDialect == null) {
            dialectName = "mandarin";
        } else {
            dialectName = currentDialect.getName();
        }

        Log.d(TAG, dialectName);

        // For example en_us sets language en_us and clears the accent, while a dialect named
        // cantonese sets language zh_cn with accent cantonese.
        if (dialectName.equals("en_us")) {
            recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
            recognizer.setParameter(SpeechConstant.ACCENT, null);
        } else {
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            recognizer.setParameter(SpeechConstant.ACCENT, dialectName);
        }

        //此处用于设置dialog中不显示错误码信息
        recognizer.setParameter("view_tips_plain", "false");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter(SpeechConstant.VAD_BOS, sp.getString("iat_vadbos_preference", "10000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter(SpeechConstant.VAD_EOS, sp.getString("iat_vadeos_preference", "60000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter(SpeechConstant.ASR_PTT, sp.getString("iat_punc_preference", "1"));

        // 设置音频保存格式和路径
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // currentTimeMillis gives each recording its own file name under msc on external storage,
        // for example msc/1700000000000.wav.
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/" + System.currentTimeMillis() + ".wav");
    }
}
