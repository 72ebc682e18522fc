/*
 * Shows a horizontal list of channel items and, once the list sits at its last item, lets a
 * leftward drag reveal a "check more" panel that can fire the callback's onSlideMore. bindData
 * fills the adapter and schedules a first exposure report 500 ms later; after that, every idle
 * scroll state reports exposure again. onInterceptTouchEvent records the down X and takes over the
 * gesture; onTouchEvent then resizes margins through setCheckMoreState and, on release, either
 * fires the callback or animates the offset back to zero. exposedPositions makes each index report
 * once per bind.
 */
package com.tortemex.news2.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tortemex.news2.R
import com.tortemex.news2.adapter.HorizontalShortItemAdapter
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.statistics.NormalExposure
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.widget.recyclerview_divider.HorizontalItemDecoration

import unnamed.ChannelCardSource
import unnamed.DensityUtil
import unnamed.InfoFlowRecorder
import unnamed.TextViewUtil

class HorizontalShortVideoItemView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : RelativeLayout(mContext, attrs, defStyleAttr) {

    /**
     * Passed to every callback call instead of the view's own context.
     */
    private val hostContext: Context

    private var recyclerView: HotspotRecycleView? = null
    private var checkMoreContainer: RelativeLayout? = null
    private var checkMoreText: TextView? = null

    private var adapter: HorizontalShortItemAdapter? = null

    /**
     * Set only in onInterceptTouchEvent on ACTION_DOWN; onTouchEvent ignores ACTION_DOWN and
     * measures all drag distances from this value.
     */
    private var touchDownX: Int = 0
    /**
     * Once true, onInterceptTouchEvent keeps returning true until onTouchEvent clears it on
     * ACTION_UP or ACTION_CANCEL.
     */
    private var isIntercepting: Boolean = false

    private var dragToLoadMoreEnabledFlag = true

    private var layoutManager: LinearLayoutManager? = null

    var channel: Channel? = null
    private var callback: ChannelCardSource? = null
    private var channelItemData: ChannelItemBean? = null
    private var channelIndex: Int = 0

    /**
     * Adapter indexes already reported; cleared on every bindData call, so a rebind reports items
     * again.
     */
    private var exposedPositions: ArrayList<Int> = arrayListOf()

    /**
     * Starts at 0 and is set to -1 after the first time ensureLastItemVisibleIfNeeded acts;
     * nothing shown sets it back, so that scroll happens at most once per view.
     */
    private var pendingScrollPosition: Int = 0

    init {
        hostContext = mContext
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.layout_item_short_video, this)

        recyclerView = findViewById(R.id.rlv_hotspot2_slide)
        checkMoreContainer = findViewById(R.id.rl_item_hotspot2_right_checkmore)
        checkMoreText = findViewById(R.id.tv_hotspot2_right_check_more)

        // The adapter takes the list as a non-null argument, so the layout must contain
        // rlv_hotspot2_slide or this line throws.
        adapter = HorizontalShortItemAdapter(context, recyclerView!!)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val dividerDp = context.resources.getDimension(R.dimen.dimen_6dp).toInt()
        recyclerView?.addItemDecoration(HorizontalItemDecoration(dividerDp))
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener(object : HorizontalShortItemAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, data: ChannelItemBean?) {
                callback?.onItemClick(hostContext, channelIndex, position, channel, channelItemData, data)
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Exposure is reported only when scrolling settles, not on each scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager?.let {
                        val lastIndex = it.findLastVisibleItemPosition()
                        exposeItemsUpToIndex(lastIndex)
                    }
                    ensureLastItemVisibleIfNeeded(recyclerView)
                }
            }
        })

        // Cached for the touch and scroll code; the scroll listener reads this field, which is set
        // before any scroll can happen.
        layoutManager = recyclerView?.layoutManager as LinearLayoutManager?
    }

    fun bindData(list: List<ChannelItemBean?>?, channelIndex: Int, channelId: String, channelItemData: ChannelItemBean, callback: ChannelCardSource?) {
        this.channelIndex = channelIndex
        // Reset before the empty check, so an empty list still clears exposure history but keeps
        // the previous callback and item data.
        this.exposedPositions = arrayListOf()
        if (list.isNullOrEmpty()) {
            return
        }
        this.channelItemData = channelItemData
        this.callback = callback
        adapter?.setData(list, channelItemData, channelIndex.toString(), channelId)
        adapter?.notifyDataSetChanged()
        // The delay gives the list time to lay out children before their count is used as the
        // exposed range.
        recyclerView?.postDelayed(ExposeLastChildRunnable(recyclerView!!, this), 500)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (!dragToLoadMoreEnabledFlag) {
            super.dispatchTouchEvent(ev)
        } else super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!dragToLoadMoreEnabledFlag) {
            return super.onInterceptTouchEvent(ev)
        }
        val lastVisibleItemPosition = layoutManager?.findLastCompletelyVisibleItemPosition()
        // True only when the last adapter item is fully on screen, so the drag-to-more gesture
        // starts only at the end of the list.
        val rightSlideEnabled = lastVisibleItemPosition == adapter!!.itemCount - 1
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> touchDownX = ev.x.toInt()
            MotionEvent.ACTION_MOVE -> {
                val offsetX = (ev.x - touchDownX).toInt()
                // A negative offset means the finger moved left; the view claims the gesture only
                // then.
                if (offsetX < 0 && rightSlideEnabled) {
                    isIntercepting = true
                }
            }
        }
        if (isIntercepting) {
            // Stops ancestors, such as an enclosing scrolling list, from taking the rest of this
            // gesture.
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return if (isIntercepting) {
            true
        } else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragToLoadMoreEnabledFlag) {
            return super.onTouchEvent(event)
        }
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // no-op
            }
            MotionEvent.ACTION_CANCEL -> {
                isIntercepting = false
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = event.x.toInt()
                // Positive when the finger moved left: down at x=500 and now at x=300 gives 200.
                val slideDistance = touchDownX - currentX
                setCheckMoreState(slideDistance)
            }
            MotionEvent.ACTION_UP -> {
                val distance = (touchDownX - event.x).toInt()
                // releaseThreshold is a plain pixel count, unlike the dp-derived sizes in the
                // companion object.
                if (distance > releaseThreshold) {
                    // The label text shows whether setCheckMoreState last passed the release
                    // threshold.
                    if (checkMoreText!!.text == resources.getString(R.string.hotspot2_relase_checkmore)) {
                        if (callback != null) {
                            callback!!.onSlideMore(hostContext, channel, channelItemData)
                            val animateRunnable = Runnable { animateCheckMoreReset(distance) }
                            // The reset waits 600 ms after onSlideMore so the open panel stays
                            // visible briefly; Handler() posts on the current thread's looper.
                            Handler().postDelayed(animateRunnable, 600)
                        } else {
                            animateCheckMoreReset(distance)
                        }
                    } else {
                        animateCheckMoreReset(distance)
                    }
                } else {
                    animateCheckMoreReset(distance)
                }
                isIntercepting = false
            }
        }
        return true
    }

    /**
     * The offset is clamped to maxSlideDistance, and the list shifts left by half of it. Below 2 ×
     * minSlideDistance the panel keeps its base width and slides in from the right. If
     * minSlideDistance were 50 px, offset 60 gives rightMargin -(50-30) = -20. Past that point the
     * panel grows instead: at exactly 2 × minSlideDistance both branches give margin 0 and width
     * checkMoreWidth, so there is no jump.
     */
    private fun setCheckMoreState(offsetX: Int) {
        var effectiveOffset = offsetX
        if (effectiveOffset > maxSlideDistance) {
            effectiveOffset = maxSlideDistance
        }
        run {
            // shift the list left by half the offset while the "check more" panel grows on the right
            val rvParams = recyclerView?.layoutParams as RelativeLayout.LayoutParams
            rvParams.rightMargin = effectiveOffset / 2
            rvParams.leftMargin = -effectiveOffset / 2
            recyclerView!!.layoutParams = rvParams

            val params = checkMoreContainer?.layoutParams as RelativeLayout.LayoutParams
            if (effectiveOffset < minSlideDistance * 2) {
                // check more slide in
                params.rightMargin = -(minSlideDistance - effectiveOffset / 2)
                params.width = checkMoreWidth
                checkMoreText?.text = resources.getString(R.string.check_more)
            } else {
                params.rightMargin = 0
                params.width = effectiveOffset / 2 - minSlideDistance + checkMoreWidth
                if (effectiveOffset > releaseThreshold) {
                    checkMoreText?.text = resources.getString(R.string.hotspot2_relase_checkmore)
                } else {
                    checkMoreText?.text = resources.getString(R.string.check_more)
                }
            }
            TextViewUtil.refresh(checkMoreText)
            checkMoreContainer?.layoutParams = params
        }
    }

    /**
     * Duration scales with distance: 400 × distance / maxSlideDistance in integer math, made
     * positive and at least 10 ms. A drag of half maxSlideDistance takes 200 ms. Each animation
     * frame calls setCheckMoreState, which clamps values above maxSlideDistance.
     */
    private fun animateCheckMoreReset(currentTouchDownX: Int) {
        var duration = animationDurationScale * currentTouchDownX / maxSlideDistance
        if (duration < 0) {
            duration = -duration
        }
        if (duration == 0) {
            duration = 10
        }
        val animator = ValueAnimator.ofInt(currentTouchDownX, 0)
        animator.duration = duration.toLong()
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            setCheckMoreState(value)
        }
        animator.start()
    }

    /**
     * Acts only when no item is visible at all (the first visible position is -1) and it has not
     * acted yet; it then scrolls to the last visible position and disables itself.
     */
    private fun ensureLastItemVisibleIfNeeded(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as LinearLayoutManager?
        val anchor = manager?.findFirstVisibleItemPosition()
        if (anchor == -1 && pendingScrollPosition >= 0) {
            val target = manager?.findLastVisibleItemPosition()
            if (target == null || target != -1) {
                recyclerView.scrollToPosition(target!!)
            }
            pendingScrollPosition = -1
        }
    }

    /**
     * INVISIBLE keeps the panel's layout space, so the list's layout does not shift when this is
     * toggled.
     */
    fun setDragToLoadMoreEnabled(enabled: Boolean) {
        dragToLoadMoreEnabledFlag = enabled
        checkMoreContainer?.visibility = if (dragToLoadMoreEnabledFlag) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Reports every index from 0 to maxIndex, including items already scrolled past. For example,
     * if 0–2 are already reported and the last visible index is 4, only 3 and 4 are reported. A
     * maxIndex of -1 reports nothing.
     */
    private fun exposeItemsUpToIndex(maxIndex: Int) {
        if (0 <= maxIndex) {
            (0..maxIndex).forEach { index ->
                if (!exposedPositions.contains(index)) {
                    val item = adapter?.getData()?.get(index)
                    // The index is recorded before the null check in reportExposure, so a null
                    // item is marked exposed but never reported.
                    exposedPositions.add(index)
                    val columnIndex = channelIndex.toString()
                    reportExposure(item, columnIndex, index, channel?.id)
                }
            }
        }
    }

    /**
     * Builds the position as "<simId>_<index>", so channel index 3 and item 5 give "3_5". Null
     * items are skipped.
     */
    private fun reportExposure(item: ChannelItemBean?, simId: String, index: Int, channelId: String?) {
        item ?: return
        val position = "${simId}_$index"
        NormalExposure.newNormalExposure()
            .addDocID(item.getStaticId())
            .addPosition(position)
            .addChannelStatistic(channelId)
            .addEditorType(item.reftype)
            .addRecomToken(item.recomToken)
            .addSimid(item.simId)
            .addBsId(item.bs)
            .addSrc(InfoFlowRecorder.getCateId(item))
            .addShowtype(InfoFlowRecorder.getPicMode(item))
            .addPayload(item.payload)
            .needPosition(true)
            .addPagetype(InfoFlowRecorder.getPageType(item.link.getType()))
            .start()
    }

    /**
     * Shared by all instances; the three sizes are computed once, through DensityUtil.dpToPx.
     */
    companion object {
        private val maxSlideDistance = DensityUtil.dpToPx(300f)
        private val minSlideDistance = DensityUtil.dpToPx(26f)
        private val checkMoreWidth = DensityUtil.dpToPx(53f)

        /**
         * Declared as var but never changed in this class.
         */
        private var releaseThreshold = 290
        private var animationDurationScale = 400
    }

    /**
     * Held by the list's message queue until it runs 500 ms after bindData; it keeps references to
     * both views until then.
     */
    private class ExposeLastChildRunnable(
        private val recyclerView: HotspotRecycleView,
        private val view: HorizontalShortVideoItemView
    ) : Runnable {
        override fun run() {
            // Takes the count of attached children minus one as the last index, so it covers
            // adapter positions 0 onward, on the assumption that the list starts at its first
            // item.
            view.exposeItemsUpToIndex(recyclerView.childCount - 1)
        }
    }
}
