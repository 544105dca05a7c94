/*
 * Shows a just-recorded take and lets the user play it, upload it, save it for later or discard
 * it. Upload and save both go through storeTask, which renames the take with the user id and
 * stores it once as an upload task. After that, playing and discarding use the renamed path. When
 * the user is signed out, askLogin sends the take's data and the edited text to the sign-in
 * screen. The returned intent's "dowhat" then replays upload or save through doWhat, both on first
 * creation and in onNewIntent.
 */
package com.iflytek.dialectprotection.activities.remark

import android.content.Intent
import android.os.Bundle
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.login.LoginActivity
import com.iflytek.dialectprotection.activities.upload.UploadDialog
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.app.DialectApi
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo
import com.iflytek.dialectprotection.dialog.AskUploadDialog
import com.iflytek.dialectprotection.dialog.GiveUpDialog
import com.iflytek.dialectprotection.dialog.SaveDialog
import com.iflytek.dialectprotection.file.AudioPlayer
import com.iflytek.dialectprotection.file.PrefsHelper
import com.iflytek.dialectprotection.file.UserFileManager
import com.iflytek.dialectprotection.view.ToastUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.UploadManager
import com.lzy.okserver.OkUpload
import kotlinx.android.synthetic.main.activity_mark.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Shows a new take (the "keyInfo" bundle from MainActivity) and lets the user upload, save or give
 * it up. Upload and save need a signed-in user; LoginActivity comes back with "dowhat" 1 (upload)
 * or 2 (save), which is carried out here.
 */
class MarkActivity : BaseActivity(), MarkContract.MarkView {

    /**
     * Filled by the Dagger inject call at the end of initView.
     */
    @JvmField
    @Inject
    var markPresenter: MarkPresenterImpl? = null

    /**
     * Set only through setPresenter.
     */
    private var presenter: MarkContract.MarkPresenter? = null
    /**
     * Copied into the sign-in request, so the take's data comes back with the returned intent.
     */
    private lateinit var keyInfo: Bundle
    private var audioPath: String? = null
    private var subject: String? = null
    private var fym: String? = null
    private var subId = 0
    private var seconds = 0
    // Path of the stored upload task (the renamed take); null until upload or save stored it.
    private var taskPath: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mark
    }

    override fun initView() {
        // Throws if the "keyInfo" bundle is missing.
        keyInfo = intent.getBundleExtra("keyInfo")!!
        audioPath = keyInfo.getString("audioPath")
        subject = keyInfo.getString("subject")
        fym = keyInfo.getString("fym")
        subId = keyInfo.getInt("subId")
        seconds = keyInfo.getInt("seconds")

        markSubject.text = subject
        markDialect.text = fym
        markSeconds.text = getString(R.string.mark_seconds, seconds)
        // After a sign-in round trip, the bundle carries the text as it was edited before leaving.
        markDesc.setText(keyInfo.getString("desc"))

        markPlay.setOnClickListener { togglePlay() }
        markUpload.setOnClickListener { upload() }
        markSave.setOnClickListener { save() }
        markClose.setOnClickListener { showGiveUp() }

        // Builds the component from the application's app component and MarkModule(this), then
        // fills markPresenter.
        DaggerMarkActivityComponent.builder()
                .setAppComponent((application as AppsApplication).appComponent)
                .setMarkModule(MarkModule(this))
                .build().inject(this)

        // A fresh start has no "dowhat" and falls to 0, which does nothing.
        doWhat(intent.getIntExtra("dowhat", 0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the action is taken from the new intent; the take's fields stay as read in
        // initView.
        doWhat(intent.getIntExtra("dowhat", 0))
    }

    override fun setPresenter(presenter: MarkContract.MarkPresenter?) {
        this.presenter = presenter
    }

    /** Carries out the action LoginActivity hands back: 1 upload, 2 save. */
    private fun doWhat(dowhat: Int) {
        // Values other than the two sign-in results are ignored.
        when (dowhat) {
            LoginActivity.fromMarkOne -> upload()
            LoginActivity.fromMarkTwo -> save()
        }
    }

    private fun togglePlay() {
        val player = AudioPlayer.getInstance()
        if (player.isPlaying()) {
            player.pause()
            markPlay.setText(R.string.screen_play)
        } else {
            markPlay.setText(R.string.screen_pause)
            // Once storeTask has renamed the take, the original path no longer holds it, so the
            // stored path comes first.
            player.play(taskPath ?: audioPath, object : AudioPlayer.CompletionListener {
                override fun onComplete() {
                    markPlay.setText(R.string.screen_play)
                }
            })
        }
    }

    private fun isSignedIn(): Boolean {
        // Only the exact string "true" counts as signed in.
        return "true" == PrefsHelper.getInstance(this).getString("isSignedIn")
    }

    /**
     * Opens the sign-in screen above this one: closing it comes back to the take, and signing in
     * starts MarkActivity with "dowhat" = isFrom, which reaches this (singleTask) one in onNewIntent.
     */
    private fun askLogin(isFrom: Int) {
        // A copy keeps this screen's bundle unchanged while carrying the current text through
        // sign-in.
        val info = Bundle(keyInfo)
        info.putString("desc", markDesc.text.toString())
        startActivity(Intent(this, LoginActivity::class.java)
                .putExtra("isFrom", isFrom)
                .putExtra("keyInfo", info))
    }

    private fun userId(): String {
        return PrefsHelper.getInstance(this).getString("userid")
    }

    /**
     * Renames the take with the user id and stores it as an unstarted upload task (tag = the new
     * path). Returns false when the take's file is gone.
     */
    private fun storeTask(): Boolean {
        // Repeated uploads or saves reuse the first stored task instead of storing the take again.
        if (taskPath != null) {
            return true
        }
        val newPath = UserFileManager.renameWithUserId(audioPath, userId())
        // An empty path from the rename counts as the take's file being gone.
        if (newPath == "") {
            ToastUtil.show(this, getString(R.string.mark_file_missing))
            return false
        }
        val voicesBean = VoiceLibraryInfo.BizBean.VoicesBean()
        // A resId of -1 marks a recording that exists only locally; RemarkActivity uploads such
        // recordings instead of sending text.
        voicesBean.resId = -1
        voicesBean.link = newPath
        voicesBean.ctg = fym
        voicesBean.subject = subject
        voicesBean.seconds = seconds
        voicesBean.desc = markDesc.text.toString()
        voicesBean.updateTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        // The stored request carries the fields and the file, so Uploader.uploadPending can send it.
        val request = OkGo.post<String>(getString(R.string.server_url) + DialectApi.UPLOAD_PATH)
                .params("userId", userId())
                .params("ctg", fym)
                .params("subject", subject)
                .params("subId", subId.toString())
                .params("seconds", seconds.toString())
                .params("desc", voicesBean.desc)
                .params("file", File(newPath))
        // The task is stored under the new path as its tag, and give-up deletes it by that same
        // tag. save() stores it without starting it.
        OkUpload.request(newPath, request)
                .extra1(voicesBean)
                .save()
        // Set only after the task is stored, so a missing file leaves it null and a later try
        // starts over.
        taskPath = newPath
        return true
    }

    private fun upload() {
        if (!isSignedIn()) {
            askLogin(LoginActivity.fromMarkOne)
            return
        }
        // The dialog opens only if the task exists.
        if (storeTask()) {
            showUploadDialog()
        }
    }

    private fun showUploadDialog() {
        val dialog = UploadDialog()
        dialog.setUploadParams(userId(), fym, subject, subId, seconds, markDesc.text.toString(), subject)
        dialog.show(supportFragmentManager, "upload")
    }

    private fun save() {
        if (!isSignedIn()) {
            askLogin(LoginActivity.fromMarkTwo)
            return
        }
        val dialog = SaveDialog()
        dialog.setCallback(object : SaveDialog.SaveCallback {
            override fun onSaveConfirmed() {
                dialog.dismiss()
                // If storing fails, the toast about the missing file shows and the screen stays
                // open.
                if (storeTask()) {
                    ToastUtil.show(this@MarkActivity, getString(R.string.mark_saved))
                    finish()
                }
            }

            override fun onSaveCancelled() {
            }
        })
        dialog.show(supportFragmentManager, "save")
    }

    /** Called by UploadDialog when the upload failed: try again, or keep the task and leave. */
    fun showUploadAgain() {
        val dialog = AskUploadDialog()
        dialog.setCallback(object : AskUploadDialog.AskUploadCallback {
            // Declining leaves the stored task in place.
            override fun onUploadDeclined() {
                finish()
            }

            override fun onUploadAccepted() {
                showUploadDialog()
            }
        })
        dialog.show(supportFragmentManager, "askUpload")
    }

    private fun showGiveUp() {
        val dialog = GiveUpDialog()
        dialog.setCallback(object : GiveUpDialog.GiveUpCallback {
            override fun onGiveUpConfirmed() {
                dialog.dismiss()
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().pause()
                }
                // A local copy lets the null check smart-cast.
                val path = taskPath
                if (path != null) {
                    // Removes the stored task by its tag; the file deleted next is the renamed one
                    // if a task was stored, otherwise the original take.
                    UploadManager.getInstance().delete(path)
                }
                UserFileManager.deleteFile(path ?: audioPath)
                finish()
            }

            override fun onGiveUpCancelled() {
            }
        })
        dialog.show(supportFragmentManager, "giveUp")
    }

    override fun onBackPressed() {
        // Back asks for confirmation instead of closing, so the take is never left without a
        // decision.
        showGiveUp()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses playback and resets the button to play.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause()
            markPlay.setText(R.string.screen_play)
        }
    }
}
