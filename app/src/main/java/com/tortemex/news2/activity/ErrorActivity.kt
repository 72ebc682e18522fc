/*
 * Shows a new-version prompt whose two buttons either start an upgrade check or open the main tab
 * screen. onCreate inflates the layout, wires both buttons to onClick and reports a page view.
 * onClick dispatches by view id to startUpdate or goBackToMain, and each of those reports its own
 * action statistic first. The lifecycle overrides bracket their super calls with monitoring-agent
 * hooks.
 */
package com.tortemex.news2.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.tortemex.news2.R
import com.tortemex.news2.bean.statistics.ActionStatistic
import com.tortemex.news2.bean.statistics.PageStatistic
import com.tortemex.news2.upgrade.UpgradeConfig
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.IfengTop
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import unnamed.UpdateUtil
import unnamed.UpgradeChecker
import unnamed.UpgradeManager

/**
 * 发现新版本提示界面：立即更新或返回首页
 */
@NBSInstrumented
class ErrorActivity : AppBaseActivity(), View.OnClickListener {
    /**
     * Set on each accepted update tap (its check makes a fresh UpgradeManager); stays null until the first one.
     */
    private var upgradeHelper: UpgradeChecker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate so the base setup falls inside the traced span,
        // which activityCreateEndIns closes only after views and statistics are ready.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        initViews()
        reportPageStatistic()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun reportPageStatistic() {
        statisticPageBean.id = StatisticUtil.SpecialPageId.remind_update.toString()
        statisticPageBean.type = StatisticUtil.StatisticPageType.other.toString()
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start()
    }

    private fun initViews() {
        val mTopTitle = findViewCached(R.id.mTopTitle) as IfengTop?
        mTopTitle?.findViewById<TextView>(R.id.text)?.apply {
            text = "发现新版本"
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        // Both buttons use a plain cast, so the layout must hold mUpdateBtn and mGoBack as
        // TextViews or onCreate throws.
        val mUpdateBtn = findViewCached(R.id.mUpdateBtn) as TextView
        mUpdateBtn.setOnClickListener(this)

        val mGoBack = findViewCached(R.id.mGoBack) as TextView
        mGoBack.setOnClickListener(this)
    }

    private fun goBackToMain() {
        // The back action is reported before the main screen starts, and this activity is not
        // finished here.
        reportActionStatistic(StatisticUtil.StatisticPageType.back_sy.toString())
        val mainIntent = Intent(this, IfengTabMainActivity::class.java)
        mainIntent.putExtra("extra.com.ifeng.news2.tabId", "tabnews")
        startActivity(mainIntent)
    }

    private fun reportActionStatistic(actionType: String) {
        ActionStatistic.newActionStatistic()
            .addId(StatisticUtil.SpecialPageId.remind_update.toString())
            .addType(actionType)
            .start()
    }

    private fun startUpdate() {
        // The tap is reported before either guard, so a tap that hits a running download or a
        // block still counts as update_now.
        reportActionStatistic(StatisticUtil.StatisticPageType.update_now.toString())
        if (UpgradeConfig.isDownloading) {
            showToast("正在下载")
            return
        }
        // A blocked tap ends silently, with no toast and no check.
        if (UpdateUtil.isBlocked(this)) {
            return
        }
        upgradeHelper = UpgradeChecker.getInstance()
        // All three callbacks are empty, so neither "no update" nor a failure gives any feedback
        // on this screen.
        upgradeHelper?.checkUpgrade(this, object : UpgradeManager.UpgradeCallback {
            override fun onUpgradeStart() {
                // The manager shows the prompt itself. Only its confirm starts the update download
                // (UpgradeClickHandler); cancel and dismiss leave everything unchanged.
            }

            override fun onNoUpdate() {}

            override fun onUpgradeFailed() {}
        })
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // A null view, or any id other than the two buttons, matches no branch, so only the
        // instrumentation enter/exit pair runs.
        when (v?.id) {
            R.id.mUpdateBtn -> startUpdate()
            R.id.mGoBack -> goBackToMain()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Creates the map on first use. A null entry counts as not cached, so an id with no matching
     * view is looked up again on every call, while a found view comes from the map afterwards.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var ret = viewCache!![id]
        if (ret == null) {
            ret = findViewById(id)
            viewCache!![id] = ret
        }
        return ret
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Start and stop are reported to the agent's state monitor before super runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
