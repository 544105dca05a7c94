/*
 * Receives the outcome of a version check on the thread that created it and shows the result.
 * Message 0 opens an upgrade dialog, 1 reports the app is current and 2 reports a network problem;
 * messages 1 and 2 show text only for a manual check. It also keeps, under "sp_up_time" and
 * "sp_up_version", the state used to pace automatic checks and to avoid offering the same version
 * twice. The dialog's confirm button calls this handler's onClick, which starts the download from
 * the stored result.
 */
package com.iflytek.dialectprotection.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.dialectprotection.file.PrefsHelper;
import com.iflytek.dialectprotection.view.ToastUtil;
import com.iflytek.stats.protocol.message.report.ReportMessages;

import java.lang.ref.WeakReference;

public class UpdateHandler extends Handler implements DialogInterface.OnClickListener {

    private Context context;
    private boolean manualCheck;
    private ReportMessages.DeviceInfo result;
    /**
     * A weak reference, so a pending check does not keep the bound view from being collected.
     */
    private WeakReference<View> viewRef;

    public UpdateHandler(Context context, boolean manual) {
        this.context = context;
        this.manualCheck = manual;
    }

    public void bindView(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The bound view was disabled when the check started; any message, whatever its outcome,
        // enables it again if the view still exists.
        if (viewRef != null && viewRef.get() != null) {
            View view = viewRef.get();
            view.setEnabled(true);
        }

        if (context == null) return;

        switch (msg.what) {
            case 0:
                // This local shadows the field; showUpdateDialog copies it into the field for
                // onClick.
                ReportMessages.DeviceInfo result = (ReportMessages.DeviceInfo) msg.obj;
                showUpdateDialog(context, result);
                break;
            case 1:
                if (manualCheck) {
                    ToastUtil.show(context, "当前已是最新版本");
                }
                break;
            case 2:
                if (manualCheck) {
                    ToastUtil.show(context, "网络开小差了请稍候再试");
                }
                break;
        }
    }


    /**
     * osVersion is shown as the version in the title and networkType as the message body; the
     * negative button only closes the dialog.
     */
    private void showUpdateDialog(Context context, ReportMessages.DeviceInfo result) {
        this.result = result;
        new AlertDialog.Builder(context)
                .setTitle("版本升级:" + result.osVersion)
                .setMessage(result.networkType)
                .setPositiveButton("立即更新", this)
                .setNegativeButton("下次再说", null)
                .create().show();
    }

    // a manual check always runs; an automatic one stores the check time in minutes
    public boolean shouldCheckUpdate() {
        if (context != null) {
            if (manualCheck) {
                return true;
            } else {
                int last = PrefsHelper.getInstance(context.getApplicationContext())
                        .getInt("sp_up_time");
                // Minutes since the epoch, cast to int. Example: a stored value of 100 and a now
                // of 130 give 30, so 130 is stored and the check runs.
                int now = (int) (System.currentTimeMillis() / 60000);
                if (now - last >= 0) {
                    PrefsHelper.getInstance(context.getApplicationContext())
                            .putInt("sp_up_time", now);
                    return true;
                }
            }
        }
        return false;
    }

    // an automatic check skips the version that was already offered
    public boolean isNewVersion(String newVersion) {
        // An empty or null version means there is nothing to offer, for manual and automatic
        // checks alike.
        if (context == null || TextUtils.isEmpty(newVersion))
            return false;
        if (manualCheck) return true;
        String oldVersion = PrefsHelper.getInstance(context.getApplicationContext())
                .getString("sp_up_version");
        // Example: stored "1.2" and new "1.3" give true, while a repeat of "1.3" after saveVersion
        // gives false, for automatic checks only.
        return !newVersion.equals(oldVersion);
    }

    /**
     * Called before the dialog is shown, so a version counts as offered even if the user picks the
     * later option.
     */
    public void saveVersion(String version) {
        if (context != null && !TextUtils.isEmpty(version)) {
            PrefsHelper.getInstance(context.getApplicationContext())
                    .putString("sp_up_version", version);
        }
    }

    /**
     * The positive button hands the model field, used here as the download address, to the install
     * utility to open in a browser. Nothing happens unless the stored result has both that address
     * and a version.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (context != null && result != null
                && !TextUtils.isEmpty(result.model)
                && !TextUtils.isEmpty(result.osVersion)) {
            com.maning.updatelibrary.InstallUtils.installAPKWithBrower(context, result.model);
        }
    }
}
