/*
 * Runs the login screen, which signs a user in with a phone number and a six-character
 * verification code, or through WeChat, QQ or Weibo authorization. Phone login goes through the
 * presenter: getCode starts a 60-second countdown and requests a code, login submits both fields,
 * and the results come back through showVerifyCodeResult, showLoading, showLoginSuccess and
 * showLoginError. Every successful path ends in saveAndNavigate, which stores the user in
 * PrefsHelper and opens the next screen chosen by fromType. QQ and Weibo results arrive in
 * onActivityResult and WeChat results as an EventBus event, so the activity registers on the bus
 * in initView and unregisters in onDestroy.
 */
package com.iflytek.dialectprotection.activities.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.index.IndexActivity
import com.iflytek.dialectprotection.activities.login.LoginContract.LoginPresenterContract
import com.iflytek.dialectprotection.activities.login.LoginContract.LoginViewContract
import com.iflytek.dialectprotection.activities.mine.MineActivity
import com.iflytek.dialectprotection.activities.phrase.phraseMainUI.PhraseActivity
import com.iflytek.dialectprotection.activities.phrase.phraseSubUI.PhraseSubActivity
import com.iflytek.dialectprotection.activities.remark.MarkActivity
import com.iflytek.dialectprotection.activities.settings.SettingsActivity
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.LoginSuccessInfo
import com.iflytek.dialectprotection.bean.PhraseTypeBean
import com.iflytek.dialectprotection.file.PrefsHelper
import com.iflytek.dialectprotection.update.UpdateConstants
import com.iflytek.dialectprotection.update.UpdateHelper
import com.iflytek.dialectprotection.view.ToastUtil
import com.sina.weibo.sdk.auth.AccessTokenKeeper
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LoginActivity : BaseActivity(), View.OnClickListener, LoginViewContract{
    /**
     * Assigned only through setPresenter, and the click handlers dereference it with !!, so
     * setPresenter must run before the user taps getCode or login; the injected loginPresenter is
     * a separate field.
     */
    private var presenter: LoginPresenterContract? = null
    /**
     * Holds the running countdown subscription. It is disposed when the phone number is edited,
     * when a code request fails, and in onDestroy.
     */
    var disposable: Disposable? = null
    @Inject
    lateinit var loginPresenter: LoginPresenter

    private var wxApi: IWXAPI? = null
    private var tencentApi: Tencent? = null
    // 微博登录定义
    private var ssoHandler: SsoHandler? = null
    /**
     * Comes from the "isFrom" extra and stays -1 when that extra is absent. Both the close button
     * and saveAndNavigate branch on it.
     */
    private var fromType = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
    override fun initView() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        // Read before any click handler runs, because loginClose and saveAndNavigate both route on
        // this value.
        fromType = intent.getIntExtra("isFrom", -1)
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        EventBus.getDefault().register(this)
        // QQ初始化
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
        // The loading overlay starts hidden. showLoading shows it, and showLoginSuccess or
        // showLoginError hide it again.
        findViewById<FrameLayout>(R.id.flLoading).visibility = View.GONE
        // 关闭按钮监听
        loginClose.setOnClickListener(this)
        // 验证码按钮监听
        getCode.setOnClickListener(this)
        //微信登录按钮监听
        weChatLogin.setOnClickListener(this)
        //QQ登录按钮监听
        qqLogin.setOnClickListener(this)
        //微博登录按钮监听
        weiBoLogin.setOnClickListener(this)
        //登录按钮监听
        login.setOnClickListener(this)
        // Prefills the last saved phone number. The TextWatcher is attached after this call, so
        // the prefill does not cancel a countdown or reset the code button.
        etPhone.setText(PrefsHelper.getInstance(this).getString("phone"))
        // 输入判断
        etPhone.addTextChangedListener(object : TextWatcher {
            // 输入后
            override fun afterTextChanged(s: Editable?) {
                //取消计时器
                disposable?.dispose()
                //恢复按钮状态
                restoreCodeButton()
            }
            //输入前
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            //输入中
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        //当验证码为空时,登录按钮不可用
        etCode.addTextChangedListener(object : TextWatcher{
            // Keeps the login button in step with the code field: blank or whitespace-only text
            // disables it and switches to the disabled drawable. Until the field is first edited,
            // the button keeps whatever state the layout gives it.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    findViewById<Button>(R.id.login).setBackgroundResource(R.drawable.btn_login_upload_unable)
                    findViewById<Button>(R.id.login).isEnabled = false
                } else {
                    findViewById<Button>(R.id.login).setBackgroundResource(R.drawable.btn_login_upload_enable)
                    findViewById<Button>(R.id.login).isEnabled = true
                }
            }
            //输入前
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            //输入中
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        //依赖注入
        DaggerLoginComponent.builder()
                .appComponent((application as AppsApplication).appComponent)
                .module(LoginModule(this)).build().inject(this)
    }

    // 收到事件通知，退出登录界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverMSG(msg: String) {
        // Only the "quit" message is handled. Any other String posted on the bus reaches this
        // method and is ignored.
        when (msg) {
            "quit" -> {
                hideKeyboard()
                finish()
            }
        }
    }
    // 收到微信登录成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveWechatLoginSuccess(userinfo: LoginSuccessInfo.UserInfo) {
        // WeChat authorization finishes outside this activity, and the signed-in user arrives here
        // as a bus event, then follows the same save-and-route path as phone login.
        saveAndNavigate(userinfo)
    }
    override fun onClick(v: View?) {
        // v!! assumes the listener is only attached to views, which initView does for all six
        // buttons.
        when(v!!.id) {
            // 登录界面关闭按钮
            R.id.loginClose -> {
                hideKeyboard()
                // Values 1, 2, 4 and 5 just close the screen, 3 reopens IndexActivity and 6
                // reopens PhraseActivity. Any other value, including the default -1, leaves the
                // screen open.
                if (fromType == fromMarkOne || fromType == fromMarkTwo || fromType == 4 || fromType == fromFinish) {
                    finish()
                } else if (fromType == fromIndex) {
                    startActivity(Intent(this@LoginActivity, IndexActivity::class.java))
                    finish()
                }else if (fromType == fromPhrase){
                    startActivity(Intent(this@LoginActivity, PhraseActivity::class.java))
                    finish()
                }
            }
            // QQ登录
            R.id.qqLogin -> {
                // A fresh listener is created for every QQ attempt and kept in qqListener, so
                // onActivityResult can hand the SDK result to this same instance.
                qqListener = QqLoginListener()
                tencentApi?.login(this@LoginActivity, "all", qqListener)
            }
            // 验证码申请
            R.id.getCode -> {
                //验证手机号是否为空
                if (TextUtils.isEmpty(etPhone.text.toString())) {
                    ToastUtil.show(this@LoginActivity, "手机号不能为空")
                    return
                }
                //验证手机号是否有效
                if (!UpdateHelper.isValidPhone(etPhone.text.toString())) {
                    ToastUtil.show(this@LoginActivity, "请输入有效的手机号")
                    return
                }
                // The countdown starts before the request is sent. If the server rejects it,
                // showVerifyCodeResult stops the countdown and restores the button.
                startCountdown()
                //向服务端申请验证码
                presenter!!.requestVerifyCode(etPhone.text.toString())
            }
            // 提交验证码
            R.id.login -> {
                // 手机号是否为空
                if (TextUtils.isEmpty(etPhone.text.toString())) {
                    ToastUtil.show(this@LoginActivity, "手机号不能为空")
                    return
                }
                // 验证手机号是否有效
                if (!UpdateHelper.isValidPhone(etPhone.text.toString())) {
                    ToastUtil.show(this@LoginActivity, "请输入有效的手机号")
                    return
                }
                // 验证码是否为空
                if (TextUtils.isEmpty(etCode.text.toString())) {
                    ToastUtil.show(this@LoginActivity, "验证码不能为空")
                    return
                }
                // 验证码是否有效
                if (etCode.text.toString().length != 6) {
                    // Only the length is checked here, so for example "12345" is rejected while
                    // any six characters pass on to the presenter.
                    ToastUtil.show(this@LoginActivity, "验证码为6位数字,请检查")
                    return
                }
                hideKeyboard()
                //向服务器申请登录
                presenter!!.login(etPhone.text.toString(), etCode.text.toString())
            }
            // 微信登录按钮
            R.id.weChatLogin -> {
                // fromType is posted on the bus before WeChat opens, so a subscriber elsewhere can
                // learn where the login came from.
                EventBus.getDefault().post(fromType)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "com.iflytek.dialectprotection"
                //调起微信登陆界面
                wxApi?.sendReq(req)
            }
            // 微博登录按钮
            R.id.weiBoLogin -> {
                //调起微博登录器
                ssoHandler = SsoHandler(this@LoginActivity)
                // The handler is kept in a field because onActivityResult must pass the Weibo
                // result back to this same SsoHandler.
                ssoHandler?.authorize(WeiboLoginListener())
            }
        }
    }

    /**
     * 验证码倒计时
     */
    private fun startCountdown() {
        // interval starts at once and ticks every second. take(61) with map 60 - n yields 60, 59 …
        // 0, so the button reads "60s" first, "0s" last, and then onComplete restores it after
        // about 60 seconds.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            //需要用到61而不是60
                .take((60 + 1).toLong())
                .map { aLong -> 60 - aLong }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    //获取后将其禁用
                    findViewById<Button>(R.id.getCode).isEnabled = false
                    // 重置计时器按钮字体颜色
                    findViewById<Button>(R.id.getCode).setTextColor(Color.parseColor("#C0C5D3"))
                }
                .subscribe(object : Observer<Long> {
                    // Stores the subscription so that a phone edit, a failed request or onDestroy
                    // can cancel the countdown.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }
                    override fun onNext(aLong: Long) {
                        getCode.text = "$aLong".plus("s")
                    }
                    //报错调用
                    override fun onError(e: Throwable) {}
                    //倒计时结束,恢复原状
                    override fun onComplete() {
                        // Also reached after dispose? No: dispose stops events without calling
                        // onComplete, which is why each dispose site calls restoreCodeButton
                        // itself.
                        restoreCodeButton()
                    }
                })
    }

    /**
     * 恢复获取验证码按钮的状态、文字和颜色
     */
    private fun restoreCodeButton() {
        // Shared by the countdown end, phone edits and a failed code request, so all three leave
        // the button enabled with its default label and colour.
        findViewById<Button>(R.id.getCode).isEnabled = true
        findViewById<Button>(R.id.getCode).text = "获取验证码"
        findViewById<Button>(R.id.getCode).setTextColor(Color.parseColor("#1976D2"))
    }

    override fun setPresenter(presenter: LoginPresenterContract?) {
        this.presenter = presenter
    }

    override fun showVerifyCodeResult(descinfo: String, status: String) {
        // Any status other than "000000" counts as a failure: the countdown is cancelled, the
        // button is re-enabled and the server's descinfo is shown.
        if ("000000" != status) {
            disposable?.dispose()
            //恢复按钮状态
            restoreCodeButton()
            Toast.makeText(this@LoginActivity, descinfo, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this@LoginActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun showLoading() {
        findViewById<FrameLayout>(R.id.flLoading).visibility = View.VISIBLE
        //转圈
        val animation = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        )
        // The rotation turns about the icon's centre (0.5, 0.5 relative to itself) one full turn
        // per 1000 ms and repeats until clearAnimation is called.
        animation.fillAfter = true
        animation.duration = 1000
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = Animation.INFINITE
        findViewById<ImageView>(R.id.icon_loading).startAnimation(animation)

    }

    /**
     * Hides the overlay and stops the spinner before navigating, mirroring showLoginError.
     */
    override fun showLoginSuccess(descInfo: String, userInfo: LoginSuccessInfo.UserInfo) {
        //隐藏载入图标
        findViewById<FrameLayout>(R.id.flLoading).visibility = View.GONE
        //停止转圈动画
        findViewById<ImageView>(R.id.icon_loading).clearAnimation()
        saveAndNavigate(userInfo)
    }

    //保存登录信息并页面跳转
    private fun saveAndNavigate(userInfo: LoginSuccessInfo.UserInfo) {
        // 保存用户登录信息
        val keyInfo = HashMap<String, String>()
        // These keys, plus "isSignedIn" set to the string "true", are written in a single putAll
        // call. This happens for phone, WeChat and QQ logins alike.
        keyInfo["userid"] = userInfo.userid
        keyInfo["username"] = userInfo.username
        keyInfo["nickname"] = userInfo.nickname
        keyInfo["figureurl"] = userInfo.figureurl
        keyInfo["isSignedIn"] = "true"
        PrefsHelper.getInstance(this@LoginActivity).putAll(keyInfo)
        // 登录成功页面跳转
        if (fromType == fromMarkOne || fromType == fromMarkTwo) {
            // 跳转到标注页面
            startActivity(Intent(this@LoginActivity, MarkActivity::class.java)
                .putExtra("dowhat", fromType)
                .putExtra("keyInfo", intent.getBundleExtra("keyInfo")))
            // Values 1 and 2 return to MarkActivity, passing the same value as "dowhat" and
            // forwarding the caller's "keyInfo" bundle unchanged.
            finish()
        } else if (fromType == 4) {
            // 跳转到个人中心页面
            startActivity(Intent(this@LoginActivity, MineActivity::class.java))
            finish()
        } else if (fromType == fromPhrase) {
            val intent = Intent(this@LoginActivity, PhraseSubActivity::class.java)
            // For value 6, the "bean" extra the caller supplied is cast to Category and forwarded
            // to PhraseSubActivity.
            intent.putExtra("bean", getIntent().getParcelableExtra<Parcelable>("bean") as PhraseTypeBean.BizBean.Category)
            startActivity(intent)
            finish()
        }else {
            // 跳转到设置页面
            startActivity(Intent(this@LoginActivity, SettingsActivity::class.java))
            // Every value not handled above, including 3, 5 and -1, lands on SettingsActivity.
            finish()
        }
    }

    override fun showLoginError(errorInfo: String?) {
        //隐藏载入图标
        findViewById<FrameLayout>(R.id.flLoading).visibility = View.GONE
        //停止转圈动画
        findViewById<ImageView>(R.id.icon_loading).clearAnimation()
        // Mirrors the cleanup in showLoginSuccess, but stays on this screen so the user can retry.
        ToastUtil.show(this@LoginActivity, errorInfo)
    }

    // 第三方授权回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Weibo handler sees every result, and only results with UpdateConstants.REQUEST_CODE
        // are then treated as QQ logins.
        ssoHandler?.authorizeCallBack(requestCode, resultCode, data)
        if (requestCode == UpdateConstants.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // This runs qqListener.onComplete, which stores the access token and openId on
                // tencentApi. It must come before UserInfo is built, because the profile request
                // uses qqToken and the callback reads openId.
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
                // 获取QQ用户信息
                val info = UserInfo(this, tencentApi?.qqToken)
                info.getUserInfo(object : IUiListener {
                    override fun onComplete(qqInfo: Any) {
                        // Nickname fills both username and nickname, and the "figureurl_qq_2" URL
                        // becomes the avatar. A missing key throws JSONException, which skips
                        // saving and navigation.
                        val jo = qqInfo as JSONObject
                        try {
                            // 获取昵称和头像地址
                            val nickName = jo.getString("nickname")
                            val figure = jo.getString("figureurl_qq_2")
                            val gender = jo.getString("gender")
                            val info = LoginSuccessInfo.UserInfo()
                            info.username = nickName
                            info.nickname = nickName
                            info.figureurl = figure
                            info.gender = gender
                            // 存储用户QQ唯一标识ID
                            info.userid = tencentApi?.openId
                            //保存登录信息并页面跳转
                            saveAndNavigate(info)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(uiError: UiError) {

                    }

                    override fun onCancel() {

                    }
                })
            }
        }
    }

    /**
     * Disposing the countdown here stops a tick from updating the button after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        EventBus.getDefault().unregister(this)
    }
    // 隐藏键盘
    private fun hideKeyboard() {
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = currentFocus
        // Hiding the keyboard needs a window token from the focused view. With no focused view or
        // token, nothing happens.
        if (im.isActive && v != null) {
            if (v.windowToken != null) {
                im.hideSoftInputFromWindow(v.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    // 微博登录监听
    inner class WeiboLoginListener : WbAuthListener {
        override fun onSuccess(token: Oauth2AccessToken?) {
            // The callback is moved onto the UI thread because it shows toasts and hands the token
            // to the presenter.
            runOnUiThread {
                // 授权成功
                if (token!!.isSessionValid) {
                    // 保存 Token 到 SharedPreferences
                    AccessTokenKeeper.writeAccessToken(this@LoginActivity, token)
                    // 登录到服务器
                    presenter?.loginWithWeiboToken(token)
                    Toast.makeText(this@LoginActivity, "微博授权成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
        override fun cancel() {
            Toast.makeText(this@LoginActivity, "取消微博授权", Toast.LENGTH_SHORT).show()
        }

        override fun onFailure(message: WbConnectErrorMessage?) {

        }
    }

    private var qqListener : QqLoginListener? = null

    // QQ登录监听
    inner class QqLoginListener : IUiListener {
        /**
         * All three of access_token, expires_in and openid must be non-empty before the token and
         * openId are stored. A failed cast or missing key is caught, and tencentApi stays
         * unchanged.
         */
        override fun onComplete(o: Any) {
            try {
                val jsonResponse = o as JSONObject
                val token = jsonResponse.getString("access_token")
                val expires = jsonResponse.getString("expires_in")
                val openId = jsonResponse.getString("openid")
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    tencentApi?.setAccessToken(token, expires)
                    tencentApi?.openId = openId
                }
            } catch (e: Exception) {
            }
        }
        override fun onError(e: UiError) {

        }
        override fun onCancel() {
            ToastUtil.show(this@LoginActivity, "取消了登录")
        }
    }
    /**
     * 登陆请求码值, 表示从什么地方请求的登陆界面
     */
    companion object {
        /**
         * These are the "isFrom" codes compared against fromType. The value 4 for the
         * personal-centre route is compared literally rather than through a constant here.
         */
        val fromMarkOne = 1
        val fromMarkTwo = 2
        val fromIndex = 3
        val fromFinish = 5
        val fromPhrase = 6
    }
}
