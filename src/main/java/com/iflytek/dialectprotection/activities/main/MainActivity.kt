/*
 * Drives the main recording screen: an endlessly swipeable pager of themes with two playable
 * example clips each, a record control that runs a speech recognizer in the saved dialect, and a
 * three-level dialect menu fed by tabs. Themes arrive page by page through the presenter, and each
 * non-empty batch triggers a request for the next page. A take runs from a tap, through
 * startRecordingUi and the recognizer callbacks, to restoreRecordingLayout, and some takes are
 * then handed to MarkActivity with the joined text and the current theme. Recording and clip
 * playback share isRecording, isPlaying and selectedIndex, so each side checks the other before
 * acting.
 */
package com.iflytek.dialectprotection.activities.main

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.remark.MarkActivity
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.DialectCategoryMenu
import com.iflytek.dialectprotection.bean.ThemeDataInfo
import com.iflytek.dialectprotection.file.AudioPlayer
import com.iflytek.dialectprotection.file.NetworkUtils
import com.iflytek.dialectprotection.file.PrefsHelper
import com.iflytek.dialectprotection.file.SpeechResultParser
import com.iflytek.dialectprotection.file.UserFileManager
import com.iflytek.dialectprotection.update.DialectRegistry
import com.iflytek.dialectprotection.view.ToastUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the MVP view for the main screen, as the click handler for its controls and as the
 * receiver of EasyPermissions results.
 */
class MainActivity : BaseActivity(), View.OnClickListener, MainContract.MainViewContract,
    EasyPermissions.PermissionCallbacks {

    /**
     * Filled by the Dagger component built in initView; the calls this class makes go through
     * presenter, which setPresenter assigns.
     */
    @Inject
    lateinit var mainPresenter: MainPresenter
    /**
     * Created on the first record tap once permissions are granted, then reused for every later
     * take; onDestroy cancels and destroys it.
     */
    private var recognizer: SpeechRecognizer? = null

    private var presenter: MainContract.MainPresenterContract? = null

    /**
     * Stores the presenter and asks it at once for theme page 1 with 10 items; showThemes then
     * continues the paging.
     */
    override fun setPresenter(presenter: MainContract.MainPresenterContract?) {
        this.presenter = presenter!!
        this.presenter!!.loadThemes(1, 10)
    }

    /**
     * Becomes true only in onBeginOfSpeech, so toggleRecording takes its stop branch only after
     * the recognizer has reported that speech began.
     */
    private var isRecording: Boolean = false
    private var prefs: SharedPreferences? = null
    private var themes: MutableList<ThemeDataInfo.BizBean.ThemesBean>? = null
    private var themePagerAdapter: ThemePagerAdapter? = null
    private var recordAnimation: AnimationDrawable? = null
    var rightAnimation: AnimationDrawable? = null
        private set
    var leftAnimation: AnimationDrawable? = null
        private set
    /**
     * These three pixel values are set by the one-off layout listener in setupCollapsibleLayout;
     * animateResultPanel moves resultText's top margin between bottomMargin and expandedTop.
     */
    var expandedTop: Int = 0
    var collapsedTop: Int = 0
    var bottomMargin: Int = 0
    /**
     * Holds the selected row for each of the three menu levels, indexed by tab position, with -1
     * meaning nothing is selected at that level.
     */
    private var selectedPositions: Array<Int> = arrayOf(-1,-1,-1)

    /**
     * Written when the result panel animation finishes: false after it expands and true after it
     * collapses.
     */
    private var canSwitch: Boolean = true
    private var initialized: Boolean = true
    private var dialect: DialectRegistry.Dialect? = null
    /**
     * Holds the last tick from startElapsedTimer, so it counts whole seconds from 0 since the take
     * began; the short-take rules compare against it.
     */
    private var elapsedSeconds: Long = 0
    private var timerDisposable: Disposable? = null
    private var menuAdapter: MenuAdapter? = null
    /**
     * 是否播放中
     */
    private var isPlaying: Boolean = false
    private var isAnimating: Boolean = false
    /**
     * Holds the id of the voice whose clip is playing, or -1 when none is, so a second tap on the
     * same clip can be told apart from a tap on the other clip.
     */
    private var selectedIndex: Int = -1
    // 主题分页页码
    private var page: Int = 1
    /**
     * Preferences key that records whether the swipe guide has been shown yet.
     */
    private val slideGuideKey = "mainSlideGuide"

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * An intent carrying moreTheme=true moves the endless pager forward by one page, so the user
     * lands on the next theme.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val moreTheme = intent!!.getBooleanExtra("moreTheme",false)
        if(moreTheme){
            viewPager.currentItem = viewPager.currentItem+1
        }

    }

    @SuppressLint("ShowToast")
    override fun initView() {
        // The post happens before register, so this instance's own String subscriber does not
        // receive the "quit" event.
        EventBus.getDefault().post("quit")
        EventBus.getDefault().register(this)
        prefs = getSharedPreferences("com.iflytek.dialectprotection", Context.MODE_PRIVATE)
        // The saved value is "category name,code"; with nothing saved, the default gives a
        // placeholder name and code -1, and findByCode then looks up -1.
        val categoryCodesWithIndex = prefs!!.getString("dialectIndex", "方言类别,-1")
        val dialectInfo = categoryCodesWithIndex!!.split(",")
        val savedDialectCategory = dialectInfo[0]
        val savedCode = dialectInfo[1]
        this.dialect = DialectRegistry.findByCode(Integer.valueOf(savedCode))
        category.text = savedDialectCategory
        // The category code is kept as a String in the view's tag; onResult parses it, and
        // onRecognitionStopped passes it on to MarkActivity.
        category.tag = savedCode

        ibRecord.setOnClickListener(this)
        ivRecord.setOnClickListener(this)

        ibRecord.visibility = View.VISIBLE
        animWave.visibility = View.GONE
        lastSeconds.visibility = View.GONE

        // Field injection needs the application's AppComponent, so it can only run once the
        // activity is attached to its application, as it is here in initView.
        DaggerMainComponent.builder().appComponent(
            (application as AppsApplication).appComponent
        ).module(MainModule(this)).build().inject(this)

        initialized = true
        tipView.visibility = View.GONE
        setupViewPager()
        setupCollapsibleLayout()
        setupMenuRecycler()
        animWave.setOnClickListener(this)
        llCategory.setOnClickListener(this)
        darkCover.setOnClickListener(this)
        back_arrow.setOnClickListener(this)
        // The speaking hint is built from the saved category name.
        speakHint.text = "用${savedDialectCategory}发挥"
        //因为这里showTipTimer()中要使用
        showTip = prefs!!.getBoolean(slideGuideKey, true)
        showTipTimer()
    }

    //是否显示tip
    private var showTip:Boolean = true
    private val tag = MainActivity::class.java.simpleName

    /**
     * Shows the swipe guide only when the stored flag allows it, and clears the flag before
     * showing it, so the guide appears once per saved preferences.
     */
    private fun showTipTimer() {
        if (showTip) {
            //保存此次引导已经展示
            prefs?.edit()?.putBoolean(slideGuideKey, false)?.apply()
            showTip = false
            // interval(0, 1s).take(3) emits ticks 0, 1 and 2 at 0 s, 1 s and 2 s, then completes,
            // so the guide stays visible for about two seconds.
            Observable.interval(0,1,TimeUnit.SECONDS).take(3).observeOn(AndroidSchedulers.mainThread()).subscribe(object :Observer<Long>{

                override fun onSubscribe(d: Disposable) {
                    tipView.visibility = View.VISIBLE

                }
                override fun onError(e: Throwable) {

                }

                override fun onNext(t: Long) {
                }
                override fun onComplete() {
                    tipView.visibility = View.GONE
                }

            })
        }
    }

    /**
     * Starts with an empty adapter, since getCount is 0 while themes is null; showThemes supplies
     * the data later.
     */
    private fun setupViewPager() {

        themePagerAdapter = ThemePagerAdapter(this.supportFragmentManager, null)
        this.viewPager.adapter = themePagerAdapter
        this.viewPager.setIsCanScroll(true)
        this.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
               // Any change in scroll state writes isFirstVisit=false synchronously through
               // commit, and hides the guide when the write succeeds.
               val edit = prefs?.edit()?.putBoolean("isFirstVisit", false)
                if(edit!!.commit()){
                    tipView.visibility = View.GONE

                }

            }

            override fun onPageScrolled(position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            // Switching themes pauses the player and clears the playing voice, so a clip never
            // keeps playing under a page that is no longer shown.
            override fun onPageSelected(position: Int) {
                isPlaying = false
                //停止音频
                AudioPlayer.getInstance().pause()
                //重置当前选择条目
                selectedIndex = -1
            }
        })
    }

    /**
     * The menu starts empty; onTabSelected fills it with the selected tab's child list.
     */
    private fun setupMenuRecycler() {
        menuRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        menuAdapter = MenuAdapter(null,0)
        menuRecycler.adapter = menuAdapter
    }

    /**
     * Measurements can only be taken after the first layout pass, so they are captured in a global
     * layout listener that removes itself once it has run.
     */
    private fun setupCollapsibleLayout() {
        collapsibleLinearLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //这段代码会在collapsibleLinearLayout完成布局后被调用
                expandedTop = (resultText.layoutParams as RelativeLayout.LayoutParams).topMargin
                bottomMargin = viewPager.bottom
                var layoutParams = (resultText.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = this@MainActivity.bottomMargin
                }
                resultText.layoutParams = layoutParams
                //获取collapsibleLinearLayout的高度
                collapsedTop = collapsibleLinearLayout.height
                // Records the full height of the collapsible list and then sets its height to 0,
                // so it starts folded.
                collapsibleLinearLayout.layoutParams = (collapsibleLinearLayout.layoutParams).apply {
                    height = 0
                }

                //只需执行一次，移除监听器
                collapsibleLinearLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        //方言子类列表折叠
        categoryArrow.setImageResource(R.drawable.ic_arrow_folded)
        darkCover.visibility = View.GONE
        setupTabLayout()

    }

    /**
     * Receives String events from EventBus on the main thread, and only the value "resume"
     * collapses the result panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showResumeView(resume: String) {
        if ("resume" == resume) {
            animateResultPanel(false)

        }
    }

    private var resumeFlag:Boolean = false
    /**
     * Coming back to the screen always stops any clip and resets the play icons on the visible
     * page.
     */
    override fun onResume() {
        super.onResume()
        resumeFlag = false
        resetPlayback()
    }

    /**
     * 重置发音状态
     */
    private fun resetPlayback() {
        selectedIndex = -1
        AudioPlayer.getInstance().pause()
        rightAnimation?.stop()
        leftAnimation?.stop()
        if (themes != null) {
            if (themes!!.size > 0 && themePagerAdapter != null) {
                val primaryView = themePagerAdapter!!.getPrimaryView()
                val drawable = ContextCompat.getDrawable(
                    this@MainActivity,
                    R.drawable.default_ic_play3
                )
                //包裹颜色变化
                val wrap = DrawableCompat.wrap(drawable!!)!!
                // The theme index is currentItem modulo the theme count, the same mapping the
                // adapter uses; for example, item 10003 with 10 themes gives theme 3.
                DrawableCompat.setTint(wrap, Color.parseColor(themes!![viewPager.currentItem % themes!!.size].voices[0].voiceRgb))
                primaryView?.findViewById<ImageView>(R.id.voice1)?.setImageDrawable(wrap)
                primaryView?.findViewById<ImageView>(R.id.voice2)?.setImageDrawable(wrap)
            }
        }
    }

    /**
     * Both record buttons hide the guide and go through the permission check; animWave is visible
     * only while recording, so tapping it stops the take.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.animWave -> toggleRecording()

            R.id.back_arrow -> finish()

            R.id.ibRecord,R.id.ivRecord->{
                tipView.visibility = View.GONE

                checkPermissionsAndRecord()
            }
        }
    }

    /**
     * Slides resultText between bottomMargin and expandedTop over 1000 ms; a call made while an
     * animation runs is dropped, and the text is still cleared.
     */
    private fun animateResultPanel(expand: Boolean) {
        // The text is cleared before the isAnimating guard, so even a call that is dropped empties
        // the field.
        resultText.setText("")
        if (isAnimating) {
            return
        }
        isAnimating = true

        val startValue: Int
        val endValue: Int
        if (expand) {
            //展开动画
            startValue = bottomMargin
            endValue = expandedTop
        } else {
            //折叠动画
            startValue = expandedTop
            endValue = bottomMargin
        }

        val animator = ValueAnimator.ofInt(startValue, endValue)
        animator.addUpdateListener {
            val value = it.animatedValue as Int // 获取当前动画的值
            val layoutParams = resultText.layoutParams as RelativeLayout.LayoutParams
            layoutParams.apply {
                topMargin = value
            }
            resultText.layoutParams = layoutParams
            val fraction = it.animatedFraction
            // Only the final frame, where the fraction equals 1, releases the guard and sets
            // canSwitch, so toggleRecording ignores taps until the slide is complete.
            if(fraction == 1f)  {
                canSwitch = !expand
                isAnimating = false
            }

        }

        animator.duration = 1000 // 设置动画的持续时间
        animator.start()
    }

    /**
     * Creates the recognizer lazily once all four permissions are held; otherwise it asks for them
     * with request code 100, and onRecordPermissionsGranted retries after all are granted.
     */
    private fun checkPermissionsAndRecord() {
        if (hasPermissions()) {
            if (recognizer == null)
                recognizer = SpeechRecognizer.createRecognizer(this, initListener)
            toggleRecording()
        } else {
            //申请权限
            EasyPermissions.requestPermissions(this,
                "为了方便录音,我们需要您的麦克风权限和读写权限",
                100,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            )
        }
    }

    /**
     * Must list the same permissions as the request in checkPermissionsAndRecord, or the check and
     * the request would never agree.
     */
    private fun hasPermissions(): Boolean {
        return EasyPermissions.hasPermissions(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
        )
    }

    /**
     * A record tap first stops any clip, then is ignored while the result panel is animating, and
     * otherwise starts or stops a take depending on isRecording.
     */
    private fun toggleRecording() {
        if(isPlaying||AudioPlayer.getInstance().isPlaying()){
            AudioPlayer.getInstance().pause()
            resetPlayback()
        }
        if (isAnimating)
            return

        // Segments from the previous take are cleared before a new one starts, so
        // onRecognitionStopped joins only this take's text.
        if (!isRecording) {
            resultSegments.clear()
            if(recognizer==null){
                ToastUtil.show(this, "录音组件初始化失败!")
                return
            }
            presenter!!.startRecognition(recognizer, recognizerListener, prefs, dialect)
            startRecordingUi()

        } else {
            restoreRecordingLayout()

            // Ticks start at 0, so stopping at tick 5 (about five seconds) only stops the
            // recognizer and shows the too-short toast, while tick 6 goes through
            // presenter.stopRecognition.
            if (elapsedSeconds.toInt() <= 5){
                ToastUtil.show(this, "录音时间过短,请重试")
                recognizer?.stopListening()
            }  else {
                presenter!!.stopRecognition(recognizer)
            }
        }
    }

    /**
     * Ticks once per second from 0 with no end; restoreRecordingLayout disposes the subscription
     * that onSubscribe stored.
     */
    private fun startElapsedTimer() {
        Observable.interval(0,1,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
            override fun onComplete() {
            }
            override fun onSubscribe(d: Disposable) {
                timerDisposable = d
            }

            override fun onNext(t: Long) {
                // The label counts down from 60: tick 0 shows "60s" and tick 7 shows "53s".
                lastSeconds.text = (60 - t).toString() + "s"
                elapsedSeconds = t
            }

            override fun onError(e: Throwable) {
            }

        })
    }

    /**
     * Only a permanent denial opens the system settings dialog; an ordinary denial leaves things
     * as they are until the next tap.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    /**
     * EasyPermissions calls this once every permission under request code 100 is granted, which
     * repeats the record attempt.
     */
    @AfterPermissionGranted(100)
    private fun onRecordPermissionsGranted() {
        checkPermissionsAndRecord()
    }

    /**
     * 初始化识别组件监听器
     */
    private val initListener = InitListener { code ->
        if (code != 0)
            // Any init code other than 0 is shown to the user in a toast together with the code.
            ToastUtil.show(this, "初始化失败，错误码：" + code)
    }

    /**
     * Locks the pager and the category selector for the duration of the take, switches the record
     * button to the wave animation, and starts the countdown.
     */
    private fun startRecordingUi() {
        //让方言词库不可滑动
        this.viewPager.setIsCanScroll(false)
        llCategory.isClickable = false
        resultText.setText("")
        // With no dialect found for the saved code, the not-supported hint is shown and the result
        // panel stays collapsed.
        if(dialect==null){
            notsupporthint.visibility = View.VISIBLE
        }
        ibRecord.visibility = View.GONE
        animWave.visibility = View.VISIBLE
        lastSeconds.visibility = View.VISIBLE
        startElapsedTimer()
        animWave.setImageResource(R.drawable.anim_record_wave)
        recordAnimation = animWave.drawable as AnimationDrawable
        recordAnimation!!.start()

        if(dialect != null) animateResultPanel(true)
    }

    //恢复布局
    private fun restoreRecordingLayout() {
        //让方言词库可滑动
        this.viewPager.setIsCanScroll(true)
        llCategory.isClickable = true
        ibRecord.visibility = View.VISIBLE
        // Both recordAnimation and timerDisposable are set only by startRecordingUi, so this
        // method expects that a take has already been started.
        recordAnimation!!.stop()
        animWave.visibility = View.GONE
        lastSeconds.visibility = View.GONE
        isRecording = false
        timerDisposable!!.dispose()
        notsupporthint.visibility = View.GONE
        // The collapse is tied to the same dialect check as the expand in startRecordingUi, so the
        // panel only moves back when it was moved out.
        if(dialect != null) animateResultPanel(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // 存储听写结果
    private val resultSegments = LinkedHashMap<String, String>()
    /**
     * 听写回调信息
     */
    private val recognizerListener = object : RecognizerListener {

        // Marks the take as really started; this is the only place isRecording becomes true.
        override fun onBeginOfSpeech() {
            isRecording = true
            speakHint.visibility = View.GONE
        }

        // The layout is always restored, but the error is only shown in a toast once the take has
        // reached tick 10.
        override fun onError(error: SpeechError) {
            restoreRecordingLayout()

            if (elapsedSeconds.toInt() >= 10) {
                ToastUtil.show(this@MainActivity, error.getPlainDescription(true))
            }
            isRecording = false
        }

        override fun onEndOfSpeech() {
            // Still recording means the recognizer ended the session itself; a take the user
            // stopped is handed on by stopRecognition, so it must not be handed on here again.
            val endedByRecognizer = isRecording
            isRecording = false
            restoreRecordingLayout()
            // A session the recognizer ends goes on to MarkActivity only past 20 ticks; from 6 to
            // 20 ticks it is not handed on, and at 5 or fewer the audio file is deleted.
            if(endedByRecognizer && elapsedSeconds.toInt()>20){
                onRecognitionStopped()
            }else {
                if(elapsedSeconds.toInt()<=5){
                    //录制过短，清除内容
                    resultText.setText("")
                    UserFileManager.deleteFile(recognizer!!.getParameter("asr_audio_path"))
                }
            }
        }

        // Text is only appended when the category code parses to 100000 or more; a code of -1 or
        // any smaller value records audio with no text shown.
        override fun onResult(results: RecognizerResult, isLast: Boolean) {

            if (!TextUtils.isEmpty(category.tag.toString())
                && Integer.parseInt(category.tag.toString()) >= 100000){
                appendRecognizedText(results)
            }
            if (isLast) {
                //录音不超过5s 不显示文字
                if (elapsedSeconds.toInt()<=5){
                    //录制过短，清除内容
                    resultText.setText("")
                }

            }
        }

        override fun onVolumeChanged(volume: Int, data: ByteArray) {
        }

        // Event type 20001 has its bundle's session_id read.
        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, bundle: Bundle?) {
            if (20001 == eventType) {
                bundle!!.getString("session_id")
            }
        }
    }

    /**
     * Keys each result segment by the JSON "sn" field in a LinkedHashMap, so a repeated sn
     * replaces its segment in place and the joined text keeps first-arrival order; segments A
     * under sn 1 and B under sn 2 give "AB".
     */
    private fun appendRecognizedText(results: RecognizerResult) {
        var text = SpeechResultParser.parseResult(results.resultString)
        var sn: String? = null
        // 读取json结果中的sn字段
        try {
            val resultJson = JSONObject(results.resultString)
            sn = resultJson.optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // optString returns an empty string rather than null when "sn" is absent, so all such
        // results share one key and each replaces the last.
        resultSegments[sn!!] = text

        val resultBuffer = StringBuffer()
        for (key in resultSegments.keys) {
            resultBuffer.append(resultSegments[key])
        }
        // The joined text is only shown when a dialect is known, and the cursor is moved to the
        // end of it.
        if(dialect!=null){
            resultText.setText(resultBuffer.toString())
            resultText.setSelection(resultText.length())
        }
    }

    /**
     * Collects everything MarkActivity needs into one "keyInfo" bundle: the recognizer's audio
     * path, the joined text, the current theme's id and subject, the category code and name, and
     * the tick count.
     */
    override fun onRecognitionStopped() {
        val audioPath = recognizer!!.getParameter("asr_audio_path")
        val bundle = Bundle()
        bundle.putString("audioPath", audioPath)

        val resultBuffer = StringBuffer()
        for (key in resultSegments.keys) {
            resultBuffer.append(resultSegments[key])
        }

        // desc is empty whenever there is no joined text or no dialect, so MarkActivity never
        // receives text for an unsupported dialect.
        if (TextUtils.isEmpty(resultBuffer.toString()))
            bundle.putString("desc","")
        else bundle.putString("desc", if(dialect==null) "" else resultBuffer.toString())

        if (themes != null) {
            // Uses the same modulo mapping as the adapter, so the theme sent is the one on screen.
            bundle.putInt("subId", themes!![viewPager.currentItem%themes!!.size].id)
            bundle.putString("subject", themes!![viewPager.currentItem%themes!!.size].subject)
        }
        // The tag is cast to String, which matches initView storing the saved code string there.
        bundle.putString("code", category.tag as String)
        bundle.putString("fym", category.text.toString())
        bundle.putInt("seconds", elapsedSeconds.toInt())
        val intent = Intent(this, MarkActivity::class.java).apply {
            putExtra("keyInfo", bundle)
        }

        startActivity(intent)
    }

    /**
     * The first batch becomes the list itself and later batches are appended to it; the adapter is
     * pointed at that same list.
     */
    override fun showThemes(themeBeanInfo: MutableList<ThemeDataInfo.BizBean.ThemesBean>) {
        if (this.themes == null) {
            this.themes = themeBeanInfo
        }else this.themes?.addAll(themeBeanInfo)
        themePagerAdapter?.setThemes(themes)
        // Each batch moves the pager to item count times 1000, which maps to theme 0 and leaves
        // room to swipe both ways; with 20 themes that is item 20000.
        viewPager.setCurrentItem(themes!!.size * 1000, false)
        // A non-empty batch requests the next page of 10, so loading goes on until the presenter
        // delivers an empty batch.
        if(themeBeanInfo.size > 0) {
            val currentPresenter = presenter
            if (currentPresenter != null) {
                page++
                currentPresenter.loadThemes(page, 10)
            }
        }

    }

    /**
     * Each tab carries its child list in its tag; selecting it recolors the tabs, reloads the menu
     * with that list and level, and scrolls to the saved row or to the top.
     */
    private fun setupTabLayout() {
        headTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                highlightTab(tab!!.position)
                menuAdapter?.setItems(tab.tag as MutableList<DialectCategoryMenu.BizBean.ChildBean>,tab.position)
                // With no saved row at this level the list scrolls to row 0; otherwise it scrolls
                // the saved row to the top edge.
                if(selectedPositions[tab.position] == -1){
                    val layoutManager = menuRecycler.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(0,0)

                }else {
                    val layoutManager = menuRecycler.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(selectedPositions[tab.position],0)
                }

            }

        })
        }

    /**
     * 高亮处理
     * @param position Int
     */
    private fun highlightTab(position:Int){
        // Every tab is reset to black first, then only the tab at the given position gets the
        // highlight color.
        for (i in 0 until headTabLayout.tabCount) {
            val tab = headTabLayout.getTabAt(i)
            tab?.customView?.findViewById<TextView>(R.id.text)?.setTextColor(Color.BLACK)
            if(i==position){
                headTabLayout.getTabAt(i)?.customView?.findViewById<TextView>(R.id.text)?.setTextColor(Color.parseColor("#5575C8"))
            }
        }
    }

    /**
     * Cancels any take in progress before destroying the recognizer, then stops the timer and
     * leaves EventBus, which balances the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        recognizer?.cancel()
        recognizer?.destroy()
        timerDisposable?.dispose()
        EventBus.getDefault().unregister(this)
    }
    /**
     * A view-based pager with an effectively endless count: every position maps to a theme by
     * position modulo the theme count, so the same theme repeats as the user swipes.
     */
    inner class ThemePagerAdapter(fm: FragmentManager?, private var themes: List<ThemeDataInfo.BizBean.ThemesBean>?) :
        PagerAdapter() {
        private var primaryView:View?=null
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun getCount(): Int {
            // With a non-null list the count is Integer.MAX_VALUE, which is why showThemes can
            // jump to item count times 1000.
            return if (themes == null) 0 else Integer.MAX_VALUE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Wraps the position into the theme list: with 4 themes, positions 4001 and 5 both
            // show theme 1.
            val k = position % themes!!.size
            var pageView =
                LayoutInflater.from(container.context).inflate(R.layout.item_theme, container, false)
            var themeCover = pageView.findViewById<ImageView>(R.id.themeCover)
            var voice1 = pageView.findViewById<ImageView>(R.id.voice1)
            var voice2 = pageView.findViewById<ImageView>(R.id.voice2)
            // 显示图片
            Glide.with(container.context).load(themes!![k].img).error(R.drawable.pic_theme_default)
                .placeholder(R.drawable.pic_theme_default).into(themeCover)
            var example1 = pageView.findViewById<LinearLayout>(R.id.example1)

            var example2 = pageView.findViewById<LinearLayout>(R.id.example2)
           var seconds1 = pageView.findViewById<TextView>(R.id.seconds1)
           var seconds2 = pageView.findViewById<TextView>(R.id.seconds2)
            // Each theme is read as having two voices, where voices[0] drives example1, voice1 and
            // redDot1, and voices[1] drives example2, voice2 and redDot2.
            seconds1.text = ("" + themes!![k].voices[0].seconds) + "\u2033"
            seconds1.setTextColor(
                Color.parseColor(themes!![k].voices[0].fontRgb.replace('l', '1')))
            seconds2.text = ("" + themes!![k].voices[1].seconds) + "\u2033"
            seconds2.setTextColor(
                Color.parseColor(themes!![k].voices[1].fontRgb.replace('l', '1')))

            // The tags on example1 and example2 hold the clip links that the click handlers later
            // read back with it.tag.
            if (themes!![k].voices != null && themes!![k].voices.size != 0) {
                example1.tag = themes!![k].voices[0].link
                example2.tag = themes!![k].voices[1].link

                val name1: TextView = pageView.findViewById<TextView>(R.id.name1)
                val name2: TextView = pageView.findViewById<TextView>(R.id.name2)
                name1.setTextColor(Color.parseColor(themes!![k].voices[0].fontRgb.replace('l','1')))
                name2.setTextColor(Color.parseColor(themes!![k].voices[1].fontRgb.replace('l','1')))
                name1.text = themes!![k].voices[0].ctg
                name2.text = themes!![k].voices[1].ctg
                // Name widths can only be measured after layout, so they are fixed by a one-shot
                // LabelWidthListener on this page.
                observeThemeLayout(name1,name2,pageView)

                //背景颜色
                var drawable = ContextCompat.getDrawable(container.context,R.drawable.theme_ic_voice)
                var wrap = DrawableCompat.wrap(drawable!!)
                // The bubble, dot and play icon tints are all taken from voices[0], and one tinted
                // drawable is shared by both views of each pair.
                DrawableCompat.setTint(wrap, Color.parseColor(themes!![k].voices[0].getBubbleRgb()))
                pageView.findViewById<ImageView>(R.id.bubble1).setImageDrawable(wrap)
                pageView.findViewById<ImageView>(R.id.bubble2).setImageDrawable(wrap)

                //小红点
                drawable = ContextCompat.getDrawable(container.context,R.drawable.ic_dot)
                wrap = DrawableCompat.wrap(drawable!!)
                DrawableCompat.setTint(wrap, Color.parseColor(themes!![k].voices[0].getDotRgb()))
                val redDot1 = pageView.findViewById<ImageView>(R.id.redDot1)
                val redDot2 = pageView.findViewById<ImageView>(R.id.redDot2)
                redDot1.setImageDrawable(wrap)
                redDot2.setImageDrawable(wrap)


                //标的背景色
                drawable = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play3)
                wrap = DrawableCompat.wrap(drawable!!)!!
                DrawableCompat.setTint(wrap, Color.parseColor(themes!![k].voices[0].voiceRgb))
                voice1.setImageDrawable(wrap)
                voice2.setImageDrawable(wrap)

                //判断是否点过小红点
                if (PrefsHelper.getInstance(AppsApplication.Companion.appContext)
                        .getInt("" + themes!![k].voices[0].id) == 1
                ) {
                    // A stored value of 1 under the voice id means that clip has been played, so
                    // its dot is hidden; any other value leaves it shown.
                    redDot1.visibility = View.INVISIBLE
                } else {
                   redDot1.visibility = View.VISIBLE
                }
                if (PrefsHelper.getInstance(AppsApplication.Companion.appContext)
                        .getInt("" + themes!![k].voices[1].id) == 1
                ) {
                    redDot2.visibility = View.INVISIBLE
                } else {
                redDot2.visibility = View.VISIBLE
                }

                // Ignored while a take is recording and when there is no network; otherwise it
                // marks the clip as played, builds a fresh animation, and toggles playback against
                // isPlaying and selectedIndex.
                example1.setOnClickListener(View.OnClickListener {
                    if (isRecording){
                        return@OnClickListener
                    }
                    tipView.visibility = View.GONE
                    if (!NetworkUtils.isNetworkAvailable(AppsApplication.Companion.appContext)) {
                        ToastUtil.show(AppsApplication.Companion.appContext, "网络开小差了,请检查网络")
                        return@OnClickListener
                    }
                    //已经播放过的小红点消失
                    if (PrefsHelper.getInstance(AppsApplication.Companion.appContext)
                            .putInt("" + themes!![k].voices[0].id, 1)) {
                       // The dot is only hidden when PrefsHelper reports that the write succeeded.
                       redDot1.visibility = View.INVISIBLE
                    }
                    buildRightAnimation(container, k)
                    val drawable = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play3)
                    val wrap = run {
                        val wrap = DrawableCompat.wrap(drawable!!)!!
                        DrawableCompat.setTint(wrap, Color.parseColor(themes!![k].voices[0].voiceRgb))
                        wrap
                    }
                    // Tapping the clip that is already playing pauses it; tapping it while the
                    // other clip plays stops that clip's animation, restores its icon, and starts
                    // this one.
                    if(isPlaying){
                        if(selectedIndex==themes!![k].voices[0].id){
                            AudioPlayer.getInstance().pause()
                            isPlaying = false
                            rightAnimation?.stop()
                            //还原标的背景色
                            voice1.setImageDrawable(wrap)
                        }else {
                            leftAnimation?.stop()
                            voice2.setImageDrawable(wrap)
                            selectedIndex = themes!![k].voices[0].id
                            voice1.setImageDrawable(rightAnimation)
                            rightAnimation?.start()
                            val link = it.tag as String
                            isPlaying = true
                            // When the clip finishes, the animation stops, the static icon comes
                            // back, and the shared state is cleared so the next tap starts fresh.
                            AudioPlayer.getInstance().play(link, object :
                                AudioPlayer.CompletionListener {
                                override fun onComplete() {
                                    rightAnimation?.stop()
                                    voice1.setImageDrawable(wrap)
                                    selectedIndex = -1
                                    isPlaying = false
                                }
                            })

                        }
                    }else {
                        selectedIndex = themes!![k].voices[0].id
                        voice1.setImageDrawable(rightAnimation)
                        rightAnimation?.start()
                        val link = it.tag as String
                        isPlaying = true
                        AudioPlayer.getInstance().play(link, object :
                            AudioPlayer.CompletionListener {
                            override fun onComplete() {
                                rightAnimation?.stop()
                                voice1.setImageDrawable(wrap)
                                selectedIndex = -1
                                isPlaying = false
                            }
                        })
                    }
                })
                // Mirrors example1 for the second voice, using leftAnimation, voice2 and redDot2.
                example2.setOnClickListener(View.OnClickListener {
                    if (isRecording){
                        return@OnClickListener
                    }
                    tipView.visibility = View.GONE

                    if (!NetworkUtils.isNetworkAvailable(AppsApplication.Companion.appContext)) {
                        ToastUtil.show(AppsApplication.Companion.appContext, "网络开小差了,请检查网络")
                        return@OnClickListener
                    }

                    //已经播放过的小红点消失
                    if (PrefsHelper.getInstance(AppsApplication.Companion.appContext)
                            .putInt("" + themes!![k].voices[1].id, 1)) {
                        redDot2.visibility = View.INVISIBLE
                    }

                    buildLeftAnimation(container, k)
                    val drawable = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play3)
                    val wrap = run {
                        val wrap = DrawableCompat.wrap(drawable!!)!!
                        DrawableCompat.setTint(wrap, Color.parseColor(themes!![k].voices[0].voiceRgb))
                        wrap
                    }
                    if(isPlaying){
                        if(selectedIndex==themes!![k].voices[1].id) {
                            isPlaying = false
                            AudioPlayer.getInstance().pause()
                            leftAnimation?.stop()
                            //还原标的背景色
                            voice2.setImageDrawable(wrap)
                        }else {
                            rightAnimation?.stop()
                            voice1.setImageDrawable(wrap)
                            selectedIndex = themes!![k].voices[1].id
                            voice2.setImageDrawable(leftAnimation)
                            leftAnimation?.start()
                            isPlaying = true
                            val link = it.tag as String
                            AudioPlayer.getInstance().play(link,object : AudioPlayer.CompletionListener{
                                override fun onComplete() {
                                    leftAnimation?.stop()
                                    voice2.setImageDrawable(wrap)
                                    selectedIndex = -1
                                    isPlaying = false
                                }
                            })
                        }
                    }else {
                        // Here playback starts before the flags and the animation are set; the
                        // result is the same as in the first handler's idle branch.
                        val link = it.tag as String
                        AudioPlayer.getInstance().play(link,object : AudioPlayer.CompletionListener{
                            override fun onComplete() {
                                leftAnimation?.stop()
                                voice2.setImageDrawable(wrap)
                                selectedIndex = -1
                                isPlaying = false
                            }
                        })
                        isPlaying = true
                        selectedIndex = themes!![k].voices[1].id
                        voice2.setImageDrawable(leftAnimation)
                        leftAnimation?.start()
                    }
                })
            }
            container.addView(pageView)
            return pageView
        }

        /**
         * Pages are plain views added in instantiateItem, so removing the view is all the cleanup
         * a page needs.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * notifyDataSetChanged also switches getCount from 0 to Integer.MAX_VALUE once a non-null
         * list arrives.
         */
        fun setThemes(themes: List<ThemeDataInfo.BizBean.ThemesBean>?) {
            this.themes = themes
            notifyDataSetChanged()
        }

        /**
         * The pager calls this for the page now in front; any running clip animation is parked on
         * its third frame and stopped, and the red dots are refreshed from preferences.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            primaryView = obj as View
            val index = position % themes!!.size
            if(rightAnimation!=null){
                if(rightAnimation!!.isRunning){
                    // Index 2 is the third frame, default_ic_play3, the same icon used for the
                    // idle state, so a halted animation looks idle.
                    rightAnimation!!.selectDrawable(2)
                    rightAnimation!!.stop()
                }
            }

            if(leftAnimation!=null){
                if(leftAnimation!!.isRunning){
                    leftAnimation!!.selectDrawable(2)
                    leftAnimation!!.stop()
                }
            }
            // A theme can have more than one page view at once, so the dots are read from
            // preferences again rather than trusting the state left by an older view.
            val redDot1 = primaryView!!.findViewById<ImageView>(R.id.redDot1)
            val redDot2 = primaryView!!.findViewById<ImageView>(R.id.redDot2)
            //判断是否点过小红点
            if (PrefsHelper.getInstance(AppsApplication.Companion.appContext)
                    .getInt("" + themes!![index].voices[0].id) == 1
            ) {
                redDot1?.visibility = View.INVISIBLE
            } else {
                redDot1?.visibility = View.VISIBLE
            }
            if (PrefsHelper.getInstance(AppsApplication.Companion.appContext)
                    .getInt("" + themes!![index].voices[1].id) == 1
            ) {
                redDot2?.visibility = View.INVISIBLE
            } else {
                redDot2?.visibility = View.VISIBLE
            }
        }

        /**
         * Lets resetPlayback reach the voice icons of the page currently shown.
         */
        fun getPrimaryView(): View? {
            return primaryView
        }

    }
    /**
     * 右侧播放动画
     * @param container ViewGroup
     * @param k Int
     */
    private fun buildLeftAnimation(container: ViewGroup, k: Int) {
        // Builds a new looping three-frame animation for the second voice, tinted with theme k's
        // voices[0] color from the activity's themes list, which showThemes also hands to the
        // adapter.
        leftAnimation = AnimationDrawable()
        val drawable = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play1)
        //包裹颜色变化
        var wrap = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTint(wrap, Color.parseColor(themes!![k].voices[0].voiceRgb))
        val drawable2 = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play2)
        var wrap2 = DrawableCompat.wrap(drawable2!!)
        DrawableCompat.setTint(wrap2,Color.parseColor(themes!![k].voices[0].voiceRgb))
        val drawable3 = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play3)
        var wrap3 = DrawableCompat.wrap(drawable3!!)!!
        DrawableCompat.setTint(wrap3, Color.parseColor(themes!![k].voices[0].voiceRgb))
        //0.2秒更新
        leftAnimation?.addFrame(wrap, 200)
        // Three 200 ms frames make a 600 ms cycle, repeated until stop is called because isOneShot
        // is false.
        leftAnimation?.addFrame(wrap2, 200)
        leftAnimation?.addFrame(wrap3, 200)
        leftAnimation?.isOneShot = false
    }

    /**
     * 左侧播放动画
     * @param container ViewGroup
     * @param k Int
     */
    private fun buildRightAnimation(container: ViewGroup, k: Int) {
        // Same three frames as buildLeftAnimation, stored in rightAnimation and used by the first
        // voice's icon.
        rightAnimation = AnimationDrawable()
        val drawable = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play1)
        //包裹颜色变化
        var wrap = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTint(wrap, Color.parseColor(themes!![k].voices[0].voiceRgb))
        val drawable2 = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play2)
        var wrap2 = DrawableCompat.wrap(drawable2!!)
        DrawableCompat.setTint(wrap2,Color.parseColor(themes!![k].voices[0].voiceRgb))
        val drawable3 = ContextCompat.getDrawable(container.context,R.drawable.default_ic_play3)
        var wrap3 = DrawableCompat.wrap(drawable3!!)!!
        DrawableCompat.setTint(wrap3, Color.parseColor(themes!![k].voices[0].voiceRgb))
        //0.2秒更新
        rightAnimation?.addFrame(wrap, 200)
        rightAnimation?.addFrame(wrap2, 200)
        rightAnimation?.addFrame(wrap3, 200)
        rightAnimation?.isOneShot = false
    }

    /**
     * 监听视图布局,根据文本宽度来调整两个子view的宽度
     * @param view1 TextView
     * @param view2 TextView
     * @param root View
     */
    private fun observeThemeLayout(view1: TextView, view2: TextView, root: View) {
       // The listener removes itself after its first run, so the widths are set once per page
       // view.
       root.viewTreeObserver.addOnGlobalLayoutListener(LabelWidthListener(view1, view2, root))
    }

    /**
     * Only the flag is cleared here; the player itself is paused when onResume calls
     * resetPlayback.
     */
    override fun onPause() {
        super.onPause()
        isPlaying = false
    }

    /**
     * Lists one menu level at a time; tabIndex says which entry of selectedPositions that list
     * reads and writes.
     */
    inner class MenuAdapter(private var items:List<DialectCategoryMenu.BizBean.ChildBean>?, private var menuPosition:Int)
        :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        /**
         * Changed only through setItems, so the level index and the list always change together.
         */
        var tabIndex = 0
            private set
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as MenuViewHolder,position)
        }
        /**
         * An empty or null list binds nothing; otherwise each row is reset to unselected and then
         * highlighted when its position matches the saved row for this level.
         */
        fun bindItem(holder:MenuViewHolder,position:Int){
            if(items==null||items?.size==0){
                return
            }
            holder.nameView.text = items!![position].name
            holder.checkView.visibility = View.GONE
            holder.nameView.setTextColor(Color.BLACK)
            if(position == selectedPositions[tabIndex]) {
                holder.checkView.visibility = View.VISIBLE
                holder.nameView.setTextColor(Color.parseColor("#5575C8"))
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Picking a different row at level 0 or 1 clears the selection one level
                    // below, since that child choice no longer applies; for example, at level 0,
                    // moving from row 1 to row 3 sets selectedPositions[1] to -1.
                    if(selectedPositions[tabIndex]!=position){
                        if(tabIndex!=2){
                            selectedPositions[tabIndex+1]=-1
                        }
                    }
                    selectedPositions[tabIndex]  = position
                    holder.nameView.setTextColor(Color.parseColor("#5575C8"))
                    holder.checkView.visibility = View.VISIBLE
                    // Rebinding every row removes the highlight from the row that was selected
                    // before.
                    notifyDataSetChanged()

                }
            })
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
           return createItemView(parent, viewType)
        }
        fun createItemView(parent: ViewGroup, viewType: Int) : MenuViewHolder{
            return MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_area,parent,false))
        }

        override fun getItemCount(): Int {
            return if(items==null) 0 else items!!.size
        }

        /**
         * The level is set before the data so that the rebind triggered by notifyDataSetChanged
         * reads the right entry of selectedPositions.
         */
        fun setItems(items:MutableList<DialectCategoryMenu.BizBean.ChildBean>,tabIndex:Int){
            //首先修改标志位置
            this.tabIndex = tabIndex
            //修改数据
            this.items = items
            //执行视图修改
            notifyDataSetChanged()

        }
        /**
         * Looks up the name and check views once per row so that bindItem does not search for them
         * again.
         */
        inner class MenuViewHolder : RecyclerView.ViewHolder {
             val nameView:TextView
             val checkView:ImageView
            constructor(view : View):super(view){
                nameView = this.itemView!!.findViewById<View>(R.id.item_name) as TextView
                checkView = this.itemView!!.findViewById<View>(R.id.check) as ImageView
            }
        }
    }
    /**
     * 布局完成后按第一个文本的宽度设置其宽度,第二个子view占满剩余宽度
     */
    private inner class LabelWidthListener(val view1: TextView, val view2: TextView,
        val root: View) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Sets the first name to exactly its text width and gives the second name weight 1 with
         * width 0, so the second fills whatever width is left.
         */
        override fun onGlobalLayout() {
            // 测量第一个子视图的文本长度
            val text1Width = view1.paint.measureText(view1.text.toString())
            val text1Padding = view1.paddingLeft+view1.paddingRight

            // For example, text measured at 48 px with left and right padding of 8 px each gives
            // the first view a width of 64 px.
            view1.layoutParams = LinearLayout.LayoutParams(text1Width.toInt() + text1Padding,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            view2.layoutParams = LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,1f)
            // 移除布局监听器，以防止重复调用
            root.viewTreeObserver.removeOnGlobalLayoutListener(this)

        }
    }
}
