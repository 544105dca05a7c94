/*
 * Shows one of the user's recordings, plays it and lets the user change its text. A server
 * recording sends the new text through the presenter, and the presenter reports back through
 * showProgress, onSubmitSuccess or showError. A local recording, marked by resId -1, opens the
 * upload dialog instead. On a failed upload the dialog calls showAskUploadAgain.
 */
package com.iflytek.dialectprotection.activities.remark

import android.view.View
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.upload.UploadDialog
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo
import com.iflytek.dialectprotection.dialog.AskUploadDialog
import com.iflytek.dialectprotection.file.AudioPlayer
import com.iflytek.dialectprotection.file.PrefsHelper
import com.iflytek.dialectprotection.view.ToastUtil
import kotlinx.android.synthetic.main.activity_remark.*
import javax.inject.Inject

/**
 * Shows one of the user's recordings ("voiceInfo" from the Mine list) with its text. Submitting
 * sends the edited text for a server recording; a local one (resId == -1) is uploaded instead.
 */
class RemarkActivity : BaseActivity(), RemarkContract.RemarkView {

    /**
     * Filled by the Dagger inject call at the end of initView; submit uses remarkPresenter, which
     * is set through setPresenter.
     */
    @JvmField
    @Inject
    var presenter: RemarkPresenterImpl? = null

    private var remarkPresenter: RemarkContract.RemarkPresenter? = null
    /**
     * Throws in initView if the "voiceInfo" extra is missing.
     */
    private lateinit var voice: VoiceLibraryInfo.BizBean.VoicesBean

    override fun getLayoutId(): Int {
        return R.layout.activity_remark
    }

    override fun initView() {
        voice = intent.getParcelableExtra<VoiceLibraryInfo.BizBean.VoicesBean>("voiceInfo")!!

        remarkSubject.text = voice.subject
        remarkDialect.text = voice.ctg
        remarkSeconds.text = getString(R.string.mark_seconds, voice.seconds)
        remarkDesc.setText(voice.desc)

        remarkPlay.setOnClickListener { togglePlay() }
        remarkSubmit.setOnClickListener { submit() }
        remarkBack.setOnClickListener { finish() }

        DaggerRemarkActivityComponent.builder()
                .setAppComponent((application as AppsApplication).appComponent)
                .setRemarkModule(RemarkModule(this))
                .build().inject(this)
    }

    override fun setPresenter(presenter: RemarkContract.RemarkPresenter?) {
        this.remarkPresenter = presenter
    }

    private fun togglePlay() {
        val player = AudioPlayer.getInstance()
        if (player.isPlaying()) {
            player.pause()
            remarkPlay.setText(R.string.screen_play)
        } else {
            remarkPlay.setText(R.string.screen_pause)
            // For a local recording, the link is the renamed file path that MarkActivity stored.
            player.play(voice.link, object : AudioPlayer.CompletionListener {
                override fun onComplete() {
                    remarkPlay.setText(R.string.screen_play)
                }
            })
        }
    }

    private fun submit() {
        val userId = PrefsHelper.getInstance(this).getString("userid")
        // E.g. resId 57 sends submitRemark(userId, 1, 57, text), while -1 opens the upload dialog.
        // If no presenter has been set, a server recording's submit does nothing.
        if (voice.resId != -1) {
            remarkPresenter?.submitRemark(userId, 1, voice.resId, remarkDesc.text.toString())
        } else {
            showUploadDialog()
        }
    }

    private fun showUploadDialog() {
        val dialog = UploadDialog()
        // A local recording carries no sub id here, so 0 is sent.
        dialog.setUploadParams(PrefsHelper.getInstance(this).getString("userid"), voice.ctg, voice.subject,
                0, voice.seconds, remarkDesc.text.toString(), voice.subject)
        dialog.show(supportFragmentManager, "upload")
    }

    override fun showProgress() {
        remarkProgress.visibility = View.VISIBLE
        // Disabling submit stops a second request while one is running; showError enables it
        // again, and success closes the screen.
        remarkSubmit.isEnabled = false
    }

    override fun onSubmitSuccess() {
        remarkProgress.visibility = View.GONE
        ToastUtil.show(this, getString(R.string.remark_success))
        finish()
    }

    override fun showError() {
        remarkProgress.visibility = View.GONE
        remarkSubmit.isEnabled = true
        ToastUtil.show(this, getString(R.string.screen_network_error))
    }

    /** Called by UploadDialog when the upload failed: try again, or leave the task and close. */
    fun showAskUploadAgain() {
        val dialog = AskUploadDialog()
        dialog.setCallback(object : AskUploadDialog.AskUploadCallback {
            // Declining closes the screen and leaves the local recording as it is.
            override fun onUploadDeclined() {
                finish()
            }

            override fun onUploadAccepted() {
                showUploadDialog()
            }
        })
        dialog.show(supportFragmentManager, "askUpload")
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses playback and resets the button.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause()
            remarkPlay.setText(R.string.screen_play)
        }
    }
}
