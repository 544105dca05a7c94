/*
 * Shows a progress dialog that the user can't close while a voice upload runs, then passes the
 * outcome on to the host screen or to a follow-up screen. The host must first call setUploadParams
 * and setUploadListener, then show the dialog. onCreateView prepares the window and injects the
 * presenter. onResume sizes the window and asks the listener to start the upload with the stored
 * fields. The UploadView callbacks then move the bar or close the dialog. onSaveInstanceState
 * writes the fields into one string array and one int array, and onCreate reads them back in the
 * same order.
 */
package com.iflytek.dialectprotection.activities.upload

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.daimajia.numberprogressbar.NumberProgressBar
import com.lzy.okgo.model.Progress
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.remark.MarkActivity
import com.iflytek.dialectprotection.activities.remark.RemarkActivity
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.bean.UploadInfo
import com.iflytek.dialectprotection.view.ToastUtil
import com.screen.adapter.ScreenAdapter
import javax.inject.Inject

/**
 * Modal upload dialog. setUploadParams and setUploadListener must run before it is shown, since
 * onResume dereferences subId, seconds and uploadListener with !!. A dialog restored with its
 * recreated host takes its parameters back from the saved state.
 */
class UploadDialog :DialogFragment(),UploadContract.UploadView{

    /**
     * Filled only by the inject call at the end of onCreateView, so it has no value before the
     * view exists.
     */
    @Inject
    lateinit var presenter: UploadPresenter

    private var progressBar: NumberProgressBar?=null
    private var userId:String?=null
    private var dialectName:String?=null
    /**
     * Nullable until setUploadParams runs; onSaveInstanceState dereferences it with !!, just like
     * subId.
     */
    private var seconds:Int?=null
    private var subId:Int?=null
    private var uploadTitle:String?=null
    private var remark: String?=null
    private var uploadName:String?=null
    /**
     * setUploadListener only ever replaces this with a non-null value.
     */
    private var uploadListener: UploadContract.UploadPresenterApi?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Together with BackKeyListener, this means neither an outside tap nor the back key can
        // close the dialog; only the upload callbacks dismiss it.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        // Window features must be requested before the content view is set, so this comes before
        // the layout is inflated and attached.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setOnKeyListener(BackKeyListener())


        val dialogView = inflater.inflate(R.layout.module_dialog_upload, container, false)
        progressBar = dialogView.findViewById(R.id.number_progress_bar)

        val text=dialogView.findViewById<TextView>(R.id.text1)
        // The format placeholder takes uploadName; String.format prints a null argument as "null".
        val resText=resources.getString(R.string.uploadingText1).format(uploadName)
        text.text=resText

        UploadComponentImpl.builder().setAppComponent(((activity!!.application as AppsApplication).appComponent))
                .setUploadModule(UploadModule(this)).build().inject(this)
        return dialogView
    }

    override fun onResume() {
        super.onResume()

        val dialog = dialog

        val dm = DisplayMetrics()

        if (dialog != null) {
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            // Width is 73.1% and height is 50% of the screen width; on a 1080 px wide screen that
            // gives 789 x 540 px.
            dialog.window!!.setLayout((dm.widthPixels * 0.731).toInt(), (dm.widthPixels * 0.5).toInt())
        }

        // Called from onResume, so the request is made each time the dialog resumes, using the
        // fields stored at that moment.
        uploadListener!!.uploadVoice(userId,dialectName,uploadTitle,subId!!,seconds!!,remark)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys and index order match onSaveInstanceState: texts holds userId, dialectName,
        // uploadTitle, remark and uploadName, and numbers holds subId and seconds.
        val texts = savedInstanceState?.getStringArray("uploadTexts")
        val numbers = savedInstanceState?.getIntArray("uploadNumbers")
        if (texts != null && numbers != null) {
            setUploadParams(texts[0], texts[1], texts[2], numbers[0], numbers[1], texts[3], texts[4])
        }

        ScreenAdapter.adapt(context,1080.toFloat())
    }

    /**
     * 设置发起上传时所需各参数
     */
    fun setUploadParams(userId:String?,dialectName:String?,uploadTitle:String?,subId:Int,seconds:Int,remark: String?,uploadName:String?){
        this.userId=userId
        this.dialectName=dialectName
        this.uploadTitle=uploadTitle
        this.subId=subId
        this.seconds=seconds
        this.remark=remark
        this.uploadName=uploadName
    }

    /**
     * 设置上传监听
     */
    override fun setUploadListener(uploadListener: UploadContract.UploadPresenterApi?) {
        // A null argument is ignored, so any earlier listener stays in place.
        if(uploadListener!=null){
            this.uploadListener=uploadListener
        }
    }

    override fun showTaskProgress(taskProgress: Progress?) {
        // fraction runs from 0 to 1; scaling it by 100 and truncating gives a whole percent, so
        // 0.456 becomes 45.
        progressBar!!.progress=(taskProgress!!.fraction*100).toInt()
    }

    override fun showUploadStart() {
        // The dialog closes first. Only MarkActivity and RemarkActivity are then asked to offer a
        // retry; any other host just sees the dialog close.
        dismiss()

        val activity=activity

        when(activity){
            is MarkActivity ->{
                activity.showUploadAgain()
            }

            is RemarkActivity ->{
                activity.showAskUploadAgain()
            }
        }
    }

    override fun showUploadResult(uploadInfo: UploadInfo) {

        // A result without biz leaves the dialog open. The result may come while the host is
        // stopped, after its state was saved.
        if(uploadInfo.biz!=null){
            dismissAllowingStateLoss()

            // When first is 1, the prize draw screen opens and also receives userId. Otherwise the
            // success screen opens. Both receive the biz object as "keyInfo", and the host
            // finishes either way.
            if(uploadInfo.biz.first==1){
                startActivity(Intent(activity, PrizeDrawActivity::class.java).putExtra("userid",userId).putExtra("keyInfo",uploadInfo.biz))
                ToastUtil.show(activity,"首次上传成功,请抽奖")
            }else{
                startActivity(Intent(activity, UploadSuccessActivity::class.java).putExtra("keyInfo",uploadInfo.biz))
            }

            activity?.finish()
        }
    }

    fun cancelUpload(){
        if(uploadListener!=null){
            uploadListener!!.cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The order of this array fixes the indexes that onCreate reads.
        outState.putStringArray("uploadTexts", arrayOf(userId, dialectName, uploadTitle, remark, uploadName))
        // Throws if setUploadParams was never called before the state is saved.
        outState.putIntArray("uploadNumbers", intArrayOf(subId!!, seconds!!))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A dialog that goes away stops hearing of the upload; the upload itself goes on.
        cancelUpload()
    }

    /**
     * Returning true consumes only the back key, so back presses never reach the dialog; all other
     * keys get the default handling.
     */
    class BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
