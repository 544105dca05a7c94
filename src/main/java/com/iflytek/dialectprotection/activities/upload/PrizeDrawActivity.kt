/*
 * Shows the picture of the uploaded item and draws a prize for the user with one server request.
 * The draw button stays disabled after a prize comes back and is enabled again on failure.
 * Continue passes the same item on to UploadSuccessActivity and closes this screen.
 */
package com.iflytek.dialectprotection.activities.upload

import android.content.Intent
import com.bumptech.glide.Glide
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.app.DialectApi
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.UploadInfo
import com.iflytek.dialectprotection.view.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_prize_draw.*

/**
 * First-upload screen: shows the uploaded item ("keyInfo") and draws a prize for "userid" on the
 * server; continue goes on to the success screen.
 */
class PrizeDrawActivity : BaseActivity() {

    // May be null; then the picture is skipped and null is passed on.
    private var uploadInfo: UploadInfo.BizBean? = null
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_prize_draw
    }

    override fun initView() {
        // Sent to drawPrize as it arrives, even if the extra is missing.
        val userId = intent.getStringExtra("userid")
        uploadInfo = intent.getParcelableExtra<UploadInfo.BizBean>("keyInfo")

        val info = uploadInfo
        if (info != null) {
            Glide.with(this).load(info.map).placeholder(R.drawable.pic_default_area).into(prizePic)
        }

        prizeDraw.setOnClickListener {
            // Disabled while the request runs and left disabled after a prize is shown, so the
            // user can draw at most once per screen.
            prizeDraw.isEnabled = false
            disposable = (application as AppsApplication).appComponent.retrofit()
                    .create(DialectApi::class.java)
                    .drawPrize(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ prize ->
                        if (prize.code == 0 && prize.biz != null) {
                            // Only code 0 with a body shows the prize; any other reply enables the
                            // button again for another try.
                            prizeResult.text = prize.biz.prize
                        } else {
                            prizeDraw.isEnabled = true
                            ToastUtil.show(this, getString(R.string.prize_failed))
                        }
                    }, {
                        prizeDraw.isEnabled = true
                        ToastUtil.show(this, getString(R.string.screen_network_error))
                    })
        }

        prizeContinue.setOnClickListener {
            // Forwards the item as received, even when it is null.
            startActivity(Intent(this, UploadSuccessActivity::class.java).putExtra("keyInfo", uploadInfo))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a reply that is still pending, so its callbacks never touch views after
        // the screen is gone.
        disposable?.dispose()
    }
}
