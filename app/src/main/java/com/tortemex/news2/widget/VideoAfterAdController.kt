/*
 * Extends VideoPatchAdController for the after-ad layouts. It inflates its own top and bottom
 * layouts and routes clicks on the close text and the volume icon to onClick. It writes the
 * countdown text and the mute-state icon into views fetched through a per-instance lookup cache.
 * setupAdView adds nothing.
 */
package com.tortemex.news2.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortemex.news2.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class VideoAfterAdController(context: Context) : VideoPatchAdController(context), View.OnClickListener {

    override fun getTopLayout(): View {
        // With a null root, the inflated layout's own layout_ attributes get no parent params, and
        // the same holds for the bottom layout.
        return inflater.inflate(R.layout.controller_after_ad_top_layout, null)
    }

    override fun getBottomLayout(): View {
        return inflater.inflate(R.layout.controller_after_ad_bottom_layout, null)
    }

    override fun setupAdView() {}

    override fun setupListeners() {
        (findViewCached(R.id.txt_close_after_ad) as TextView).setOnClickListener(this)
        (findViewCached(R.id.volume) as ImageView).setOnClickListener(this)
    }

    override fun onClick(v: View): Unit {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            // Tapping close skips the ad as the user's skip.
            R.id.txt_close_after_ad -> setSkipVisible(true)
            R.id.volume -> onAdStart()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var ret = viewCache!!.get(id)
        if (ret == null) {
            ret = findViewById(id)
            viewCache!!.put(id, ret)
        }
        return ret
    }

    override fun setCountdown(sec: String) {
        // A sec value of "5" shows as "5s"; the !! throws if txt_skip_btn is missing.
        findViewCached(R.id.txt_skip_btn)!!.let {
            (it as TextView).text = "${sec}s"
        }
    }

    override fun releaseAdResources() {
        // Picks the off icon when isMuted is true and the on icon otherwise; a missing volume view
        // is skipped.
        findViewCached(R.id.volume)?.let {
            (it as ImageView).setImageResource(if (isMuted) R.drawable.icon_after_ad_volume_off else R.drawable.icon_after_ad_volume_on)
        }
    }
}
