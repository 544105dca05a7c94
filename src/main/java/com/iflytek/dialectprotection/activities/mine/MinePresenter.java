/*
 * Drives the personal page: two remote calls fetch a page of the voice library or change a voice,
 * and a local search scans stored uploads. Each result reaches the view on the Android main
 * thread. The remote calls run on the io scheduler and sign their requests the same way, with an
 * MD5 over the parameters, appId, a seconds timestamp and a fixed suffix. start passes this
 * presenter to the view through setPresenter, and the factory's injector calls it right after
 * construction.
 */
package com.iflytek.dialectprotection.activities.mine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.UpdateInfo;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo;
import com.iflytek.dialectprotection.file.Md5Utils;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页面实现逻辑
 */
public class MinePresenter implements MineContract.Presenter {
    private final MineContract.View view;
    /**
     * Each request creates its DialectApi from this client.
     */
    private final Retrofit apiClient;

    public MinePresenter(Retrofit apiClient, MineContract.View view) {
        this.apiClient = apiClient;
        this.view = view;
    }

    void start() {
        view.setPresenter(this);
    }


    /**
     * Changes a voice of the library (type 2 deletes it).
     */
    @Override
    public void updateVoiceInfo(String appId, int type, int resId) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 去掉毫秒部分，得到秒级时间戳
        timestamp = timestamp.substring(0, timestamp.length() - 3);
        // For resId 5, type 2, appId "abc" and timestamp T this builds "resId=5&type=2abcT" plus
        // the fixed suffix. The string is hashed with Md5Utils and sent together with appId and
        // the timestamp.
        StringBuilder sb = new StringBuilder();
        sb.append("resId=").append(resId).append("&type=").append(type).append(appId).
                append(timestamp).append("YOUR_APP_SECRET");

        // The request runs on the io scheduler, and the parsed UpdateInfo is delivered on the main
        // thread, where onUpdateInfo filters it.
        apiClient.create(DialectApi.class).updateVoiceInfo(
                appId, timestamp, Md5Utils.md5(sb.toString()), type, resId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        onUpdateInfo(updateInfo);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 功能描述:本地搜索
     * @param voiceUrl 搜索的语音地址
     */
    @Override
    public void searchLocalVoices(String voiceUrl) {
        // The scan runs on the io scheduler and emits one list, which onVoicesLoaded passes to the
        // view on the main thread.
        Observable.create(new ObservableOnSubscribe<List<VoiceLibraryInfo.BizBean.VoicesBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<VoiceLibraryInfo.BizBean.VoicesBean>> e) {
                // Tasks are rebuilt from every record in UploadManager's store, so this list also
                // holds finished uploads, which the loop below drops.
                List<UploadTask<?>> unfinishedTasks = OkUpload.restore(UploadManager.getInstance().getAll());
                List<UploadTask<?>> sortUnfinishedTasks = new ArrayList<>();
                List<VoiceLibraryInfo.BizBean.VoicesBean> voicesBeanList = new ArrayList<>();
                //数据处理,过滤成功任务
                if (unfinishedTasks != null && unfinishedTasks.size() > 0) {//如果不为空
                    // Walks the list backwards so the newest task comes first; finished tasks are
                    // left out.
                    for (int i = unfinishedTasks.size() - 1; i >= 0; i--) {
                        if (unfinishedTasks.get(i).progress.status != Progress.FINISH) {
                            sortUnfinishedTasks.add(unfinishedTasks.get(i));
                        }
                    }
                }
                for (UploadTask<?> uploadTask : sortUnfinishedTasks) {
                    // Each task carries its voice record in progress.extra1, and tasks without one
                    // are skipped.
                    VoiceLibraryInfo.BizBean.VoicesBean voicesBean = (VoiceLibraryInfo.BizBean.VoicesBean) uploadTask.progress.extra1;
                    if (voicesBean != null) {
                        // A task not started is shown as not uploaded and a failed one as upload
                        // failed; other states keep their stored time.
                        if (uploadTask.progress.status == Progress.NONE) {
                            voicesBean.setUpdateTime("未上传");
                        } else if (uploadTask.progress.status == Progress.ERROR) {
                            voicesBean.setUpdateTime("上传失败");
                        }
                        String localVoice = voicesBean.getLink();
                        // Matching is a substring test on the record's link, so a partial path
                        // finds every pending record whose link contains it.
                        if (localVoice.contains(voiceUrl)) {
                            voicesBeanList.add(voicesBean);
                        }
                    }
                }
                e.onNext(voicesBeanList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<VoiceLibraryInfo.BizBean.VoicesBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<VoiceLibraryInfo.BizBean.VoicesBean> value) {
                onVoicesLoaded(value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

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
        // Signed like updateVoiceInfo but over count and index: pageSize 20, pageIndex 1, appId
        // "abc" and timestamp T give "count=20&index=1abcT" plus the fixed suffix before hashing.
        StringBuilder sb = new StringBuilder();
        sb.append("count=").append(pageSize).append("&index=").append(pageIndex).
                append(appId).append(timestamp).append("YOUR_APP_SECRET");
        apiClient.create(DialectApi.class)
                .getVoiceLibrary(appId,
                        timestamp,
                        Md5Utils.md5(sb.toString()),
                        pageIndex,
                        pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VoiceLibraryInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VoiceLibraryInfo value) {
                        onVoiceLibraryInfo(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Only responses with code 0 are forwarded; a null or non-zero response leaves the view
     * unchanged.
     */
    void onUpdateInfo( UpdateInfo updateInfo) {
        if (updateInfo != null) {
            if (updateInfo.getCode() == 0) {
                this.view.showUpdateInfo(updateInfo);
            }
        }
    }

    /**
     * A code-0 response with a non-empty voices list goes to showVoicesPage with the total and
     * whether isEnd is 1. With an empty or missing list and isEnd 1, total 0 shows empty, and any
     * other total (for example 12) shows load end. An empty list with isEnd not 1, a null biz, or
     * a non-zero code calls nothing on the view.
     */
    void onVoiceLibraryInfo(VoiceLibraryInfo voiceLibraryInfo) {
        if (voiceLibraryInfo != null) {
            if (voiceLibraryInfo.getCode() == 0) {
                if (voiceLibraryInfo.getBiz()!=null&&voiceLibraryInfo.getBiz().getVoices()!=null&&voiceLibraryInfo.getBiz().getVoices().size()!=0){
                    this.view.showVoicesPage(voiceLibraryInfo.getBiz().getVoices(),
                            voiceLibraryInfo.getBiz().getTotal(), voiceLibraryInfo.getBiz().getIsEnd() == 1);
                } else {
                    if (voiceLibraryInfo.getBiz()!=null&&voiceLibraryInfo.getBiz().getIsEnd() == 1&&voiceLibraryInfo.getBiz().getTotal()==0){
                        this.view.showEmpty();
                    }else if (voiceLibraryInfo.getBiz()!=null&&voiceLibraryInfo.getBiz().getIsEnd() == 1&&voiceLibraryInfo.getBiz().getTotal()!=0){
                        this.view.showLoadEnd();
                    }

                }
            }
        }
    }

    /**
     * The search result is passed straight through, including an empty list when nothing matched.
     */
    void onVoicesLoaded(List<VoiceLibraryInfo.BizBean.VoicesBean> voicesList) {
        this.view.showVoices(voicesList);
    }
}
