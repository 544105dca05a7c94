/*
 * Runs the home screen: a banner of menus, two entry buttons and a fold-out, three-level dialect
 * category picker. The presenter is given through setPresenter and answers through showChildMenus,
 * showCategory, showTitle and showMenus. Those callbacks fill tabs in iheadTabLayout and rows in
 * CategoryAdapter. The shared fields isFolded, isAnimating, hasCategory, collapsedHeight and
 * selectedPositions tie the tab flow, the row clicks and the fold animation together.
 * setupCollapsible must measure the panel before any toggleCategory call can animate to a real
 * height.
 */
package com.iflytek.dialectprotection.activities.index

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.iflytek.dialectprotection.R
import com.iflytek.dialectprotection.activities.login.LoginActivity
import com.iflytek.dialectprotection.activities.main.MainActivity
import com.iflytek.dialectprotection.activities.phrase.phraseMainUI.PhraseActivity
import com.iflytek.dialectprotection.activities.settings.SettingsActivity
import com.iflytek.dialectprotection.app.AppsApplication
import com.iflytek.dialectprotection.base.BaseActivity
import com.iflytek.dialectprotection.bean.DialectCategoryMenu
import com.iflytek.dialectprotection.bean.IndexMenu
import com.iflytek.dialectprotection.file.PrefsHelper
import com.iflytek.dialectprotection.service.upload.Uploader
import com.iflytek.dialectprotection.update.UpdateHelper
import com.iflytek.dialectprotection.view.ToastUtil
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_index.*
import javax.inject.Inject
import zhy.com.highlight.HighLight
import zhy.com.highlight.interfaces.HighLightInterface
import zhy.com.highlight.shape.CircleLightShape

/*
 * <p>Description:主页<p>
 */
class IndexActivity : BaseActivity(),
        View.OnClickListener, IndexContract.View, OnBannerListener {
    /**
     * The layout provides every view reached here through synthetic properties such as icategory,
     * ibanner, iheadTabLayout and imenuRecycler.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_index
    }

    override fun initView() {
        // A stored code of "-1" counts as no category chosen yet. That flag gates the mine button,
        // the dark cover, the back key and the first-run highlight guide.
        hasCategory = getDialectCode() != "-1"
        // The category bar keeps the code in its tag and the name in its text; showTitle
        // overwrites both after a final pick.
        icategory.tag = getDialectCode()
        icategory.text = getDialectCategory()
        imine.setOnClickListener(this)
        // Fills the @Inject field indexPresenter through the Dagger component built from the
        // application's app component.
        DaggerIndexComponent.builder()
                .appComponent((application as AppsApplication).appComponent)
                .indexModule(IndexModule(this))
                .build()
                .inject(this)
        // Starts folded, matching the folded arrow and the zero panel height that setupCollapsible
        // applies.
        isFolded = true
        this.setupCollapsible()
        this.setupMenuRecycler()
        illCategory.setOnClickListener(this)
        idarkCover.setOnClickListener(this)
        btnEntryLong.setOnClickListener(this)
        btnEntryShort.setOnClickListener(this)
        ibanner.setOnBannerListener(this)
        isFirstVisit = getPreferences().getBoolean("isFirstVisit", true)
        // Paired with unbindUploadService in onDestroy; while bound, onUploaderReady receives the
        // uploader.
        bindUploadService()
        if (!hasCategory) {
            this.setupHighlight()
        }
        UpdateHelper.checkUpdate(this, false, null)
    }

    override fun onUploaderReady(uploader: Uploader?) {
        // A null uploader is skipped; otherwise pending uploads start as soon as the service is
        // ready.
        uploader?.uploadPending()
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindUploadService()
    }

    private var highlight: HighLight? = null
    /**
     * Builds a guide overlay over the category bar once layout is done; with autoRemove(false) it
     * stays until the close image handler removes it.
     */
    private fun setupHighlight(){

        // Density turns the dp offsets below into pixels, for example 4dp becomes 12px at density
        // 3.
        val dm =  DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        highlight = HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .setOnLayoutCallback(object : HighLightInterface.OnLayoutCallback {
                    override fun onLayouted() {
                        highlight?.addHighLight(R.id.illCategory, R.layout.layout_hightlight, object : HighLight.OnPosCallback {
                            // Reshapes the highlighted rect: left fixed at 4dp, top at 8dp, right
                            // widened by 6dp, bottom raised by 27dp. The guide margins follow the
                            // new left and top; at density 2 that is left 8, top 16, leftMargin
                            // -4, topMargin 6.
                            override fun getPos(rightMargin: Float, bottomMargin: Float, rectF: RectF?, marginInfo: HighLight.MarginInfo?) {
                                rectF?.left = (4 * dm.density)
                                rectF?.top = (8 * dm.density)
                                if (rectF != null) {
                                    rectF.right = (rectF.right + 6 * dm.density)
                                }
                                rectF!!.bottom = (rectF.bottom - 27 * dm.density)
                                marginInfo?.leftMargin = rectF.left - 6 * dm.density
                                marginInfo?.topMargin = rectF.top - 5 * dm.density
                            }
                        }, CircleLightShape(0f, 0f, 0f))
                        // Darkens the status and navigation bars to match the overlay; the close
                        // handler sets them back to white.
                        ImmersionBar.with(this@IndexActivity).statusBarColorInt(Color.parseColor("#333333"))
                                .navigationBarColorInt(Color.parseColor("#333333"))
                                .init()
                        highlight?.show()
                        // Tapping the overlay's image removes the guide and opens the picker
                        // through performClick, which runs the illCategory branch of onClick.
                        highlight?.hightLightView?.findViewById<ImageView>(R.id.imageView)?.setOnClickListener {
                            ImmersionBar.with(this@IndexActivity).statusBarColor(R.color.white)
                                    .navigationBarColor(R.color.white)
                                    .init()
                            highlight?.remove()
                            illCategory.performClick()
                        }
                    }
                })
    }

    /**
     * 菜单设置
     */
    private fun setupMenuRecycler() {
        imenuRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Starts with a null list, so it shows zero rows until showChildMenus pushes children.
        menuAdapter = CategoryAdapter(null, 0)
        imenuRecycler.adapter = menuAdapter
    }

    /**
     * 方言类别设置
     */
    private fun setupCollapsible() {
        // Waits for the first layout so the panel's full height is known. That height is stored as
        // collapsedHeight, which serves as the open height in toggleCategory, and the panel is
        // then shrunk to 0.
        icollapsibleLinearLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 记录展开后的高度，然后收起
                this@IndexActivity.setCollapsedHeight(icollapsibleLinearLayout.height)
                val layoutParams = icollapsibleLinearLayout.layoutParams
                layoutParams.height = 0
                icollapsibleLinearLayout.layoutParams = layoutParams
                // Removing the listener makes this run once; otherwise each later layout pass
                // would reset the height to 0, fighting the animation.
                icollapsibleLinearLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

            }
        })
        icategoryArrow.setImageResource(R.drawable.ic_arrow_folded)
        // The cover stays hidden while folded; toggleCategory shows it once the panel finishes
        // opening.
        idarkCover.visibility = View.GONE
        this.setupTabListener()
    }


    override fun onResume() {
        super.onResume()
        // Requests the root level ("-1", level 0) each time the screen returns, and clears
        // isAnimating. That way the toggle cannot stay blocked if an earlier animation never
        // reported its last frame.
        presenter!!.loadCategory("-1", "", 0)
        isAnimating = false
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Without a category, the cover only shows a toast; with one, a tap only folds an open
            // panel.
            R.id.idarkCover -> {
                if (!hasCategory) {
                    ToastUtil.show(this, "请选择方言类别")
                    return
                }
                if (!isFolded) {
                    toggleCategory(isFolded)
                }
            }
            R.id.illCategory -> {
                // The root level is requested before the isAnimating check, so the request happens
                // even when the tap is ignored.
                presenter!!.loadCategory("-1", "", 0)
                if (isAnimating) return
                // Three cases: folded opens; open with a category closes; open without a category
                // stays open and shows a toast, so a choice is forced.
                if (!isFolded && !hasCategory) {
                    ToastUtil.show(this, "请选择方言类别")
                } else {
                    toggleCategory(isFolded)
                }
            }
            R.id.imine -> {
                if (!hasCategory) {
                    ToastUtil.show(this, "请选择方言类别")
                } else {
                    // The signed-in flag is stored as the string "true"; any other value,
                    // including a missing one, leads to LoginActivity.
                    val isSignedIn = PrefsHelper.getInstance(this).getString("isSignedIn")
                    val userName = PrefsHelper.getInstance(this).getString("username")
                    if ("true" == isSignedIn) {
                        this.startActivity(Intent(this, SettingsActivity::class.java)
                                .putExtra("username", userName))
                    } else {
                        this.startActivity(Intent(this,
                                LoginActivity::class.java).putExtra("isFrom", LoginActivity.fromIndex))
                    }
                }
            }

            R.id.btnEntryLong -> {
                this.startActivity(Intent(this, MainActivity::class.java))
            }
            R.id.btnEntryShort -> {
                this.startActivity(Intent(this, PhraseActivity::class.java))
            }
        }
    }

    /**
     * 折叠/展开方言类别

     * @param isFolded 是否折叠
     */
    private fun toggleCategory(isFolded: Boolean) {
        // Animates the panel height between 0 and collapsedHeight over 500 ms. The parameter is
        // the state before the toggle and shadows the field. Both flags change only on the last
        // frame, so isAnimating blocks re-entry meanwhile. With collapsedHeight 600 and true, the
        // height runs 0 to 600, the cover appears and isFolded becomes false.
        if (isAnimating) return
        isAnimating = true
        var start = 0
        var end = 0
        if (isFolded) {
            icategoryArrow.setImageResource(R.drawable.ic_arrow_unfolded)
            start = 0
            end = this@IndexActivity.collapsedHeight
        } else {
            icategoryArrow.setImageResource(R.drawable.ic_arrow_folded)
            start = this@IndexActivity.collapsedHeight
            end = 0


        }
        // If collapsedHeight is still 0 because no layout has happened, both directions animate 0
        // to 0 and only the flags change.
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            val layoutParams = icollapsibleLinearLayout.layoutParams
            layoutParams.height = value
            // Assigning the params back makes the view request a new layout, so each frame's
            // height takes effect.
            icollapsibleLinearLayout.layoutParams = layoutParams
            // The end is detected by the frame whose fraction reaches 1, not by an end listener.
            if (animation.animatedFraction == 1f) {
                this@IndexActivity.isAnimating = false
                // Uses the pre-toggle value: an opening run (true) shows the cover and a closing
                // run hides it.
                idarkCover.visibility = if (isFolded) View.VISIBLE else View.GONE
                this@IndexActivity.isFolded = !isFolded
            }

        }
        animator.duration = 500
        animator.start()

    }

    override fun setPresenter(presenter: IndexContract.Presenter?) {
        // A null presenter throws here; otherwise the root categories and the banner menus are
        // requested at once.
        this.presenter = presenter!!
        this.presenter!!.loadCategory("-1", "", 0)
        this.presenter!!.loadMenus()
    }

    /**
     * Tab index equals level (0–2). When no tab exists yet for the level (tabCount == level), a
     * "请选择" tab holding the children in its tag is added. The tab before it takes the picked name,
     * and the code falls through to select it and load the rows. When the tab already exists, it
     * is reselected and given the new children, then the method returns early. At level 0 only the
     * tag is replaced.
     */
    override fun showChildMenus(child: List<DialectCategoryMenu.BizBean.ChildBean>, name: String, level: Int, parentCode: String) {
        val tabView = LayoutInflater.from(this).inflate(R.layout.item_tab, null)
        tabView.findViewById<TextView>(R.id.text).text =  "请选择"
        val tabLayout = iheadTabLayout
        var tab = tabLayout.newTab().setCustomView(tabView).setTag(child)
        when(level){
            0 -> {
                if (iheadTabLayout.tabCount == 0) {
                    tabLayout.addTab(tab)
                } else {
                    tabLayout.getTabAt(level)?.setTag(child)
                    return
                }
            }
            1 -> {
                // Example: the user picks "X" on tab 0, and the presenter calls with level 1 while
                // tabCount is 1. A second tab is added, tab 0 is relabelled "X", and the new tab
                // is selected below.
                if (iheadTabLayout.tabCount == 1) {
                    tabLayout.addTab(tab)
                    var first = tabLayout.getTabAt(level - 1)?.customView?.findViewById<TextView>(R.id.text)
                    first?.text = "$name"
                } else {
                    // select() runs onTabSelected, which loads the tab's old tag. The setData
                    // right after it shows the new list, and it also covers the case where the tab
                    // was already selected and the listener does not fire.
                    tabLayout.getTabAt(level)?.select()
                    menuAdapter?.setData(child, level)
                    var first = tabLayout.getTabAt(level - 1)?.customView?.findViewById<TextView>(R.id.text)
                    first?.text =  "${name}"
                    tabLayout.getTabAt(level)?.setTag(child)
                    return
                }
            }
            2 -> {
                if (iheadTabLayout.tabCount == 2) {
                    tabLayout.addTab(tab)
                    var first = tabLayout.getTabAt(level - 1)?.customView?.findViewById<TextView>(R.id.text)
                    first?.text = "$name"
                } else {
                    tabLayout.getTabAt(level)?.select()
                    var first = tabLayout.getTabAt(level - 1)?.customView?.findViewById<TextView>(R.id.text)
                    first?.text = "$name"
                    tabLayout.getTabAt(level)?.setTag(child)
                    menuAdapter?.setData(child, level)
                    return
                }
            }
        }

        // Reached only when a tab was just added; selecting it lets onTabSelected highlight it and
        // scroll, and setData loads the rows directly.
        tabLayout.getTabAt(level)?.select()
        menuAdapter?.setData(child, level)
    }


    override fun showMenus(menus: MutableList<IndexMenu>?) {
        // Keeps the same list that feeds the banner images, so a banner position indexes straight
        // into menus.
        this.menus = menus
        ibanner.setImageLoader(IndexMenu.ImImageLoader())
                .setImages(menus)
                .start()
    }



    private fun setupTabListener() {

        iheadTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Colours the tabs, shows the children stored in the tab's tag, and scrolls to the row
            // picked earlier at that level, or to the top when that level's slot is -1.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                highlightTab(tab!!.position)
                // The cast relies on showChildMenus having put the children list in every tab's
                // tag.
                menuAdapter?.setData(tab.tag as MutableList<DialectCategoryMenu.BizBean.ChildBean>, tab.position)
                val layoutManager = imenuRecycler.layoutManager as LinearLayoutManager
                var position = selectedPositions[tab.position]
                if (position == -1){
                    position = 0
                }
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        })
    }

    /**
     * Paints every tab black, then paints only the tab at number blue; an index past the last tab
     * leaves all of them black.
     */
    private fun highlightTab(number: Int) {
        val tabLayout = iheadTabLayout
        val tabCount = tabLayout.tabCount
        for (index in 0 until tabCount) {
            tabLayout.getTabAt(index)?.customView?.findViewById<TextView>(R.id.text)?.setTextColor(Color.BLACK)
            if (index == number) {
                tabLayout.getTabAt(index)?.customView?.findViewById<TextView>(R.id.text)?.setTextColor(Color.parseColor("#5575C8"))
            }
        }

    }



    /**
     * Starting at 0 makes the first back press always show the toast.
     */
    private var lastBackPressTime: Long = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a category chosen and the panel open, back only folds the panel. Every back
            // press is consumed and never finishes this activity.
            if (hasCategory && !isFolded) {
                toggleCategory(isFolded)
                return true
            } else {
                // 一秒内连按两次返回键回到桌面
                if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                    Toast.makeText(this, "再按一次返回桌面", Toast.LENGTH_SHORT).show()
                    lastBackPressTime = System.currentTimeMillis()
                    return true
                } else {
                    val startMain = Intent(Intent.ACTION_MAIN)
                    startMain.addCategory(Intent.CATEGORY_HOME)
                    startActivity(startMain)
                    return true
                }

            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Inject
    lateinit var indexPresenter: IndexPresenter

    private var presenter: IndexContract.Presenter? = null

    /**
     * Full height of the open panel, set once by the first-layout listener through
     * setCollapsedHeight.
     */
    private var collapsedHeight: Int = 0

    private var menuAdapter: CategoryAdapter? = null

    private var hasCategory: Boolean = false

    private var isAnimating: Boolean = false

    private var isFirstVisit: Boolean = true

    private var menus: MutableList<IndexMenu>? = null
    private val TAG = IndexActivity::class.java.simpleName

    override fun OnBannerClick(position: Int) {
        // Passes null when menus has not been loaded yet.
        presenter?.onMenuClick(menus?.get(position), this)
    }


    //判断当前的状态是否是展开图标
    private var isFolded: Boolean = true

    // 每一级选中的位置，-1 表示未选中
    private val selectedPositions = arrayOf(-1, -1, -1)

    /**
     * Cuts off tabs deeper than the picked level and resets their slots. At level 1, tab 0 takes
     * the name and tabs 1 and 2 go. At level 2, tab 2 goes and tab 1 reads "请选择" again. Any other
     * level changes nothing.
     */
    override fun showCategory(ctg: String, level: Int) {
        val tabLayout = iheadTabLayout
        var count = tabLayout.tabCount

        if (level == 1) {
            //清空二级和三级数据
            tabLayout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.text)?.text = "$ctg"

            if (count == 2) {
                tabLayout.removeTabAt(count - 1)
                selectedPositions[1] = -1
            } else if (count == 3) {
                // The higher index is removed first; removing tab 1 first would shift tab 2 down
                // to index 1, and removeTabAt(2) would then miss.
                tabLayout.removeTabAt(2)
                tabLayout.removeTabAt(1)
                selectedPositions[2] = -1
                selectedPositions[1] = -1
            }
        } else if (level == 2) {
            //清空三级数据
            if (count == 3) {
                tabLayout.removeTabAt(count - 1)
                tabLayout.getTabAt(1)?.customView?.findViewById<TextView>(R.id.text)?.text = "请选择"
                selectedPositions[2] = -1
            } else if (count == 2) {
                tabLayout.getTabAt(1)?.customView?.findViewById<TextView>(R.id.text)?.text = "请选择"
            }
        }
    }

    override fun showTitle(ctg: String, parentCode: String) {
        // Passing false makes toggleCategory run a closing animation and leave isFolded true. The
        // chosen code and name are then saved and shown in the bar.
        this.toggleCategory(false)
        hasCategory = true
        icategory.text = ctg
        icategory.tag = parentCode
        saveDialectCodeAndCategory(parentCode, ctg)
    }

    /**
     * Shows one level's children as rows; level picks which slot of selectedPositions marks the
     * selected row, and it changes only through setData.
     */
    inner class CategoryAdapter(private var children: List<DialectCategoryMenu.BizBean.ChildBean>?, private var initialLevel: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // A null list gives zero rows, so bindItem is never asked to bind from it.
            return this.children?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            this.bindItem(holder as ChildViewHolder, position)
        }

        /**
         * Marks the row matching selectedPositions[level]. A click records the row, clears the
         * next level if the choice changed, rebinds, and asks the presenter for the next level by
         * the child's code.
         */
        fun bindItem(holder: ChildViewHolder, position: Int) {
            val child = this.children
            if (child == null || child.size == 0)
                return
            holder.nameView.text = child[position].name
            // Rows are recycled, so colour and check are reset before the selected row is
            // highlighted again.
            holder.checkView.visibility = View.GONE
            holder.nameView.setTextColor(Color.BLACK)
            if (position == selectedPositions[level]) {
                holder.checkView.visibility = View.VISIBLE
                holder.nameView.setTextColor(Color.parseColor("#5575C8"))
            }

           holder.itemView.setOnClickListener{
                // 选中项变化时清除下一级的选中状态
                if (selectedPositions[level] != position){
                    // Level 2 is the last one; slot 3 does not exist in the three-element array.
                    if (level != 2){
                        selectedPositions[level + 1] = -1
                    }
                }
                selectedPositions[level] = position
                holder.nameView.setTextColor(Color.parseColor("#5575C8"))
                holder.checkView.visibility = View.VISIBLE
                // Rebinding every row clears the highlight from the previously selected row.
                notifyDataSetChanged()
                presenter!!.loadCategory(children!![position].code, children!![position].name, level + 1)

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return this.createHolder(parent, viewType)
        }


        fun createHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_area, parent, false)
            return ChildViewHolder(view)
        }

        var level = 0
            private set

        inner class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameView: TextView
            val checkView : ImageView
            init {
                nameView = view.findViewById(R.id.item_name) as TextView
                checkView = view.findViewById(R.id.check) as ImageView
            }
        }

        fun setData(child: List<DialectCategoryMenu.BizBean.ChildBean>?, level: Int) {
            // Level and list are replaced together, so bindItem reads the selection slot of the
            // level being shown.
            this.level = level
            this.children = child
            notifyDataSetChanged()
        }
    }


    /**
     * Called from the first-layout listener in setupCollapsible with the panel's measured height.
     */
    fun setCollapsedHeight(height: Int) {
        this.collapsedHeight = height
    }
}
