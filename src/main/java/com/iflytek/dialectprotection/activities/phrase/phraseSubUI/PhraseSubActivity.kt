/*
 * Shows the phrases of one category as pager pages, records the phrase on the current page and
 * uploads each take. initView reads the category, creates the recognizer and loads the phrases.
 * Only after a successful load does showPhrases set the adapter, and the record button and uploads
 * need it. A record tap configures and starts the recognizer, and its last result triggers
 * uploadRecording for the page that was recorded. A successful upload marks that page finished,
 * and reaching the adapter's placeholder page opens the share screen with the finished and real
 * counts.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseSubUI

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.phrase.PhraseShareActivity
import com.iflytek.dialectprotection.activities.phrase.phraseSubUI.pager.PhraseSubPagerAdapter
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.app.DialectApi
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.PhraseSubBean
import com.iflytek.dialectprotection.bean.PhraseTypeBean
import com.iflytek.dialectprotection.bean.UpdateInfo
import com.iflytek.dialectprotection.file.Md5Utils
import com.iflytek.dialectprotection.file.PrefsHelper
import com.iflytek.dialectprotection.update.DialectRegistry
import com.iflytek.dialectprotection.view.ToastUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/**
 * Phrases of one category ("bean"): one page per phrase. The record button records the current
 * phrase through the recognizer; the final result sends the take to the server, which marks the
 * phrase finished. Moving on to the trailing placeholder page opens the share screen.
 */
class PhraseSubActivity : BaseActivity() {
    /**
     * Set from the "bean" extra in initView. The name also serves as the title, the load parameter
     * and the share title.
     */
    private lateinit var category: PhraseTypeBean.BizBean.Category
    private lateinit var viewPager: ViewPager
    private lateinit var recordButton: Button
    /**
     * Null until phrases load; toggleRecording and uploadRecording return early while it is null.
     */
    private var adapter: PhraseSubPagerAdapter? = null
    private var recognizer: SpeechRecognizer? = null
    /**
     * Makes the record button toggle between start and stop. Only stopRecordingUi clears it, on
     * end of speech or on error.
     */
    private var isRecording = false
    // The page whose phrase is being recorded; its take is sent for that page even after paging on.
    private var recordPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_phrase_sub
    }

    override fun initView() {
        // Throws if the "bean" extra is missing, so the screen must be started with a category.
        category = intent.getParcelableExtra<PhraseTypeBean.BizBean.Category>("bean")!!
        findViewById<TextView>(R.id.phraseSubTitle).text = category.cname
        findViewById<View>(R.id.phraseSubBack).setOnClickListener { finish() }
        viewPager = findViewById(R.id.phraseSubPager)
        recordButton = findViewById(R.id.phraseSubRecord)
        recordButton.setOnClickListener { toggleRecording() }
        recognizer = SpeechRecognizer.createRecognizer(this, initListener)
        loadPhrases()
    }

    /**
     * Property initialisers run at construction, so this listener exists before initView passes it
     * to createRecognizer. Any nonzero code is shown in a toast.
     */
    private val initListener = InitListener { code ->
        if (code != ErrorCode.SUCCESS)
            ToastUtil.show(this, getString(R.string.phrase_sub_init_failed, code))
    }

    // The "next" button of every page moves on one page.
    private val nextListener = View.OnClickListener {
        // Moving onto the trailing placeholder page fires onPageSelected, which opens the share
        // screen.
        viewPager.currentItem = viewPager.currentItem + 1
    }

    private fun api(): DialectApi {
        return (application as AppsApplication).appComponent.retrofit().create(DialectApi::class.java)
    }

    private fun loadPhrases() {
        val userId = PrefsHelper.getInstance(this).getString("userid")
        // Whole seconds as a string, e.g. 12345678 ms gives "12345".
        val time = (System.currentTimeMillis() / 1000).toString()
        // The signature is an MD5 over the user id, this time and a fixed suffix, the same scheme
        // uploadRecording uses.
        api().getPhrases(userId, time, Md5Utils.md5(userId + time + "YOUR_SIGN_SECRET"), category.cname)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PhraseSubBean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(bean: PhraseSubBean) {
                    val themes = bean.biz?.themes
                    // Only code 0 with a theme list shows pages; any other reply, like a network
                    // error, toasts and closes the screen.
                    if (bean.code == 0 && themes != null) {
                        showPhrases(themes)
                    } else {
                        onLoadFailed()
                    }
                }

                override fun onError(e: Throwable) {
                    onLoadFailed()
                }

                override fun onComplete() {
                }
            })
    }

    private fun onLoadFailed() {
        ToastUtil.show(this, getString(R.string.phrase_sub_load_failed))
        finish()
    }

    private fun showPhrases(themes: MutableList<PhraseSubBean.BizBean.Theme>) {
        val pagerAdapter = PhraseSubPagerAdapter(themes, nextListener)
        adapter = pagerAdapter
        viewPager.adapter = pagerAdapter
        // onPageSelected fires for both swipes and the next button, so either way of reaching the
        // placeholder leads to the share screen.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (pagerAdapter.isPlaceholder(position)) {
                    openShare(pagerAdapter)
                }
            }
        })
    }

    private fun openShare(pagerAdapter: PhraseSubPagerAdapter) {
        val intent = Intent(this, PhraseShareActivity::class.java)
        intent.putExtra("title", category.cname)
        // Finished pages and the real count, which leaves out the placeholder, e.g. 3 of 5.
        intent.putExtra("finished", pagerAdapter.countFinished())
        intent.putExtra("size", pagerAdapter.getRealCount())
        startActivity(intent)
        // Finishing means going back from the share screen skips this one.
        finish()
    }

    private fun toggleRecording() {
        val pagerAdapter = adapter ?: return
        // A second tap only asks the recognizer to stop; the button and flag reset later in
        // onEndOfSpeech or onError.
        if (isRecording) {
            recognizer?.stopListening()
            return
        }
        // Without the permission it only asks for it, so the user has to tap again once it is
        // granted.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, getString(R.string.phrase_sub_permission),
                REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO)
            return
        }
        // The placeholder page has no phrase to record.
        if (pagerAdapter.isPlaceholder(viewPager.currentItem)) return
        val currentRecognizer = recognizer ?: return
        // Captured before starting, so paging on during recording still uploads the take for this
        // page.
        recordPosition = viewPager.currentItem
        configureRecognizer(currentRecognizer)
        isRecording = true
        recordButton.setText(R.string.phrase_sub_stop)
        currentRecognizer.startListening(recognizerListener)
    }

    /**
     * The same settings the main screen's recognition uses, for the chosen dialect; the take is
     * written into the app's cache dir.
     */
    private fun configureRecognizer(recognizer: SpeechRecognizer) {
        val prefs = getPreferences()
        // An unknown code falls back to "mandarin".
        val dialect = DialectRegistry.findByCode(Integer.valueOf(getDialectCode()))
        val dialectName = if (dialect == null) "mandarin" else dialect.name
        // Clearing all parameters first keeps settings from an earlier take from leaking into this
        // one.
        recognizer.setParameter(SpeechConstant.PARAMS, null)
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json")
        // "en_us" sets the language and clears the accent. Any other name is an accent under
        // zh_cn, e.g. no match gives zh_cn with accent "mandarin".
        if (dialectName == "en_us") {
            recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us")
            recognizer.setParameter(SpeechConstant.ACCENT, null)
        } else {
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn")
            recognizer.setParameter(SpeechConstant.ACCENT, dialectName)
        }
        recognizer.setParameter("view_tips_plain", "false")
        // These three come from the stored preferences as strings and fall back to the defaults
        // shown.
        recognizer.setParameter(SpeechConstant.VAD_BOS, prefs.getString("iat_vadbos_preference", "10000"))
        recognizer.setParameter(SpeechConstant.VAD_EOS, prefs.getString("iat_vadeos_preference", "60000"))
        recognizer.setParameter(SpeechConstant.ASR_PTT, prefs.getString("iat_punc_preference", "1"))
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav")
        // The current millis in the file name give each take its own file, so no take overwrites
        // another.
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH,
            File(cacheDir, "phrase/" + System.currentTimeMillis() + ".wav").absolutePath)
    }

    private fun stopRecordingUi() {
        isRecording = false
        recordButton.setText(R.string.phrase_sub_record)
    }

    private val recognizerListener = object : RecognizerListener {
        override fun onBeginOfSpeech() {
        }

        override fun onError(error: SpeechError) {
            stopRecordingUi()
            ToastUtil.show(this@PhraseSubActivity, error.getPlainDescription(true))
        }

        // Only the UI resets here; the final result, and the upload with it, can still arrive
        // afterwards.
        override fun onEndOfSpeech() {
            stopRecordingUi()
        }

        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            if (isLast) {
                // Reads back the path configureRecognizer set, and uses the page recorded rather
                // than the current one.
                uploadRecording(recordPosition, recognizer!!.getParameter(SpeechConstant.ASR_AUDIO_PATH))
            }
        }

        override fun onVolumeChanged(volume: Int, data: ByteArray) {
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, bundle: Bundle?) {
        }
    }

    private fun uploadRecording(position: Int, audioPath: String) {
        val pagerAdapter = adapter ?: return
        val theme = pagerAdapter.getTheme(position)
        val file = File(audioPath)
        val userId = PrefsHelper.getInstance(this).getString("userid")
        val time = (System.currentTimeMillis() / 1000).toString()
        // The take is sent as the multipart field "file" with type audio/wav and its file name.
        val part = MultipartBody.Part.createFormData("file", file.name,
            RequestBody.create(MediaType.parse("audio/wav"), file))
        api().uploadPhrase(userId, time, Md5Utils.md5(userId + time + "YOUR_SIGN_SECRET"), theme.id, part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UpdateInfo> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(info: UpdateInfo) {
                    if (info.code == 0) {
                        // Only a code 0 reply marks the page, and that is what countFinished
                        // reports to the share screen.
                        pagerAdapter.markFinished(position)
                        ToastUtil.show(this@PhraseSubActivity, getString(R.string.phrase_sub_upload_success))
                    } else {
                        ToastUtil.show(this@PhraseSubActivity, getString(R.string.phrase_sub_upload_failed))
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtil.show(this@PhraseSubActivity, getString(R.string.phrase_sub_upload_failed))
                }

                override fun onComplete() {
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancel ends any running session before the recognizer is released.
        recognizer?.cancel()
        recognizer?.destroy()
    }

    companion object {
        /**
         * The request code the permission request is sent with.
         */
        private const val REQUEST_RECORD_AUDIO = 101
    }
}
