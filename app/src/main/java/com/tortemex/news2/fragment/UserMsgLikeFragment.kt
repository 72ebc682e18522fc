/*
 * Shows the signed-in user's like messages as a paged list. onCreate reads the user id and page
 * type from account prefs and builds the list inside a LoadableViewWrapper before any view is
 * requested, so onCreateView hands back that same wrapper each time. Requests go out through
 * loadPage only after onRetry or reload has set refreshing. Each result passes through postExecut,
 * which drops beans whose code is not 200, and then reaches loadComplete or loadFail, which update
 * the adapter, the wrapper's loading and empty states, and the pager.
 */
package com.tortemex.news2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.tortemex.news2.IfengListLoadableFragment
import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.R
import com.tortemex.news2.bean.UserMsgLikeBean
import com.tortemex.news2.bean.statistics.PageStatistic
import com.tortemex.news2.bean.statistics.PageStatisticBean
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.LoadableViewWrapper
import com.tortemex.news2.widget.PageListViewWithHeader
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.jaltavia.view.PageListView
import unnamed.AppConfig
import unnamed.BeanRequest
import unnamed.CacheLifecycle
import unnamed.UrlUtil
import unnamed.ApiUrls
import unnamed.UserAccountPrefs
import unnamed.UserMsgLikeAdapter

/**
 * 个人中心-消息点赞Fragment
 */
@NBSInstrumented
class UserMsgLikeFragment : IfengListLoadableFragment<UserMsgLikeBean>(), PageListViewWithHeader.OnEmptyClickListener {

    private var listView: PageListView? = null
    private var loadableWrapper: LoadableViewWrapper? = null
    private var adapter: UserMsgLikeAdapter? = null

    /**
     * Gate for loadPage: no request is sent while this is false. onRetry and reload set it to
     * true, and nothing in this class sets it back, so every later loadPage call sends a request.
     */
    private var refreshing = false

    private var token: String? = null
    private var uid: String? = null
    private var pageType: String? = null
    //用于更新listview中的view
    private val items = ArrayList<UserMsgLikeBean.UserMsgLikeData.ListBean>()

    companion object {
        private const val SUCCESS_CODE = 200
    }

    /**
     * Views are built here rather than in onCreateView, so the same wrapper and list survive when
     * the fragment's view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        loadUserInfo()
        initViews()
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.tortemex.news2.fragment.UserMsgLikeFragment", container)
        // A View can have only one parent, so the wrapper is detached from its old container
        // before it is returned; adding it to a new container would otherwise throw
        // IllegalStateException.
        if (loadableWrapper != null && loadableWrapper!!.parent != null) {
            (loadableWrapper!!.parent as ViewGroup).removeView(loadableWrapper)
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.tortemex.news2.fragment.UserMsgLikeFragment")
        return loadableWrapper
    }

    override fun initViews() {
        listView = PageListView(context)
        loadableWrapper = LoadableViewWrapper(context, listView!!)
        loadableWrapper?.setOnRetryListener(this)
        loadableWrapper?.showLoading()
        // context!! throws if the fragment is not attached when initViews runs.
        loadableWrapper?.setEmptyImg(ContextCompat.getDrawable(context!!, R.drawable.user_empty_msg))
        loadableWrapper?.setEmptyMsg(context?.getString(R.string.msg_no_msg))
        loadableWrapper?.setEmptyMsgViewPadding(20)
        initListView()
    }

    override fun onRetry(view: View) {
        super.onRetry(view)
        loadableWrapper?.showLoading()
        refreshing = true
        // A retry always starts again from page 1.
        loadPage(1, pageSize)
    }

    /**
     * Resets paging to page 0 and sets firstLoad, so the next loadComplete rebinds the emptied
     * items list to the adapter.
     */
    fun reload() {
        refreshing = true
        items.clear()
        currentPage = 0
        adapter?.clearItems()
        firstLoad = true
        loadPage(1, pageSize)
    }

    private fun initListView() {
        listView?.run {
            divider = null
            setFooterDividersEnabled(false)
        }
        // The adapter is created here but is only attached to listView on the first loadComplete.
        adapter = UserMsgLikeAdapter(context!!)
        listView?.run {
            bindPageManager(this@UserMsgLikeFragment.pager)
        }
    }

    private fun loadUserInfo() {
        pageType = StatisticUtil.StatisticPageType.notice.toString()
        // uid is later sent as the guid query parameter in buildRequestUrl.
        uid = UserAccountPrefs.getInstance().getString("uid")
        token = UserAccountPrefs.getInstance().getString("token")
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.tortemex.news2.fragment.UserMsgLikeFragment")
        // Sets the referrer and source tag before super.onResume runs.
        StatisticUtil.referrer = pageType
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.ph.toString()
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.UserMsgLikeFragment")
    }

    override fun loadPage(pageNo: Int, pageSize: Int): Boolean {
        if (refreshing) {
            // firstLoad is passed into the request, and loadComplete and loadFail read it again.
            IfengNewsApp.getBeanLoader().load(BeanRequest<String, UserMsgLikeFragment, UserMsgLikeBean>(buildRequestUrl(pageNo), this@UserMsgLikeFragment,
                    UserMsgLikeBean::class.java, ApiUrls.userMsgLikeParser(), firstLoad, 259))
        }
        // Returns false whether or not a request was issued.
        return false
    }

    private fun buildRequestUrl(pageNo: Int): String {
        //没有传token，是否校验token 用guid 校验
        var url = UrlUtil.buildUrl(AppConfig.getLikeMessage)
        // For page 2 this appends "&guid=<uid>&page=2". Kotlin string concatenation writes a null
        // uid as the text "null".
        url += "&guid=" + uid + "&page=" + pageNo
        return url
    }

    /* 返回码不是成功时丢弃结果 */
    override fun postExecut(context: BeanRequest<*, *, UserMsgLikeBean>) {
        val bean = context.result
        // Nulling the result makes loadComplete return early after super.loadComplete, so a
        // non-200 response shows no new rows.
        if (bean.code != SUCCESS_CODE) {
            context.setResult(null)
        }
    }

    override fun loadComplete(context: BeanRequest<*, *, UserMsgLikeBean>) {
        // On the first load the adapter gets the shared items list and is attached to the list.
        if (firstLoad) {
            adapter?.setItems(items)
            listView?.adapter = adapter
        }
        loadableWrapper?.hideLoading()
        val bean = context.result

        // super runs before the null checks, so the base class sees null results too.
        super.loadComplete(context)
        if (listView == null || bean == null || bean.data == null) {
            return
        }
        // With pageSize 20, a first page of 0 rows while the adapter is empty switches the wrapper
        // to its error and empty view. A page of 5 rows changes nothing here.
        if (bean.data!!.size < pageSize) {
            if (bean.data!!.size == 0 && adapter != null && adapter!!.count == 0 && getLoadableView() != null) {
                getLoadableView()?.onError()
                loadableWrapper?.setEmptyMsgView(0)
            }
        }
    }

    override fun loadFail(context: BeanRequest<*, *, UserMsgLikeBean>) {
        // Results that arrive after the activity is gone or finishing are ignored.
        if (activity == null || activity!!.isFinishing) return
        super.loadFail(context)
        if (firstLoad) {
            loadableWrapper?.setEmptyMsgView(0)
        }
        // Reports the failure to the pager with the current page and page count and no data.
        pager.notifyPageResult(4096, currentPage, pageSum, null)
    }

    override fun onEmptyClick() {

    }

    /**
     * Sends one page statistic for this screen, with ref as its referrer.
     */
    fun reportPageStatistic(ref: String?) {
        val pageStatisticBean = PageStatisticBean()
        pageStatisticBean.setId(StatisticUtil.SpecialPageId.my_upvote.toString())
        pageStatisticBean.setType(StatisticUtil.StatisticPageType.other.toString())
        pageStatisticBean.setRef(ref)
        PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the retry listener so the wrapper stops pointing at this fragment.
        loadableWrapper?.setOnRetryListener(null)
    }

    /**
     * loadComplete reads this to reach the wrapper's error state.
     */
    override fun getLoadableView(): CacheLifecycle? {
        return loadableWrapper
    }

    override fun onPause() {
        val name = javaClass.name
        NBSFragmentSession.getInstance().fragmentSessionPause(name, isVisible)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.tortemex.news2.fragment.UserMsgLikeFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.tortemex.news2.fragment.UserMsgLikeFragment")
    }

}
