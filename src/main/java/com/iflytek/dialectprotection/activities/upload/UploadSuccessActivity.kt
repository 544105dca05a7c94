/*
 * Shown after a successful upload. It announces the success on the EventBus, shows the map image
 * passed in by the upload dialog, and offers sharing from a bottom sheet. WeChat timeline and chat
 * shares hand extras to WXEntryActivity. QQ sharing builds a bundle for the Tencent SDK. Weibo
 * sharing builds a message for the WbShareHandler that initView registers. While the sheet is open
 * the status bar turns gray, and its dismiss listener sets it back to white. The last button jumps
 * to MainActivity's theme list and closes this screen.
 */
package com.iflytek.dialectprotection.activities.upload

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import com.gyf.barlibrary.ImmersionBar
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.main.MainActivity
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.UploadInfo
import com.iflytek.dialectprotection.wxapi.ShareListener
import com.iflytek.dialectprotection.wxapi.WXEntryActivity
import com.bumptech.glide.Glide
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.orhanobut.dialogplus.OnDismissListener
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareHandler
import com.sina.weibo.sdk.utils.Utility
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.activity_upload_success.*
import org.greenrobot.eventbus.EventBus

class UploadSuccessActivity : BaseActivity(){

    /**
     * Created and registered in initView; the Weibo option of the share sheet uses it.
     */
    private var shareHandler: WbShareHandler?=null

    override fun initView() {
        // Posts the plain string "uploadSuccess" on the default bus, so any subscriber for String
        // events receives it each time initView runs.
        EventBus.getDefault().post("uploadSuccess")

        shareHandler=WbShareHandler(this)
        shareHandler?.registerApp()

        // The BizBean that the upload dialog puts under "keyInfo". Without it, pic keeps whatever
        // the layout gives it.
        val uploadInfo=intent.getParcelableExtra<UploadInfo.BizBean>("keyInfo")

        if(uploadInfo!=null){
            Glide.with(this).load(uploadInfo.map).placeholder(R.drawable.pic_default_area).into(pic)
        }

        shareBtn.setOnClickListener {

            // The click handler closes the sheet before acting, then dispatches on the clicked
            // view id. Ids not listed do nothing.
            val dialog = DialogPlus.newDialog(this)
                    .setContentHolder(ViewHolder(R.layout.share_layout))
                    .setGravity(Gravity.BOTTOM).setOnClickListener(OnClickListener { dialog, view ->

                        dialog.dismiss()

                        when(view.id){
                             R.id.friendShare ->{
                                 shareToWeChatTimeline()
                             }
                            R.id.qqShare ->{
                                shareToQQ()
                            }
                            R.id.weChatShare ->{
                                shareToWeChatSession()
                            }
                            R.id.weiBoShare ->{

                                // Weibo receives one message that combines a web page card and a
                                // text block, both built fresh for each share.
                                val weiboMessage = WeiboMultiMessage()
                                weiboMessage.mediaObject=createWebpageObject()

                                weiboMessage.textObject=createTextObject()

                                shareHandler?.shareMessage(weiboMessage,false)
                            }

                        }
                    }).setOnDismissListener(OnDismissListener { dialog ->
                        ImmersionBar.with(this).statusBarColor(R.color.white).init()
                    }).setExpanded(false).setCancelable(true).create()
            dialog.show()

            // Set after show(). The sheet's dismiss listener sets the bar back to white.
            ImmersionBar.with(this).statusBarColorInt(Color.parseColor("#9F9F9F")).init()
        }

        back.setOnClickListener { finish() }

        moreThemeBtn.setOnClickListener {
            // The "moreTheme" flag goes to MainActivity, and finish() removes this screen from the
            // back stack.
            startActivity(Intent(this, MainActivity::class.java).putExtra("moreTheme",true))
            finish()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_success
    }

    /**
     * The link, scene, title and summary travel as extras for WXEntryActivity to read.
     */
    private fun shareToWeChatTimeline() {
        val intent = Intent(this, WXEntryActivity::class.java)
        intent.putExtra("downloadUrl", "https://share.example/activity/fangyanshare/index.html")
        // 1: 朋友圈
        intent.putExtra("scene", 1)
        intent.putExtra("title", "为家乡话打call赢iPhone X")
        intent.putExtra("summary", "方言达人召集ing，会说方言的你快来参加！")
        startActivity(intent)
    }


    private fun shareToQQ(){
        val bundle=createQqShareBundle()
        // Each QQ share calls Tencent.createInstance again and reports the outcome to a new
        // ShareListener.
        Tencent.createInstance("YOUR_QQ_APP_ID",applicationContext).shareToQQ(this,bundle, ShareListener(this))
    }


    /**
     * The keys are the ones the QQ share call reads. The link, title and summary match those used
     * for WeChat and Weibo.
     */
    private fun createQqShareBundle():Bundle{
        val bundle=Bundle()
        //这条分享消息被好友点击后的跳转URL。
        bundle.putInt("req_type",1);
        bundle.putString("targetUrl","https://share.example/activity/fangyanshare/index.html");

        bundle.putString("title", "为家乡话打call赢iPhone X");// 标题
        bundle.putString("summary", "方言达人召集ing，会说方言的你快来参加！");// 摘要

        bundle.putString("imageUrl", "http://share.example/activity/dialectRes/logo.png");// 封面图片

        bundle.putInt("cflag", 2);

        return bundle
    }


    private fun shareToWeChatSession() {
        val intent = Intent(this, WXEntryActivity::class.java)
        intent.putExtra("downloadUrl", "https://share.example/activity/fangyanshare/index.html")
        // 0: 会话
        intent.putExtra("scene",  0)
        intent.putExtra("title", "为家乡话打call赢iPhone X")
        intent.putExtra("summary", "方言达人召集ing，会说方言的你快来参加！")
        startActivity(intent)
    }


    /**
     * Each call gives the card a fresh GUID as its identify value, and uses the launcher icon,
     * decoded from resources, as its thumbnail.
     */
    private fun createWebpageObject():WebpageObject{
        val webpageObject=WebpageObject()
        webpageObject.identify=Utility.generateGUID()
        webpageObject.title="为家乡话打call赢iPhone X"
        webpageObject.description = "方言达人召集ing，会说方言的你快来参加！"

        val thumb=BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        webpageObject.setThumbImage(thumb)
        webpageObject.actionUrl="https://share.example/activity/fangyanshare/index.html"
        return webpageObject
    }


    private fun createTextObject(): TextObject {
        val textObject = TextObject()
        // The text joins the share title and summary with a comma.
        textObject.text = "为家乡话打call赢iPhone X,方言达人召集ing，会说方言的你快来参加！"
        textObject.title="为家乡话打call赢iPhone X"
        return textObject
    }

}
