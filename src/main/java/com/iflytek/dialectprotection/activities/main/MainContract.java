/*
 * Pairs the calls the main view makes on its presenter, theme paging and speech recognition, with
 * the callbacks the presenter makes on the view.
 */
package com.iflytek.dialectprotection.activities.main;

import android.content.SharedPreferences;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.dialectprotection.base.ResultCallback;
import com.iflytek.dialectprotection.bean.ThemeDataInfo;
import com.iflytek.dialectprotection.update.DialectRegistry.Dialect;

import java.util.List;

public class MainContract {
    public interface MainPresenterContract {
        void loadThemes(int page, int pageSize);

        /**
         * The recognizer, listener and preferences are passed per call rather than kept; results
         * arrive through the listener, and a null dialect means mandarin.
         */
        void startRecognition(SpeechRecognizer recognizer, RecognizerListener listener, SharedPreferences preferences, Dialect currentDialect);

        void stopRecognition(SpeechRecognizer recognizer);
    }

    /**
     * The view receives its presenter through setPresenter from ResultCallback.
     */
    public interface MainViewContract extends ResultCallback<MainPresenterContract> {

        void showThemes(List<ThemeDataInfo.BizBean.ThemesBean> biz);

        void onRecognitionStopped();
    }
}
