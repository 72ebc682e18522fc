/*
 * Shows a TV channel detail screen: a header with the channel description, a follow button and a
 * row of year tabs, a paged list of the channel's videos, and a player that moves between the
 * header slot and a fixed top frame as the list scrolls. Pages travel loadPage → BeanRequest →
 * postExecut, which drops duplicates, and then to loadComplete or loadFail. The first response
 * binds the channel config and starts its first item. A year tap resets the pager and reloads;
 * isRefreshing, isFirstPage and selectedYear decide whether old rows are cleared and late
 * responses dropped. A list tap rebinds the player, and the comment screens and statistics read
 * the item bound at that moment.
 */
package com.tortemex.news2.activity

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.R
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.CommentParamBean
import com.tortemex.news2.bean.IfengTvListBean
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.bean.statistics.ActionStatistic
import com.tortemex.news2.bean.statistics.PageStatistic
import com.tortemex.news2.bean.statistics.PageStatisticBean
import com.tortemex.news2.channel.ChannelRecyclerAdapter
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.comment.NormalCommentWriteFragment
import com.tortemex.news2.comment.new_comment.CommentListFragment
import com.tortemex.news2.comment.new_comment.CommentNewItemBean
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.GalleryListRecyclingImageView
import com.tortemex.news2.widget.IfengBottomToolbar
import com.tortemex.news2.widget.LoadableViewWrapper
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.jaltavia.loader.Request
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView
import com.jaltavia.view.recyclerview.RecyclerOnItemClickListener
import java.util.LinkedList
import unnamed.AppConfig
import unnamed.NumberFormatUtil
import unnamed.BeanRequest
import unnamed.ChannelItemRenderUtil
import unnamed.ImageViewCleaner
import unnamed.IfengLogger
import unnamed.VideoVisibilityListener
import unnamed.NetworkUtils
import unnamed.ContentParser
import unnamed.ApiUrls
import unnamed.InfoFlowRecorder
import unnamed.ScreenUtil
import unnamed.SubscriptionManager
import unnamed.ToastHelper
import unnamed.UrlUtil
import unnamed.VideoHelper
import unnamed.VideoUtils
import unnamed.PlayDurationStats
import unnamed.VideoPlayerView

/**
 * Implements the click, player state, controller, pull-refresh and item-click listener interfaces
 * itself, so the views and the player call back into this activity; many of those callbacks are
 * empty here.
 */
@NBSInstrumented
class IfengTvDetailActivity : IfengListLoadableActivity<IfengTvListBean>(),
        View.OnClickListener,
        VideoVisibilityListener,
        VideoPlayerView.PlayerListener,
        BaseMediaController.VideoControllerListener,
        PullRefreshRecyclerView.OnRefreshListener, RecyclerOnItemClickListener.ItemClickCallback {

    /**
     * Either a full URL or a bare id; buildPageUrl checks which and builds the request URL from
     * it.
     */
    private var url: String? = null
    /**
     * The channel's id, or empty when no channel extra was given; it fills both channelId and
     * commentVerify in the comment parameters.
     */
    private var channelId: String = ""
    /**
     * Passed unchanged to CommentListFragment when the comment list opens.
     */
    private var channel: Channel? = null
    private var adapter: ChannelRecyclerAdapter? = null
    private var itemClickListener: RecyclerOnItemClickListener? = null

    /**
     * setContentView must run before initViews, because every setup step looks views up with !!
     * and would throw on a missing layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        ScreenUtil.setStatusBar(this@IfengTvDetailActivity, pageType, false)
        setContentView(R.layout.activity_ifeng_tv_detail)
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The channel extra is cast straight to Channel, so an extra of another type throws
     * ClassCastException; with no extra, channel stays null and channelId becomes empty.
     */
    public override fun initIntentData() {
        super.initIntentData()
        url = getExtra("extra.com.ifeng.news2.url") as String?
        channel = if (getExtra("extra.com.ifeng.news2.channelId") != null) getExtra("extra.com.ifeng.news2.channelId") as Channel else null
        channelId = channel?.id ?: ""
    }

    /**
     * Playback restarts only if onPause saw the player playing. Rotation is switched back on here
     * because onPause switches it off, and the list is redrawn on each return.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        if (wasPlayingOnPause) {
            playerLayout?.startPlayer()
        }
        playerLayout?.mediaController?.setOpenRotation(true)
        adapter?.notifyDataSetChanged()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * The order matters: setupStatusBarLayout fills videoHeight, statusBarHeight and videoScale
     * for the scroll listener, and setupRecyclerView inflates headerView, which setupTopVideoSize
     * then reads.
     */
    private fun initViews() {
        setupStatusBarLayout()
        setupRecyclerView()
        initClickListeners()
        setupTopVideoSize()
    }

    /**
     * Taps on all four views go to onClick, which picks the action by view id.
     */
    private fun initClickListeners() {
        val viewList: List<View> = listOf(
                findViewById<View>(R.id.img_back)!!,
                findViewById<View>(R.id.comment_num)!!,
                findViewById<View>(R.id.comment_num_wraper)!!,
                findViewById<View>(R.id.bottom_writer_comment)!!
        )
        for (v in viewList) {
            v.setOnClickListener(this)
        }
    }

    /**
     * The top frame gets the full screen width and a height of width / 1.7777778; for example, a
     * width of 1080 gives 607.5, cut to 607 by toInt.
     */
    private fun setupTopVideoSize() {
        VideoHelper.setClipChildren(headerView?.findViewById<ViewGroup>(R.id.tv_player_frame_wrapper), false)
        val width = ScreenUtil.getScreenWidth(this@IfengTvDetailActivity)
        val height = width / 1.7777778f
        val params = findViewById<FrameLayout>(R.id.frame_top_video)!!.layoutParams as RelativeLayout.LayoutParams
        params.width = width
        params.height = height.toInt()
        findViewById<FrameLayout>(R.id.frame_top_video)!!.layoutParams = params
    }

    /**
     * Filled once by setupStatusBarLayout and read by the scroll listener's thresholds.
     */
    private var statusBarHeight = 0
    private var videoHeight = 0

    /**
     * Gives the top bar the status bar's height plus 36dp, and uses 22dp when the system reports
     * no status bar height. It also computes videoScale = (screenWidth - 15dp) / screenWidth -
     * 0.01. For example, with a width of 1080 and 15dp at 45px: 1035 / 1080 = 0.958, minus 0.01
     * gives 0.948.
     */
    private fun setupStatusBarLayout() {
        statusBarHeight = ScreenUtil.getStatusBarHeight(this@IfengTvDetailActivity)
        videoHeight = ScreenUtil.dip2px(this@IfengTvDetailActivity, 196f) // 视频固定高度
        val titleHeight = ScreenUtil.dip2px(this@IfengTvDetailActivity, 36f)
        if (statusBarHeight <= 0) {
            statusBarHeight = ScreenUtil.dip2px(this@IfengTvDetailActivity, 22f)
        }
        val layout = findViewById<RelativeLayout>(R.id.rl_top_container)
        val params = layout!!.layoutParams
        params.height = statusBarHeight + titleHeight
        findViewById<RelativeLayout>(R.id.rl_top_container)!!.layoutParams = params
        val statusBarParams = findViewById<View>(R.id.view_status_bar)!!.layoutParams
        statusBarParams.height = statusBarHeight
        findViewById<View>(R.id.view_status_bar)!!.layoutParams = statusBarParams

        val screenWidth = ScreenUtil.getScreenWidth(this@IfengTvDetailActivity)
        val paddingRight = ScreenUtil.dip2px(this@IfengTvDetailActivity, 15f)
        videoScale = (screenWidth - paddingRight) / screenWidth.toFloat() - 0.01f
    }

    /**
     * Puts the loading view just below the visible part of the header: header height minus how far
     * it has scrolled up. A 600px header scrolled to top = -200 gives a margin of 400. Nothing
     * changes while headerView is still null.
     */
    private fun updateLoadStateMargin() {
        val loadStateView = findViewById<LoadableViewWrapper>(R.id.load_state_view)
        val params = loadStateView!!.layoutParams as RelativeLayout.LayoutParams
        val headerView = headerView
        if (headerView != null) {
            params.topMargin = headerView.height - Math.abs(headerView.top)
            findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.layoutParams = params
        }
    }

    /**
     * Pull-to-refresh is off and 37 offscreen rows are cached. The adapter starts with an empty
     * list, and the pager is attached before the first page is requested.
     */
    private fun setupRecyclerView() {
        findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.setOnRetryListener(this@IfengTvDetailActivity)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setHasFixedSize(true)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setPullRefreshEnable(false)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setListViewListener(this@IfengTvDetailActivity)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setItemViewCacheSize(37)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setLayoutManager(LinearLayoutManager(this@IfengTvDetailActivity))
        adapter = ChannelRecyclerAdapter(this@IfengTvDetailActivity, channelInfo)
        adapter?.setItems(ArrayList<ChannelItemBean>())
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setAdapter(adapter)
        val pager = getPager()
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setPager(pager)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setTriggerMode(0)
        // the first page: the pager asks loadPage for page 1 (later ones when the list's end shows)
        pager.loadNextPage()

        // Routes row taps to onItemClick2.
        itemClickListener = RecyclerOnItemClickListener(this@IfengTvDetailActivity, findViewById<PullRefreshRecyclerView>(R.id.recycle_view), this@IfengTvDetailActivity)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.addOnItemTouchListener(itemClickListener!!)

        // This listener moves the player between the header and the top frame.
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.addOnScrollListener(scrollListener)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.tailLoadingStateView.setBackgroundColor(resources.getColor(R.color.day_ffffff_night_222226))
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.tailLoadingStateView.setBackgroundColor(resources.getColor(R.color.day_ffffff_night_222226))

        // The header is added after the adapter and pager are in place; its divider background
        // follows the night mode setting.
        headerView = View.inflate(this@IfengTvDetailActivity, R.layout.layout_ifeng_tv_header, null)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.addHeaderView(headerView)
        headerView?.let {
            val lineView = it.findViewById<View>(R.id.view_line)
            lineView?.setBackgroundResource(if (AppConfig.isNightMode) { R.drawable.ifeng_tv_top_header_dark_bg }  else { R.drawable.ifeng_tv_top_header_bg })
        }
    }


    /**
     * Set by reload. The next loadComplete clears the old rows once, and postExecut skips
     * de-duplication meanwhile, since those rows are about to go.
     */
    private var isRefreshing = false
    // the loading view shows the retry state when a load fails
    private var isShowLoadState = true
    /**
     * Only the first successful response binds the channel config and starts the first video.
     */
    private var isFirstResponse = true
    /**
     * Stays true until the first year switch. After that, loadComplete accepts only responses
     * whose year parameter equals selectedYear.
     */
    private var isFirstPage = true

    /**
     * A null config hides both the description block and the year row. Otherwise it fills the
     * header, the adapter's channel id, staticId and followId, and sets the follow icon from the
     * stored subscription state. Both branches end by reporting a non-playing page statistic.
     */
    private fun bindChannelConfig(channelConfig: IfengTvListBean.IfengTvData.ChConfigBean?) {
        if (channelConfig == null) {
            findViewById<RelativeLayout>(R.id.rl_desc_container)!!.visibility = View.GONE
            findViewById<HorizontalScrollView>(R.id.horizon_scroll)!!.visibility = View.GONE
        } else {
            val click: View.OnClickListener = this
            findViewById<ImageView>(R.id.img_expand)!!.setOnClickListener(click)
            findViewById<ImageView>(R.id.img_follow)!!.setOnClickListener(click)
            findViewById<RelativeLayout>(R.id.rl_desc_container)!!.visibility = View.VISIBLE
            findViewById<GalleryListRecyclingImageView>(R.id.img_bg)!!.setImageUrl(channelConfig.backgroundImg)
            setDescription(channelConfig.intro)
            findViewById<TextView>(R.id.txt_title)!!.text = channelConfig.chname
            channelInfo.id = channelConfig.staticId

            adapter?.setChannelId(channelConfig.staticId)
            // staticId is later the page statistic id and the ref in every video report.
            staticId = channelConfig.staticId.toString() + ""

            followId = channelConfig.followid.toString() + ""
            updateFollowIcon(SubscriptionManager.isSubscribed(followId, ""))

            if (channelConfig.schedule == null) {
                findViewById<HorizontalScrollView>(R.id.horizon_scroll)!!.visibility = View.GONE
            } else {
                // A null or empty year list hides the year row.
                if (channelConfig.schedule?.year.isNullOrEmpty()) {
                    findViewById<HorizontalScrollView>(R.id.horizon_scroll)!!.visibility = View.GONE
                } else {
                    // schedule and its year list were checked just above. currentYear falls back
                    // to empty, and addTimeViews then highlights the first tab.
                    val years = channelConfig.schedule!!.year!!
                    selectedYear = channelConfig.schedule!!.currentYear ?: ""
                    findViewById<HorizontalScrollView>(R.id.horizon_scroll)!!.visibility = View.VISIBLE
                    addTimeViews(years)
                }
            }
        }
        reportPageStatistic(false)
    }

    /**
     * Keeps the full description so the expand button can show it after it has been shortened.
     */
    private var descText: String = ""
    private var maxLines = 2

    /**
     * Shows the whole text when it fits in maxLines lines. Otherwise it shows a shortened text
     * ending in "..." plus the expand button. Empty or null text hides the whole description
     * block.
     */
    private fun setDescription(text: String?) {
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.txt_desc)!!.text = ""
            findViewById<RelativeLayout>(R.id.rl_desc_container)!!.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_desc_container)!!.visibility = View.VISIBLE
            descText = text
            val paint = findViewById<TextView>(R.id.txt_desc)!!.paint
            // measuredWidth is 0 until the view has been measured; until then the full text is
            // shown and the shortening runs again once the view has a width.
            val width = findViewById<TextView>(R.id.txt_desc)!!.measuredWidth - findViewById<TextView>(R.id.txt_desc)!!.paddingLeft - findViewById<TextView>(R.id.txt_desc)!!.paddingRight
            if (width <= 0) {
                findViewById<ImageView>(R.id.img_expand)!!.visibility = View.GONE
                findViewById<TextView>(R.id.txt_desc)!!.text = text
                findViewById<TextView>(R.id.txt_desc)!!.let { tv ->
                    tv.post { if (tv.measuredWidth - tv.paddingLeft - tv.paddingRight > 0) setDescription(text) }
                }
                return
            }
            // Lays the text out with the TextView's own paint, width, spacing and font padding, so
            // the line count matches what the view would show.
            var staticLayout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, findViewById<TextView>(R.id.txt_desc)!!.lineSpacingMultiplier, findViewById<TextView>(R.id.txt_desc)!!.lineSpacingExtra, findViewById<TextView>(R.id.txt_desc)!!.includeFontPadding)
            if (staticLayout.lineCount > maxLines) {
                findViewById<ImageView>(R.id.img_expand)!!.visibility = View.VISIBLE
                // offset is the summed pixel width of the first maxLines lines; for example, lines
                // of 300 and 280px give 580.
                var nums = maxLines // lines
                var offset = 0
                for (i in 0..nums - 1) {
                    offset += staticLayout.getLineWidth(i).toInt()
                }
                // Starts at the character after the last allowed line. The loop steps back one
                // character at a time until the prefix plus "..." measures no wider than offset on
                // a single line.
                var index = staticLayout.getLineEnd(nums - 1)
                // shorten the text until it fits into the first lines together with the ellipsis
                do {
                    index--
                    val subText = text.substring(0, index) + "..."
                } while (paint.measureText(subText) > offset)
                // Drops two more characters before adding the ellipsis, leaving room beside the
                // button.
                val result = text.substring(0, index - 2) + "..."
                findViewById<TextView>(R.id.txt_desc)!!.text = result
            } else {
                findViewById<ImageView>(R.id.img_expand)!!.visibility = View.GONE
                findViewById<TextView>(R.id.txt_desc)!!.text = text
            }
        }
    }

    /**
     * Builds one tab per year. The tab equal to selectedYear is highlighted, or the first tab when
     * selectedYear is not in the list; for example, years [2023, 2022] with selectedYear ""
     * highlight 2023.
     */
    private fun addTimeViews(years: List<String>) {
        val container = findViewById<LinearLayout>(R.id.time_container)
        container!!.removeAllViews()

        val containsYear = years.contains(selectedYear)

        for (i in 0..years.size - 1) {
            val view = LayoutInflater.from(this@IfengTvDetailActivity).inflate(R.layout.item_ifeng_time_view, findViewById<LinearLayout>(R.id.time_container), false)
            val textView = view as TextView
            textView.text = years[i]
            if (containsYear && years[i].equals(selectedYear) || !containsYear && i == 0) {
                styleTimeViewColor(textView, true)
            } else {
                styleTimeViewColor(textView,
                        false)
            }
            val params = textView.getLayoutParams() as LinearLayout.LayoutParams
            // The first tab gets a 15dp left margin and later tabs 6dp.
            if (i == 0) {
                params.leftMargin = ScreenUtil.dip2px(this, 15.0f)
            } else {
                params.leftMargin = ScreenUtil.dip2px(this, 6.0f)
            }
            textView.layoutParams = params
            // Copies the outer index, because the click handler's own loop reuses the name i.
            val clickedIndex = i

            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    NBSActionInstrumentation.onClickEventEnter(v, this)
                    // reset all textviews
                    val childCount = findViewById<LinearLayout>(R.id.time_container)!!.childCount
                    for (i in 0..childCount - 1) {
                        var tv = findViewById<LinearLayout>(R.id.time_container)!!.getChildAt(i) as TextView
                        if (i != clickedIndex) {
                            styleTimeViewColor(tv, false)
                        } else {
                            styleTimeViewColor(tv, true)
                            // Inside this branch i equals clickedIndex, so this stores the tapped
                            // year.
                            selectedYear = years[i]
                            reload()
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
            container!!.addView(textView)
        }
    }

    /**
     * A selected tab gets the gold colour, bold text and a day or night background; an unselected
     * tab gets grey, normal text and no background.
     */
    private fun styleTimeViewColor(textView: TextView, selected: Boolean) {
        val selectColor = if (selected) resources.getColor(R.color.day_D6AB56_night_AA8F59) else resources.getColor(R.color.day_4D4D4D_night_A6A6AD)
        var bg = if (AppConfig.isNightMode) { resources.getDrawable(R.drawable.ifeng_tv_time_dark_bg) }  else { resources.getDrawable(R.drawable.ifeng_tv_time_bg) }
        if (!selected) bg = null
        textView.setTextColor(selectColor)
        textView.typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
        textView.setBackgroundDrawable(bg)
    }

    /**
     * Sent as the year parameter of every page request; while empty, the request carries "year="
     * with no value.
     */
    private var selectedYear: String = ""
    /**
     * Handed to the adapter when it is created; its id is filled in later from the channel config.
     */
    private val channelInfo: Channel = Channel()

    /**
     * The flags are set before the request, so the reply clears the old rows and replies for other
     * years are dropped. The loading view is placed below the header and shown, then page 1 of the
     * selected year is requested directly.
     */
    private fun reload() {
        isRefreshing = true
        isShowLoadState = true
        isFirstPage = false
        resetPager()
        updateLoadStateMargin()
        findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.visibility = View.VISIBLE
        findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.showLoading()

        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setFooterState(3)
        loadPage(1, selectedYear)
    }

    /**
     * Dispatches by view id; ids not listed here do nothing.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        if (v != null) {
            when (v.id) {
                R.id.img_back -> {
                    onBackPressed()
                }
                R.id.img_expand -> {
                    // Shows the full text once; nothing here collapses it again.
                    findViewById<ImageView>(R.id.img_expand)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.txt_desc)!!.text = descText
                }
                R.id.bottom_writer_comment -> {
                    showCommentWriteDialog(false)
                }
                R.id.comment_num, R.id.comment_num_wraper -> {
                    // With no bound video there are no comment parameters, so the tap is ignored.
                    if (channelItemBean == null) {
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    }
                    val screenWidth = ScreenUtil.getScreenWidth(this@IfengTvDetailActivity)
                    // part of the screen left below the video for the comment list
                    val heightRatio = 1 - (ScreenUtil.getWindowTopInset(this@IfengTvDetailActivity) + screenWidth / 1.7777778f - 25) * 1f / ScreenUtil.getScreenHeight(this@IfengTvDetailActivity)

                    val f = CommentListFragment.newInstance(channel, buildCommentParam(), heightRatio, "")
                    // The player is paused before the list opens and resumes when the list is
                    // dismissed.
                    f.setDismissListener(object : CommentListFragment.DismissListener {
                        override fun onDialogDismissed() {
                            playerLayout?.startPlayer()
                        }
                    })
                    playerLayout?.pausePlayer()
                    f.show(supportFragmentManager, "comment")
                }
                R.id.img_follow -> {
                    toggleSubscribe()
                }
                else -> {

                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Rebuilt on every call to showCommentWriteDialog.
     */
    private var commentWriteFragment: NormalCommentWriteFragment? = null
    /**
     * Reset from the bound item's commentsall on each bind and raised by one for each comment
     * published here.
     */
    private var commentCount = 0

    /**
     * toEmoji opens the writer straight on the emoji panel; without a network only a toast is shown.
     */
    fun showCommentWriteDialog(toEmoji: Boolean) {
        if (!NetworkUtils.isNetworkAvailable()) { // 判断是否有网络
            ToastHelper.getInstance(this@IfengTvDetailActivity).showNetworkError()
        } else {
            // The reply fields are cleared so the writer posts a top-level comment. With no bound
            // item, buildCommentParam returns null and the bundle carries null.
            commentWriteFragment = NormalCommentWriteFragment()
            var args = Bundle()
            val param = buildCommentParam()
            param?.replyingComment = null
            param?.newReplyComment = null
            param?.writeCommentTag = StatisticUtil.TagId.t56.toString()
            args.putSerializable("comment_param_bean", param)
            args.putBoolean("to_emoji", toEmoji)
            val pageStatisticBean = PageStatisticBean()
            pageStatisticBean.ref = channelItemBean?.staticId
            args.putSerializable("action.com.ifeng.new2.page.statistic.bean", pageStatisticBean)
            commentWriteFragment?.setCallback(object : NormalCommentWriteFragment.CommentWriteCallback {
                fun onCancel() {

                }

                override fun onPublishFailed(errCode: Int, message: String) {

                }

                // Pre-increment: a count of 9 shows 10 after a publish.
                override fun onCommentPublished(commentItemBean: CommentNewItemBean) {
                    findViewById<TextView>(R.id.comment_num)!!.text = NumberFormatUtil.format(++commentCount)
                }

                // Resumes the video the writer paused.
                override fun onDismissed() {
                    playerLayout?.startPlayer()
                }

                fun onShow() {
                    playerLayout?.pausePlayer()
                }
            })
            commentWriteFragment?.arguments = args
            commentWriteFragment?.show(supportFragmentManager, "comment")
        }
    }

    /**
     * The video item bound to the player; only bindChannelItem assigns it, and comments and
     * statistics read it.
     */
    var channelItemBean: ChannelItemBean? = null
        private set

    /**
     * Returns null when no item is bound. src is the item's subscribe category id, or null without
     * a subscribe block.
     */
    private fun buildCommentParam(): CommentParamBean? {
        var cat: String?
        if (channelItemBean == null) {
            return null
        } else {
            cat = if (channelItemBean?.subscribe != null) {
                channelItemBean?.subscribe?.getCateid()
            } else {
                null
            }
            val builder = CommentParamBean.newCommentParamBean()
            val bean = builder.articleId(channelItemBean?.id)
                    .articleType(StatisticUtil.ArticleType.PHVIDEO.abbreviation)
                    .articleUrl(channelItemBean?.link?.getUrl())
                    .title(channelItemBean?.title)
                    .commentURL(channelItemBean?.commentsUrl)
                    .channelId(channelId)
                    .commentVerify(channelId)
                    .staID(channelItemBean?.staticId)
                    .recomToken(channelItemBean?.recomToken)
                    .simID(channelItemBean?.simId)
                    .src(cat)
                    .addPageType(StatisticUtil.StatisticPageType.sv.toString())
                    .addRefShowType(InfoFlowRecorder.getPicMode(channelItemBean))
                    .addRefType(ChannelItemRenderUtil.mapReferType(channelItemBean?.reftype))
                    .addDocThumbnail(channelItemBean?.thumbnail)
                    .build()
            return bean
        }
    }

    /**
     * Horizontal scale that the scroll listener animates between; computed in
     * setupStatusBarLayout.
     */
    private var videoScale = 1.0f

    /**
     * Scales only the X axis from start to end around the view's centre, with Y fixed at 1;
     * fillAfter keeps the end scale once the animation finishes.
     */
    private fun scaleView(v: View?, start: Float, end: Float, duration: Long) {
        if (v != null) {
            val animation = ScaleAnimation(start, end, 1f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = duration
            animation.fillAfter = true
            v.startAnimation(animation)
        }
    }

    /**
     * Reads the current state, then unsubscribes or subscribes. On success it rereads the state,
     * updates the icon, logs btnset or unbtnset and broadcasts UPDATE_FOLLOWNUM inside the app. On
     * failure nothing changes, so the icon keeps its old state.
     */
    private fun toggleSubscribe() {
        var isFollow = SubscriptionManager.isSubscribed(followId, "")
        val callback: SubscriptionManager.SubscribeCallback = object : SubscriptionManager.SubscribeCallback {
            override fun onSuccess() {
                isFollow = SubscriptionManager.isSubscribed(followId, "subscription_ifeng_tv")
                var type: StatisticUtil.StatisticRecordAction
                if (isFollow) {
                    updateFollowIcon(true)
                    type = StatisticUtil.StatisticRecordAction.btnset
                } else {
                    updateFollowIcon(false)
                    type = StatisticUtil.StatisticRecordAction.unbtnset
                }
                ActionStatistic.newActionStatistic()
                        .addId(followId)
                        .addType(type)
                        .addPty(StatisticUtil.StatisticPageType.video.toString())
                        .start()
                // Sent through LocalBroadcastManager, so only receivers in this app process get
                // it.
                val intent = Intent("android.intent.action.UPDATE_FOLLOWNUM")
                LocalBroadcastManager.getInstance(this@IfengTvDetailActivity).sendBroadcast(intent)
            }

            override fun onFailure() {

            }
        }
        if (isFollow) {
            SubscriptionManager.unsubscribe(followId, "subscription_ifeng_tv", callback) // 取消关注
        } else {
            SubscriptionManager.subscribe(this@IfengTvDetailActivity, followId, false, "subscription_ifeng_tv", callback, false)
        }
    }

    private fun updateFollowIcon(followed: Boolean) {
        if (followed) { // 是关注状态
            findViewById<ImageView>(R.id.img_follow)!!.setImageResource(R.drawable.ifeng_tv_has_follow)
        } else {
            findViewById<ImageView>(R.id.img_follow)!!.setImageResource(R.drawable.ifeng_tv_follow)
        }
    }

    /**
     * Called by the pager. It starts the request for the selected year, then returns whatever the
     * base class returns for the same page.
     */
    override fun loadPage(page: Int, pageSize: Int): Boolean {
        loadPage(page, selectedYear)
        return super.loadPage(page, pageSize)
    }

    /**
     * Requests go at high priority with the cache off; an empty URL shows the retry state instead.
     */
    private fun loadPage(page: Int, year: String) {
        val pageUrl = buildPageUrl(page, year)
        if (!TextUtils.isEmpty(pageUrl)) {
            val request = BeanRequest<Any, Any, IfengTvListBean>(pageUrl, this, IfengTvListBean::class.java, ApiUrls.getIfengTvListParser(), false, 257)
                    .setPriority(Request.Priority.HIGH)
            request.setUseCache(false)
            getLoader().startLoading(request)
        } else {
            findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.showRetry()
        }
    }

    /**
     * A full URL is used as is; otherwise the id is added after AppConfig.ifengTvDetailUrl. Then
     * "?" or "&" is chosen by whether a "?" is already present. For example, "list?id=5" with page
     * 2 and year 2023 becomes "list?id=5&page=2&year=2023" before UrlUtil.addParams.
     */
    private fun buildPageUrl(page: Int, year: String): String {
        val requestUrl = StringBuilder()
        if (URLUtil.isValidUrl(url)) {
            requestUrl.append(url)
        } else {
            requestUrl.append(AppConfig.ifengTvDetailUrl)
            requestUrl.append("id=" + url)
        }
        if (requestUrl.contains("?")) {
            requestUrl.append("&")
        } else {
            requestUrl.append("?")
        }
        return UrlUtil.addParams(requestUrl.append("page=" + page).append("&year=" + year).toString())
    }

    /**
     * Ignored once the activity is finishing. A pull-refresh header is collapsed if it is showing.
     */
    override fun loadComplete(request: BeanRequest<*, *, IfengTvListBean>?) {
        if (isFinishing) {
            return
        }
        val recycleView: PullRefreshRecyclerView = findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!
        if (recycleView.isRefreshing()) {
            findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.collapseHeader()
        }
        // Runs once per reload, so the new year's rows replace the old ones instead of being
        // appended.
        if (isRefreshing) {
            isRefreshing = false
            adapter?.getItems()?.clear()
            adapter?.notifyDataSetChanged()
        }
        // Binds the header and starts the first item of the first response; playChannelItem
        // ignores a null item.
        if (isFirstResponse) {
            isFirstResponse = false
            bindChannelConfig(request?.getResult()?.data?.chConfig)
            playChannelItem(request?.getResult()?.data?.list?.get(0))
        }
        IfengLogger.logInfo(activityClass, request?.getParam().toString())
        // responses for a year that is no longer selected are dropped
        if (isFirstPage || !isFirstPage && parseYear(request?.getParam().toString()) == selectedYear) {
            findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.showNormal()
            findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.visibility = View.GONE
            val list = request?.getResult()?.data?.list
            // Load-more is switched on only when this page brought rows.
            if (list != null && !list.isEmpty()) {
                getPager().setLoadMoreEnabled(true)
            }
            super.loadComplete(request)
        }
    }

    /**
     * Empty input gives ""; otherwise returns the year query value, or null when the URL has none.
     */
    private fun parseYear(requestUrl: String?): String? {
        if (requestUrl != null && requestUrl.isEmpty()) {
            return ""
        }
        return Uri.parse(requestUrl).getQueryParameter("year")
    }

    /**
     * Runs before loadComplete and loadFail. It removes rows already shown unless a reload is
     * clearing them, and it turns an empty or missing list into a null result before the base
     * class sees it.
     */
    override fun postExecut(request: BeanRequest<*, *, IfengTvListBean>?) {
        val response = request?.getResult()
        if (response != null) {
            val list = response.data?.list
            if (!isRefreshing) {
                removeDuplicates(list)
            }
            if (list == null || list.isEmpty()) {
                request?.setResult(null)
            }
        }
        super.postExecut(request)
    }

    /**
     * Removes from the new page every row whose documentId is empty or matches a row already
     * shown; for example, shown [A, B] and new [B, C, ""] leave [C]. While nothing is shown,
     * nothing is removed.
     */
    private fun removeDuplicates(newDatas: MutableList<ChannelItemBean>?) {
        val oldDatas = adapter?.getItems()
        if (oldDatas != null && newDatas != null) {
            oldDatas.forEach { old ->
                val iterator = newDatas.iterator()
                while (iterator.hasNext()) {
                    val new = iterator.next()
                    if (TextUtils.isEmpty(new.documentId)
                            || TextUtils.equals((old as? ChannelItemBean)?.documentId, new.documentId)) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * Shows the retry view while isShowLoadState is set. If the network is up and the pager still
     * has pages, the list footer gets state 2.
     */
    override fun loadFail(request: BeanRequest<*, *, IfengTvListBean>?) {
        if (!isFinishing) {
            val recycleView: PullRefreshRecyclerView = findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!
            if (recycleView.isRefreshing()) {
                findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.collapseHeader()
            }
            if (isShowLoadState) {
                findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.visibility = View.VISIBLE
                findViewById<LoadableViewWrapper>(R.id.load_state_view)?.showRetry()
            }
            super.loadFail(request)
            if (NetworkUtils.isNetworkAvailable()) {
                val pager = this.getPager()
                if (pager.hasMore()) {
                    findViewById<PullRefreshRecyclerView>(R.id.recycle_view)!!.setFooterState(2)
                }
            }
        }
    }

    /**
     * The last tapped row; its title colour is restored on the next tap.
     */
    var preClickView: View? = null
    private var selectedPosition = 0

    /**
     * The previous row's colour is restored first. Only items with style view "phtvsolenewslist"
     * play: the row is highlighted, its position kept for rnum, the current video reported as
     * ended and released, and the new item bound. playType becomes empty, so later reports no
     * longer say auto.
     */
    override fun onItemClick2(view: View?, position: Int) {
        setHighlightColor(preClickView, true)
        preClickView = view

        val datas = adapter?.getItems()
        if (datas == null || datas.isEmpty())
            return

        var bean = datas[position] as? ChannelItemBean
        if (bean != null && bean.style != null && bean.style.view.equals("phtvsolenewslist")) {
            setHighlightColor(preClickView, false)
            selectedPosition = position
            reportVideoState(true)
            playerLayout?.releasePlayer()
            bindChannelItem(bean)
            playType = ""
        }
    }

    /**
     * set = true restores the normal title colour; false applies the gold highlight.
     */
    private fun setHighlightColor(view: View?, set: Boolean) {
        if (view == null)
            return
        val textView: TextView? = view.findViewById(R.id.tv_item_title)
        val color = if (set) resources.getColor(R.color.day_212223_night_CFCFD1) else resources.getColor(R.color.day_D6AB56_night_AA8F59)
        textView?.setTextColor(color)
    }

    /**
     * Creates the player, puts it beneath the container's other children, and sizes it to the
     * container once layout has run. It is called only for the first response, so later items
     * reuse this player.
     */
    private fun playChannelItem(channelItemBean: ChannelItemBean?) {
        if (channelItemBean == null)
            return

        createPlayer()
        findViewById<RelativeLayout>(R.id.rl_video_container)!!.addView(playerLayout, 0)
        findViewById<RelativeLayout>(R.id.rl_video_container)!!.post { // invoke action on UI thread
            val params = playerLayout?.layoutParams
            params?.height = findViewById<RelativeLayout>(R.id.rl_video_container)!!.height
            params?.width = findViewById<RelativeLayout>(R.id.rl_video_container)!!.width
            playerLayout?.layoutParams = params
        }
        bindChannelItem(channelItemBean)
    }

    /**
     * The bottom toolbar shows only when the item has a link with an mp4 and a comments URL.
     */
    private fun updateToolbarVisibility(channelItemBean: ChannelItemBean) {
        if (channelItemBean.link == null || TextUtils.isEmpty(channelItemBean.link.mp4) || TextUtils.isEmpty(channelItemBean.commentsUrl)) {
            findViewById<IfengBottomToolbar>(R.id.detail_tabbar)?.run {
                visibility = View.GONE
            }
        } else {
            findViewById<IfengBottomToolbar>(R.id.detail_tabbar)?.run {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Binds the item for comments and statistics, then starts playback. A missing or non-numeric
     * commentsall leaves the count at 0, and the label then shows the qiang_sha_fa string instead
     * of a number.
     */
    private fun bindChannelItem(item: ChannelItemBean?) {
        if (item == null)
            return
        channelItemBean = item
        findViewById<GalleryListRecyclingImageView>(R.id.thumb)!!.setImageUrl(item.thumbnail)

        commentCount = 0
        try {
            val commentsall = item.commentsall
            commentCount = Integer.parseInt(commentsall)
        } catch (e: Exception) {
        }

        updateToolbarVisibility(item)

        findViewById<TextView>(R.id.comment_num)!!.text = if (commentCount > 0) NumberFormatUtil.format(commentCount) else resources.getString(R.string.qiang_sha_fa)

        // video
        val data = VideoUtils.buildVideoInfo(item)
        data.setVideoType("video_ifeng_tv")
        playVideo(data)
    }

    /**
     * Which slot holds the player; the flags let each move run once, not on every scroll event.
     */
    private var isVideoInTop = false
    private var isVideoInContainer = false

    /**
     * Recorded in onPause and read in onResume to decide whether to restart playback.
     */
    private var wasPlayingOnPause: Boolean = false
    private var playerLayout: MediaPlayerFrameLayout? = null
    /**
     * A new object is created on each start or error; reportVideoState does nothing while it is
     * null.
     */
    private var playStatistic: PlayDurationStats? = null

    /**
     * The player stays hidden until playVideo, and this activity receives all its controller,
     * state and render callbacks.
     */
    private fun createPlayer() {
        playerLayout = MediaPlayerFrameLayout(this)
        playerLayout?.visibility = View.GONE
        playerLayout?.setBackgroundColor(resources.getColor(R.color.black))
        playerLayout?.setOnControllerListener(this)
        playerLayout?.setOnStateChangedListener(this)
        playerLayout?.setMediaPlayerRenderHandlerCallback(this)
    }

    /**
     * Does nothing without a guid or a player. It hides the start icon and thumbnail, then plays a
     * one-item list.
     */
    private fun playVideo(videoInfo: VideoInfo?) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.guid) || playerLayout == null)
            return

        findViewById<ImageView>(R.id.img_start)!!.visibility = View.GONE
        findViewById<GalleryListRecyclingImageView>(R.id.thumb)!!.visibility = View.GONE

        val videoinfolist = LinkedList<VideoInfo>()
        videoinfolist.add(videoInfo)
        playerLayout?.visibility = View.VISIBLE

        playerLayout?.setOriginVideoInfo(videoInfo)
        playerLayout?.playVideoList(videoinfolist)
    }

    override fun onPlayerProgress() {
        playStatistic?.resume()
    }

    /**
     * Pauses the duration count and saves the playing video's info.
     */
    override fun onPlayerPause() {
        playStatistic?.pause()
        stopPlayer()
    }

    /**
     * Starts a fresh duration record for the current video and reports it at once as not ended.
     */
    override fun onPlayerError() {
        playingVideo = fetchPlayingVideo()
        startVideoStatistic(playingVideo)
        reportVideoState(false)
    }

    /**
     * Marks the video complete, shows the thumbnail, reports the end and leaves full screen.
     */
    override fun onPlayerEnd() {
        playerLayout?.setComplete(true)
        pausePlayer()
        exitPlayerMode()
    }

    private fun startVideoStatistic(videoInfo: VideoInfo?) {
        if (videoInfo == null)
            return
        playStatistic = PlayDurationStats(videoInfo)
        playStatistic!!.start()
    }

    private fun pausePlayer() {
        playerLayout?.mediaController?.showThumb()
    }

    private fun exitPlayerMode() {
        reportVideoState(true)
        val player = playerLayout ?: return
        if (player.isFullScreen()) {
            player.exitFullScreen()
        }
    }

    /**
     * playingVideo must be fetched first, because the statistics, the played record and the page
     * report all read it.
     */
    override fun onPlayerStart() {
        playingVideo = fetchPlayingVideo()
        startVideoStatistic(playingVideo)
        playerLayout?.mediaController?.onPlayStarted()
        VideoHelper.recordPlayed(playingVideo)
        reportPageStatistic(true)
        videoId = StatisticUtil.toVideoId(playingVideo?.guid)
        startStatistics()
    }

    private fun fetchPlayingVideo(): VideoInfo? {
        return playerLayout?.playingVideoInfo
    }

    /**
     * Set from the playing guid each time playback starts.
     */
    private var videoId = ""

    private fun startStatistics() {
        playStatistic?.resume()
    }

    /**
     * The empty handlers from here on satisfy the listener interfaces; these events change nothing
     * on this screen.
     */
    override fun onShareClick() {

    }

    fun onBackClick() {

    }

    /**
     * Logs a repeat action for the video currently held in playingVideo.
     */
    override fun onReplay() {
        reportPlayAction(playingVideo)
    }

    override fun onActivityResume() {

    }

    override fun onSeek(position: Long) {

    }

    override fun onGearClick(speed: Float) {
        StatisticUtil.reportSpeed(speed)
    }

    override fun onActivityPause() {

    }

    /**
     * Sends a repeat action with the video's id, column, recommend token and sim id; a null video
     * sends nothing.
     */
    fun reportPlayAction(videoInfo: VideoInfo?) {
        if (videoInfo != null) {
            ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.repeat)
                    .addId(StatisticUtil.toVideoId(videoInfo.guid))
                    .addSrc(videoInfo.columnId)
                    .addRecomToken(videoInfo.getrToken())
                    .addSimId(videoInfo.simId)
                    .builder()
                    .runStatistics()
        }
    }

    /**
     * The controller's retry button replays the current video.
     */
    override fun onRetryClick() {
        playerLayout?.retryPlay()
    }

    fun onDefinitionChanged(definition: String?) {

    }

    fun onBufferingChanged(buffering: Boolean) {

    }


    fun onNetworkChanged(connected: Boolean) {

    }

    /**
     * Switches the screen mode for the opposite of the full-screen state.
     */
    override fun onFullscreenChanged(isFullscreen: Boolean) {
        ImageViewCleaner.applyScreenMode(!isFullscreen, this@IfengTvDetailActivity)
    }

    override fun onControlsVisibilityChanged(isVisible: Boolean) {

    }

    fun onLockChanged(locked: Boolean) {

    }

    override fun onMuteChanged(muted: Boolean) {

    }

    fun onDanmakuChanged(danmakuOn: Boolean) {

    }

    fun onLoadingChanged(loading: Boolean) {

    }

    override fun onItemLongClick(view: View?, position: Int) {

    }

    override fun onComplete() {

    }

    override fun onPauseChanged(isPause: Boolean) {

    }

    override fun onPauseClick() {

    }

    override fun onPlayingChanged(playing: Boolean) {

    }

    override fun onBuffering() {

    }

    override fun onErrorMessage(error: String?) {

    }

    override fun onProgressChanged(percent: Float) {

    }

    override fun onLoopChanged(loop: Boolean) {

    }

    override fun onFollowNumChanged() {

    }

    /**
     * Starts as an empty VideoInfo and is replaced on every start or error, so it can become null
     * if the player reports none.
     */
    private var playingVideo: VideoInfo? = VideoInfo()

    /**
     * isPlaying is read before pausePlayer; in the other order, wasPlayingOnPause would always be
     * false.
     */
    override fun onPause() {
        IfengLogger.debug(activityClass, "onPause")
        wasPlayingOnPause = playerLayout?.isPlaying() ?: false
        playerLayout?.pausePlayer()
        stopPlayer()
        playerLayout?.mediaController?.setOpenRotation(false)
        super.onPause()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
        // Reports the current video as ended each time the screen stops.
        reportVideoState(true)
    }

    /**
     * Back first leaves full screen; only a second press closes the screen, with a slide-out
     * animation.
     */
    override fun onBackPressed() {
        val player = playerLayout
        if (player != null && player.isFullScreen()) {
            player.exitFullScreen()
        } else {
            finish()
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
        }
    }

    /**
     * Releases the player and detaches the retry, controller, state and scroll listeners that
     * point back to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerLayout?.releasePlayer()
        findViewById<LoadableViewWrapper>(R.id.load_state_view)!!.setOnRetryListener(null)
        playerLayout?.setOnControllerListener(null)
        playerLayout?.setOnStateChangedListener(null)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)?.removeOnScrollListener(scrollListener)
        findViewById<PullRefreshRecyclerView>(R.id.recycle_view)?.release()
    }

    /**
     * Passes staticId as both refs. This is a no-op before any playback has created playStatistic.
     */
    private fun reportVideoState(isEnd: Boolean) {
        val ref = staticId
        playStatistic?.report(
                isEnd,
                ref,
                ref,
                playType,
                sourceType,
                "video"
        )
    }

    private fun stopPlayer() {
        playerLayout?.saveVideoInfo()
    }

    /**
     * "auto" until the user taps a list item, then empty.
     */
    private var playType: String = "auto"

    /**
     * Never assigned in this class, so reports always carry it empty.
     */
    private var sourceType: String = ""

    private var staticId = ""


    private var followId = ""

    private val activityClass: Class<IfengTvDetailActivity> = IfengTvDetailActivity::class.java

    /**
     * While playing, it reports a video page with the playing video's fields and selectedPosition
     * as rnum. Otherwise it reports a phtv page with id staticId, and the other fields are copied
     * from refStatisticBean. With a null playingVideo, the playing branch sends an almost empty
     * bean.
     */
    private fun reportPageStatistic(isPlaying: Boolean) {
        val bean = PageStatisticBean()
        var statisticPageType = if (isPlaying) StatisticUtil.StatisticPageType.video else StatisticUtil.StatisticPageType.phtv
        if (isPlaying) {
            playingVideo?.let {
                bean.id = StatisticUtil.toVideoId(it.guid)
                bean.ref = staticId
                bean.atype = playType
                bean.ptype = sourceType
                bean.type = statisticPageType.toString()
                bean.setRecomToken(it.getrToken())
                bean.setPayload(it.payload)
                bean.setSimid(it.simId)
                bean.setRnum(selectedPosition.toString())
                bean.setSrc(refStatisticBean.getSrc())
                bean.setShowtype(it.showType)
                bean.setReftype(it.refType)
            }
        } else {
            bean.id = staticId
            bean.ref = refStatisticBean.getRef()
            bean.type = statisticPageType.toString()
            bean.setRecomToken(refStatisticBean.getRecomToken())
            bean.setPayload(refStatisticBean.getPayload())
            bean.setSimid(refStatisticBean.getSimid())
            bean.setRnum(refStatisticBean.getRnum())
            bean.setSrc(refStatisticBean.getSrc())
            bean.setShowtype(refStatisticBean.getShowtype())
            bean.setReftype(refStatisticBean.getReftype())
        }
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(bean)
                .start()
    }

    fun isSwipeBackEnabled(): Boolean {
        return true
    }

    /**
     * The instrumentation calls wrap the superclass lifecycle and key calls without changing their
     * results.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    fun onLoadMore() {

    }

    /**
     * Pull-to-refresh is disabled in setupRecyclerView, so this is not expected to fire.
     */
    override fun onRefresh() {

    }

    /**
     * Compares how far the header has scrolled with videoHeight - statusBarHeight. For example,
     * 588 - 75 = 513: past 513 the player moves to the top frame, below 511 it moves back, and
     * between the two nothing changes, so it does not jump back and forth.
     */
    private var scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            headerView?.let {
                if (Math.abs(it.top) > videoHeight - statusBarHeight) { // move out
                    if (!isVideoInTop) {
                        isVideoInTop = true
                        isVideoInContainer = false
                        findViewById<FrameLayout>(R.id.frame_top_video)!!.visibility = View.VISIBLE
                        findViewById<View>(R.id.view_status_bar)!!.visibility = View.VISIBLE
                        val params = playerLayout?.layoutParams
                        // After layout, the player is sized to the top frame and moved into it.
                        // The frame then grows from videoScale to 1 while the header slot widens
                        // to 2 - videoScale.
                        findViewById<FrameLayout>(R.id.frame_top_video)!!.post {
                            params?.height = findViewById<FrameLayout>(R.id.frame_top_video)!!.height
                            params?.width = findViewById<FrameLayout>(R.id.frame_top_video)!!.width
                            playerLayout?.layoutParams = params
                            (playerLayout?.parent as ViewGroup?)?.removeView(playerLayout)
                            playerLayout?.let { findViewById<FrameLayout>(R.id.frame_top_video)!!.addView(it, 0) }
                            scaleView(findViewById<FrameLayout>(R.id.frame_top_video), videoScale, 1f, animDuration)
                            scaleView(findViewById<RelativeLayout>(R.id.rl_video_container), 1f, 2 - videoScale, animDuration)
                        }
                    }
                } else if (Math.abs(it.top) < videoHeight - statusBarHeight - 2) { // move in
                    if (!isVideoInContainer) {
                        isVideoInContainer = true
                        isVideoInTop = false
                        // The player is moved back into the header slot and the top frame and
                        // status bar view are hidden; the slot then shrinks back to scale 1.
                        findViewById<RelativeLayout>(R.id.rl_video_container)!!.post {
                            val params: ViewGroup.LayoutParams? = playerLayout?.layoutParams
                            params?.height = findViewById<RelativeLayout>(R.id.rl_video_container)!!.height
                            params?.width = findViewById<RelativeLayout>(R.id.rl_video_container)!!.width
                            playerLayout?.layoutParams = params
                            if (playerLayout != null) {
                                (playerLayout?.parent as ViewGroup?)?.removeView(playerLayout)
                                findViewById<RelativeLayout>(R.id.rl_video_container)!!.addView(playerLayout, 0)
                                findViewById<FrameLayout>(R.id.frame_top_video)!!.visibility = View.GONE
                                findViewById<View>(R.id.view_status_bar)!!.visibility = View.GONE
                                scaleView(findViewById<RelativeLayout>(R.id.rl_video_container), 2 - videoScale, 1f, animDuration)
                            }
                        }
                    }

                    IfengLogger.debug(activityClass, dy.toString() + "====" + headerView?.top)
                }

                // Keeps the loading view's margin matched to the header while it is showing.
                val loadStateView = findViewById<LoadableViewWrapper>(R.id.load_state_view)
                if (loadStateView!!.visibility == View.VISIBLE) {
                    updateLoadStateMargin()
                }
            }
        }

    }
    /**
     * Duration in milliseconds of each scale animation.
     */
    private var animDuration: Long = 350
    /**
     * The list's first header, holding the video slot, description and year tabs; its top offset
     * drives the scroll thresholds.
     */
    private var headerView: View? = null
}
