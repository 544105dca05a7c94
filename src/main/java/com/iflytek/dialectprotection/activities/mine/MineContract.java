package com.iflytek.dialectprotection.activities.mine;

import com.iflytek.dialectprotection.base.ResultCallback;
import com.iflytek.dialectprotection.bean.UpdateInfo;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo;

import java.util.List;

/**
 * 个人页面的契约类
 */

public class MineContract {
    /**
     * The presenter is handed to the view through setPresenter when the presenter starts.
     */
    public interface View extends ResultCallback<Presenter> {

        void showUpdateInfo(UpdateInfo updateInfo);

        /**
         * 显示查找到的语音数据
         */
        void showVoices(List<VoiceLibraryInfo.BizBean.VoicesBean> voicesBeanList);

        /**
         * 显示语音分页数据
         */
        void showVoicesPage(List<VoiceLibraryInfo.BizBean.VoicesBean> voicesBeanList, int voicePagerSize, boolean isEnd);

        /**
         * 列表加载完成
         */
        void showLoadEnd();
        /**
         * 列表加载空
         */
        void showEmpty();
    }

    /**
     * Requests run off the main thread and results are delivered back to the view on the main
     * thread.
     */
    public interface Presenter {

        /**
         * Changes a voice of the library (type 2 deletes it).
         */
        void updateVoiceInfo(String appId, int type, int resId);

        /**
         * 数据加载(分页)
         */
        void loadVoices(String token, int pageIndex, int pageSize);

        /**
         * 本地数据搜索
         * @param voiceUrl 搜索的语音地址
         */
        void searchLocalVoices(String voiceUrl);
    }
}
