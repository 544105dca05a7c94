/*
 * Shows the signed-in user's avatar, name and a paged list of their recorded voices, with share
 * and delete actions on each row. Every resume asks the presenter for local voices. showVoices
 * puts them in the adapter and starts the remote fetch at page 1, and showVoicesPage appends each
 * page and advances the page counter. Deleting is a two-step exchange: onDeleteClick stores the
 * row's position, id and path, and the confirm dialog's doDelete then either removes a local file
 * or asks the presenter, whose reply comes back through showUpdateInfo.
 */
package com.iflytek.dialectprotection.activities.mine

import android.content.Intent
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.db.UploadManager
import com.gyf.barlibrary.ImmersionBar
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.main.MainActivity
import com.iflytek.dialectprotection.adapter.CustomLoadMoreView
import com.iflytek.dialectprotection.adapter.ListDividerDecoration
import com.iflytek.dialectprotection.adapter.MyVoiceAdapter
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.UpdateInfo
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo
import com.iflytek.dialectprotection.dialog.DeleteDialog
import com.iflytek.dialectprotection.file.AudioPlayer
import com.iflytek.dialectprotection.file.PrefsHelper
import com.iflytek.dialectprotection.file.ShareHelper
import com.iflytek.dialectprotection.file.UserFileManager
import com.iflytek.dialectprotection.wxapi.ShareListener
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_mine.*

class MineActivity : BaseActivity(), MineContract.View, MyVoiceAdapter.DeleteClickListener, DeleteDialog.DeleteCallback {
    @JvmField
    @Inject
    var minePresenter: MinePresenter? = null
    // Adapter row picked for deletion, set in onDeleteClick and removed later by doDelete or
    // showUpdateInfo.
    private var position = 0
    // An id of -1 marks a local recording that is deleted from disk, and any other id is sent to
    // the presenter.
    private var deleteId = 0
    private var voiceAdapter: MyVoiceAdapter? = null
    private var deleteDialog: DeleteDialog? = null
    private var presenter: MineContract.Presenter? = null
    private lateinit var userId: String
    private lateinit var userName: String
    // Next remote page to request. It is reset to 1 in initView and showVoices, and raised only
    // when showVoicesPage reports more pages.
    private var page = 0
    private var audioPlayer: AudioPlayer? = null
    private var deletePath = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    // Runs on every return to the screen, so the list is rebuilt from local voices each time,
    // starting from a hidden empty view.
    override fun onResume() {
        super.onResume()
        emptyView.visibility = View.GONE
        voiceAdapter?.disableLoadMoreIfNotFullPage()
        presenter?.searchLocalVoices(userId)
    }

    // userId is lateinit and read in onResume and the load-more listener, so it must be assigned
    // here before either runs.
    override fun initView() {
        page = 1
        audioPlayer = AudioPlayer.getInstance()
        userId = PrefsHelper.getInstance(this).getString("userid")
        userName = PrefsHelper.getInstance(this).getString("username")
        Glide.with(this)
                .load(PrefsHelper.getInstance(this).getString("figureurl"))
                .placeholder(R.drawable.accout_img_defaut_accout)
                .into(userHeadImage)
        usernameText.text = userName
        back.setOnClickListener {
            finish()
        }
        setupDeleteDialog()
        setupRecyclerView()
        // The presenter field is filled through setPresenter, while inject fills minePresenter.
        // The recycler listeners set up above reach the presenter only when they fire.
        val mineComponent = DaggerMineComponent.builder()
                .setAppComponent((application as AppsApplication).appComponent)
                .setMineModule(MineModule(this))
                .build()
        mineComponent.inject(this)
        emptyView.visibility = View.GONE
        toUpload.setOnClickListener {
            startActivity(Intent(this@MineActivity, MainActivity::class.java))
            finish()
        }
    }

    private fun setupRecyclerView() {
        val paint = Paint()
        paint.strokeWidth = 1f
        paint.color = Color.parseColor("#C2C2C2")
        paint.isAntiAlias = true
        // Dashed divider: 1 px stroke, 20 px dashes with 20 px gaps.
        paint.pathEffect = DashPathEffect(floatArrayOf(20f, 20f), 0f)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.setHasFixedSize(false)
        mRecyclerView.layoutManager = layoutManager
        // The list draws in a software layer, so the dashed divider paint is drawn without
        // hardware acceleration.
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        mRecyclerView.addItemDecoration(ListDividerDecoration.DividerBuilder(this).
                setPaint(paint)
                .build())
        voiceAdapter = MyVoiceAdapter(null)
        voiceAdapter?.setShareListener(object : MyVoiceAdapter.ShareClickListener {
            override fun onShareClick() {
                // Bottom share sheet. The status bar is darkened while it is open and set back to
                // white when it is dismissed.
                val dialogPlus = DialogPlus.newDialog(this@MineActivity)
                        .setContentHolder(ViewHolder(R.layout.share_layout))
                        .setGravity(Gravity.BOTTOM)
                        .setOnClickListener { dialog, view ->
                            dialog.dismiss()
                            // The dialog is dismissed before any share starts. A click on any
                            // other view only closes it.
                            when (view.id) {
                                R.id.weiBoShare -> ShareHelper.share(ShareHelper.WeiboShareTarget(), this@MineActivity)
                                R.id.weChatShare -> ShareHelper.share(ShareHelper.WeixinShareTarget(), this@MineActivity)
                                R.id.friendShare -> ShareHelper.share(ShareHelper.WeixinTimelineShareTarget(), this@MineActivity)
                                R.id.qqShare -> {
                                    // Only the QQ target is given a ShareListener.
                                    val qqShareTarget = ShareHelper.QqShareTarget()
                                    qqShareTarget.setListener(ShareListener(this@MineActivity))
                                    ShareHelper.share(qqShareTarget, this@MineActivity)
                                }
                            }
                        }
                        .setOnDismissListener {
                            ImmersionBar.with(this@MineActivity)
                                    .statusBarColor(R.color.white)
                                    .init()
                        }
                        .setExpanded(false)
                        .setCancelable(true)
                        .create()
                dialogPlus.show()
                ImmersionBar.with(this@MineActivity)
                        .statusBarColorInt(Color.parseColor("#9F9F9F"))
                        .init()
            }
        })
        voiceAdapter?.setDeleteListener(this)
        voiceAdapter?.setLoadMoreView(CustomLoadMoreView())
        // Each load-more asks for the current page with a page size of 10. The page number
        // advances only after a page arrives and is not the last.
        voiceAdapter?.setOnLoadMoreListener(
                BaseQuickAdapter.RequestLoadMoreListener { presenter?.loadVoices(userId,
                        page,
                        10) }, mRecyclerView)
        mRecyclerView.adapter = voiceAdapter
    }

    private fun setupDeleteDialog() {
        deleteDialog = DeleteDialog()
        deleteDialog?.setCallback(this)
    }

    // Called when deletion is confirmed. If the local file cannot be deleted, nothing changes and
    // the dialog stays open.
    override fun doDelete(view: View) {
        if (deleteId == -1) {
            //删除本地录音
            if (UserFileManager.deleteFile(deletePath)) {
                // The upload record keyed by the same path is dropped once the file is gone.
                UploadManager.getInstance().delete(deletePath)
                deleteDialog?.dismiss()
                voiceAdapter?.removeVoice(position)
                if (voiceAdapter?.itemCount == 0) {
                    emptyView.visibility = View.VISIBLE
                } else {
                    emptyView.visibility = View.GONE
                }
            }
        } else {
            // Remote deletion: the dialog stays open until showUpdateInfo handles the presenter's
            // reply.
            presenter!!.updateVoiceInfo(userId, 2, deleteId)
        }
    }

    // The total label changes only when biz is present. The row at the stored position is removed
    // either way.
    override fun showUpdateInfo(info: UpdateInfo) {
        deleteDialog?.dismiss()
        val biz = info.biz
        if (biz != null) {
            totalText.text = "上传方言数 : " + biz.total
        }
        voiceAdapter?.removeVoice(position)
        // A null biz leaves the empty view hidden.
        if (biz?.total == 0) {
            showEmpty()
        } else {
            emptyView.visibility = View.GONE
        }
    }


    // Playback stops and the row's icon goes back to play before the dialog asks for confirmation.
    // Stores id, position and link for doDelete; for example, a row with id -1 and a file link
    // leads to local deletion.
    override fun onDeleteClick(id: Int, position: Int, link: String, mHolder: BaseViewHolder) {
        voiceAdapter?.setPlayingPosition(-1)
        audioPlayer?.pause()
        mHolder.setImageResource(R.id.listPlayControl, R.drawable.list_btn_play)
        this.position = position
        deleteId = id
        deletePath = link
        deleteDialog!!.show(supportFragmentManager, "delete")
    }

    override fun setPresenter(presenter: MineContract.Presenter) {
        this.presenter = presenter
    }

    // Appends a remote page. For example, with page 1 and isEnd false, page becomes 2 and the next
    // load-more asks for page 2. With isEnd true, the footer switches to its end state.
    override fun showVoicesPage(voices: MutableList<VoiceLibraryInfo.BizBean.VoicesBean>, total: Int, isEnd: Boolean) {
        voiceAdapter?.addVoices(voices)
        totalText.text = "上传方言数 : $total"
        if (!isEnd) {
            page++
            voiceAdapter?.loadMoreComplete()
            voiceAdapter?.setEnableLoadMore(true)
        } else {
            voiceAdapter?.loadMoreEnd()
        }
    }

    override fun showLoadEnd() {
        voiceAdapter?.loadMoreEnd()
    }

    // The label is forced to 0, but the empty view shows only if the adapter has no rows, such as
    // when local voices are still listed.
    override fun showEmpty() {
        voiceAdapter?.loadMoreEnd()
        totalText.text = "上传方言数 : 0"
        if (voiceAdapter?.itemCount == 0) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
    }

    // Local voices replace the adapter contents and remote pages are appended after them. A null
    // list throws here.
    override fun showVoices(list: List<VoiceLibraryInfo.BizBean.VoicesBean>?) {
        voiceAdapter?.replaceData(list!!)
        page = 1
        presenter?.loadVoices(userId, page, 10)
    }

    // Clears the playing row so no item shows as playing after the screen is left.
    override fun onPause() {
        super.onPause()
        voiceAdapter?.setPlayingPosition(-1)
    }
}
