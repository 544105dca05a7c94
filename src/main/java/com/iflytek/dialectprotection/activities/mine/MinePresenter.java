package com.iflytek.dialectprotection.activities.mine;

import a.a.j;
import a.a.k;
import a.a.m;

import c.n;

import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.UpdateInfo;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo;
import com.iflytek.dialectprotection.file.Md5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页面实现逻辑
 */
public class MinePresenter implements MineContract.Presenter {
    private final MineContract.View2 view;
    private final n apiClient;

    public MinePresenter(n apiClient, MineContract.View2 view) {
        this.apiClient = apiClient;
        this.view = view;
    }

    void start() {
        view.onResult2(this);
    }


    /**
     * 检查更新
     */
    @Override
    public void fetchUpdateInfo(String appId, int type, int channelId) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 去掉毫秒部分，得到秒级时间戳
        timestamp = timestamp.substring(0, timestamp.length() - 3);
        StringBuilder sb = new StringBuilder();
        // The signed string must match the server's order exactly: resId, type, appId, timestamp,
        // then the secret, all concatenated.
        sb.append("resId=").append(channelId).append("&type=").append(type).append(appId).
                append(timestamp).append("YOUR_APP_SECRET");

        // Work is subscribed on a background scheduler and observed on the main thread; errors are
        // ignored, so a failed request leaves the view unchanged.
        apiClient.a(DialectApi.class).b(
                appId, timestamp, Md5Utils.md5(sb.toString()), type, channelId)
                .b(a.a.g.a_2.b())
                .a(a.a.a.b.a_2.a())
                .a(new m<Object>() {
                    @Override
                    public void a(a.a.b.b_2 d) {

                    }

                    @Override
                    public void a_(Object o) {
                        onUpdateInfo((UpdateInfo) o);
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void d_() {

                    }
                });
    }

    /**
     * 功能描述:本地搜索
     * @param voiceUrl 搜索的语音地址
     */
    @Override
    public void searchLocalVoices(String voiceUrl) {
        a.a.i.a(new k<List<VoiceLibraryInfo.BizBean.VoicesBean>>() {
            @Override
            public void a(j<List<VoiceLibraryInfo.BizBean.VoicesBean>> e) {
                List<com.d.b.b.b_2> unfinishedTasks = com.d.b.a_2.a(com.d.a.e.g.c().d());
                List<com.d.b.b.b_2> sortUnfinishedTasks = new ArrayList<>();
                List<VoiceLibraryInfo.BizBean.VoicesBean> voicesBeanList = new ArrayList<>();
                //数据处理,过滤成功任务
                if (unfinishedTasks != null && unfinishedTasks.size() > 0) {//如果不为空
                    // Walks the list backwards so the newest task comes first; tasks with state 5
                    // are left out.
                    for (int i = unfinishedTasks.size() - 1; i >= 0; i--) {
                        if (unfinishedTasks.get(i).a.j != 5) {
                            sortUnfinishedTasks.add(unfinishedTasks.get(i));
                        }
                    }
                }
                for (com.d.b.b.b_2 uploadTask : sortUnfinishedTasks) {
                    VoiceLibraryInfo.BizBean.VoicesBean voicesBean = (VoiceLibraryInfo.BizBean.VoicesBean) uploadTask.a.n;
                    if (voicesBean != null) {
                        // State 0 is shown as not uploaded and state 4 as upload failed; other
                        // states keep their stored time.
                        if (uploadTask.a.j == 0) {
                            voicesBean.setUpdateTime("未上传");
                        } else if (uploadTask.a.j == 4) {
                            voicesBean.setUpdateTime("上传失败");
                        }
                        String localVoice = voicesBean.getLink();
                        // Matching is a substring test on the link; an empty voiceUrl matches
                        // every voice, and a null link would throw.
                        if (localVoice.contains(voiceUrl)) {
                            voicesBeanList.add(voicesBean);
                        }
                    }
                }
                // Always emits a list, possibly empty, so the view is refreshed even when nothing
                // matches.
                e.a(voicesBeanList);
            }
        }).b(a.a.g.a_2.b()).a(a.a.a.b.a_2.a()).a(new m<List<VoiceLibraryInfo.BizBean.VoicesBean>>() {
            @Override
            public void a(a.a.b.b_2 d) {

            }

            @Override
            public void a_(List<VoiceLibraryInfo.BizBean.VoicesBean> value) {
                onVoicesLoaded(value);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void d_() {

            }
        });
    }

    /**
     * @param appId     参数1 标识appId
     * @param pageIndex 参数2 分页的Index
     * @param pageSize  参数3 分页的Size
     * 功能描述:分页加载语音
     */
    @Override
    public void loadVoices(String appId, int pageIndex, int pageSize) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 去掉毫秒部分，得到秒级时间戳
        timestamp = timestamp.substring(0, timestamp.length() - 3);
        StringBuilder sb = new StringBuilder();
        // Signature order is count, index, appId, timestamp, secret; changing it breaks the server
        // check.
        sb.append("count=").append(pageSize).append("&index=").append(pageIndex).
                append(appId).append(timestamp).append("YOUR_APP_SECRET");
        apiClient.a(DialectApi.class)
                .a(appId,
                        timestamp,
                        Md5Utils.md5(sb.toString()),
                        pageIndex,
                        pageSize)
                .b(a.a.g.a_2.b())
                .a(a.a.a.b.a_2.a())
                .a(new m<VoiceLibraryInfo>() {
                    @Override
                    public void a(a.a.b.b_2 d) {

                    }

                    @Override
                    public void a_(VoiceLibraryInfo value) {
                        onVoiceLibraryInfo(value);
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void d_() {

                    }
                });
    }


    /**
     * Only a response with code 0 reaches the view; null or any other code is dropped silently.
     */
    void onUpdateInfo( UpdateInfo updateInfo) {
        if (updateInfo != null) {
            if (updateInfo.getCode() == 0) {
                this.view.showUpdateInfo(updateInfo);
            }
        }
    }

    void onVoiceLibraryInfo(VoiceLibraryInfo voiceLibraryInfo) {
        if (voiceLibraryInfo != null) {
            if (voiceLibraryInfo.getCode() == 0) {
                // A non-empty page is shown with the total and the end flag.
                if (voiceLibraryInfo.getBiz()!=null&&voiceLibraryInfo.getBiz().getVoices()!=null&&voiceLibraryInfo.getBiz().getVoices().size()!=0){
                    this.view.showVoicesPage(voiceLibraryInfo.getBiz().getVoices(),
                            voiceLibraryInfo.getBiz().getTotal(), voiceLibraryInfo.getBiz().getIsEnd() == 1);
                } else {
                    // With no voices on the last page, a total of 0 means empty and a nonzero
                    // total means the list is finished; otherwise nothing is shown.
                    if (voiceLibraryInfo.getBiz()!=null&&voiceLibraryInfo.getBiz().getIsEnd() == 1&&voiceLibraryInfo.getBiz().getTotal()==0){
                        this.view.showEmpty();
                    }else if (voiceLibraryInfo.getBiz()!=null&&voiceLibraryInfo.getBiz().getIsEnd() == 1&&voiceLibraryInfo.getBiz().getTotal()!=0){
                        this.view.showLoadEnd();
                    }

                }
            }
        }
    }

    void onVoicesLoaded(List<VoiceLibraryInfo.BizBean.VoicesBean> voicesList) {
        this.view.showVoices(voicesList);
    }
}
