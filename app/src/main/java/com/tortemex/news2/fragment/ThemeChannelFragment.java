/*
 * Shows the paged topic list of one theme channel passed in the arguments, under a header with the
 * theme's name, description and discussion and subscription counts. The list is moved into a
 * LoadableViewWrapper that shows loading and retry states in its place. Requests are made by
 * buildRequest with this fragment as listener and ThemeBeanParser. postExecute drops replies whose
 * code or message is wrong, and loadComplete fills the header during a refresh, clears the list on
 * page 1 and lets the base class add rows. Scrolling reports a statistic, and the issue button
 * opens the publish page or login.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ThemeBean;
import com.tortemex.news2.bean.ThemeDataListItem;
import com.tortemex.news2.bean.ThemeInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.ParseException;
import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.ContentParser;
import unnamed.BeanRequest;
import com.google.gson.Gson;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.LoadListener;
import unnamed.TextUtil;
import unnamed.ThemeAdapter;
import unnamed.AppConfig;
import unnamed.UserAccountPrefs;

@NBSInstrumented
public class ThemeChannelFragment extends
        IfengListLoadableFragment<ThemeBean> implements
        View.OnClickListener, AbsListView.OnScrollListener, PageListViewWithHeader.ListViewListener
{
    private static final String TAG = ThemeChannelFragment.class.getSimpleName();
    private ChannelList channelList;
    private ThemeAdapter themeAdapter;
    private Channel channel;
    /**
     * Item list handed to the adapter; loadComplete clears it when page 1 arrives, before the base
     * class adds the new rows.
     */
    private ArrayList<ThemeDataListItem> themeList = new ArrayList<ThemeDataListItem>();
    /**
     * True only while a finger drags the list; a fling or the idle state clears it.
     */
    private boolean isScrolling = false;
    private LoadableViewWrapper loadableWrapper;
    private View headerView;
    private String channelId;
    private Object headerTag = new Object();
    
    /**
     * Created with the fragment, so pullDownRefresh's delayed work runs on the looper of the
     * thread that built it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(TAG, "onCreate");
        // Without arguments, or without a channel in them, channel and channelId stay null.
        if (getArguments() != null) {
            channel = getArguments().getParcelable(
                    "extra.com.ifeng.news2.channel");
            if (null != channel) {
            	this.channelId = channel.getId();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The list is taken out of the inflated layout and wrapped, then the wrapper is added back
        // and stretched to fill the parent, so loading and retry views take the list's place.
        ViewGroup rt = (ViewGroup) inflater.inflate(R.layout.fragment_theme_channel, container, false);
        channelList = (ChannelList) rt.findViewById(R.id.list_view_themes);
        rt.removeView(channelList);
        loadableWrapper = new LoadableViewWrapper(getActivity(), channelList,
                1);
        // A retry from the wrapper shows the loading state and reloads page 1 through onRefresh.
        loadableWrapper.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadableWrapper.showLoading();
                onRefresh();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        rt.addView(loadableWrapper);
        ViewGroup.LayoutParams params = loadableWrapper.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        themeAdapter = new ThemeAdapter(getActivity(), 5, channel);
        themeAdapter.setData(themeList);
        // Paging state comes from the base fragment's pager.
        channelList.setDataProvider(getPager());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnScrollListener(this);
        channelList.setAdapter(themeAdapter);
        // The header is added after the adapter is set; only the theme name is filled now, the
        // rest comes in loadComplete.
        headerView = createHeader(channelList);
        headerView.setTag(headerTag); 
        channelList.addHeaderView(headerView);
        TextView title = (TextView)headerView.findViewById(R.id.tv_theme_name);
        title.setText(channel.getName());

        return rt;
    }

    private View createHeader(ViewGroup parent)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        return inflater.inflate(R.layout.layout_theme_channel_header, parent, false);
    }
    
    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onRetry(View v) {
        AppLog.log(TAG, "onRetry");
        super.onRetry(v);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the issue button is handled: a logged-in user goes to the publish page, anyone else
        // to login with request code 1.
        switch (v.getId()) {
        case R.id.issue:
            if (UserAccountPrefs.getInstance().isLoggedIn()) {
                startIssue();
            } else {
                startLogin(1);
            }
            break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            isScrolling = true;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            isScrolling = false;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            isScrolling = false;
            onScrollIdle();
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Halves the first visible position, rounding down, and adds one, so position 0 or 1 gives
        // 1 and position 5 gives 5 / 2 + 1 = 3; the value is reported on every scroll callback.
        currentPage = firstVisibleItem / 2 + 1;
        
        if(channel != null){
            StatisticUtil.reportUpScreen(channel, channel.getId(), currentPage);
        }
        
        if (isScrolling) {
            onScrollTick();
        }
    }

    private void onScrollTick() {
    }

    private void onScrollIdle() {
    }

    @Override
    public Class<ThemeBean> getBeanClass() {
        return ThemeBean.class;
    }

    /**
     * Notifies the refresh callback when one is set, resets paging and then loads page 1 with
     * style 259 at once.
     */
    @Override
    public void onRefresh() {
        AppLog.log(TAG, "onRefresh");
        if (null != refreshCallback) {
            refreshCallback.onRefreshStart();
        }
        resetPageState();
        IfengNewsApp.getBeanLoader().startLoading(buildRequest(buildUrl(1), 259));

    }

    @Override
    public void pullDownRefresh(final boolean refresh) {
        if (null != channelList) {
            if (refresh) {
                channelList.startRefresh();
                channelList.setSelection(0);
            }

            // The work runs 300 ms later and proceeds only with a network or when forceLoad is
            // set, and only if refresh was asked for or the cached page-1 URL has expired; refresh
            // false with a fresh cache loads nothing. With a network the indicator is shown and
            // style 257 is used; without one, reached only via forceLoad, style 258 is used.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (NetworkUtils.isNetworkAvailable() || forceLoad) {
                            if (null != channel) {
                                String requestUrl = buildUrl(1);
                                if (refresh
                                        || IfengNewsApp.getInstance()
                                                .getRequestQueue().getCache()
                                                .isExpired(requestUrl)) {
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        channelList.startRefresh();
                                        IfengNewsApp.getBeanLoader()
                                                .startLoading(buildRequest(
                                                        buildUrl(1),
                                                        257));
                                    } else {
                                        IfengNewsApp.getBeanLoader()
                                                .startLoading(buildRequest(
                                                        buildUrl(1),
                                                        258));
                                    }

                                }

                            }

                        }
                    } catch (Exception e) {
                        // Any failure in the delayed work is printed and that refresh attempt ends
                        // there.
                        e.printStackTrace();
                    }

                }
            }, 300);

        }
    }

    @Override
    public boolean onLoadMore(int page, int totalItems) {
        // The base class updates its paging state first, then the page is requested.
        super.onLoadMore(page, totalItems);
        IfengNewsApp.getBeanLoader().startLoading(
                buildRequest(buildUrl(page), 259));
        return false;
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ThemeBean> request) {
        super.loadFail(request);
    }

    @Override
    public void postExecute(BeanRequest<?, ?, ThemeBean> request) {
        // The check runs after the base class's postExecute: the result is nulled unless code is
        // exactly the string 200 and msg exactly OK, and loadComplete then returns without
        // changes.
        super.postExecute(request);
        ThemeBean themeBean = request.getResult();
        if (null == themeBean || !"200".equals(themeBean.getCode())
                || !"OK".equals(themeBean.getMsg())) {
            request.setResult(null);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ThemeBean> request) {
        if (isAdded()) {
        	final ThemeBean result = request.getResult();
        	// A nulled reply, or one without theme data, changes nothing, not even the refresh
        	// indicator.
        	if(result == null || result.geThemeData() == null){
        		return;
        	}
        	AppLog.log(TAG, "getCurrent_page:" + result.geThemeData().getCurrent_page());
        	// The header is only updated while the list shows its refresh indicator, so load-more
        	// pages leave it alone.
        	if(channelList.isRefreshing()) {
	            ThemeInfo themeInfo = result.geThemeData().getThemeinfo();
	            if(null != themeInfo){
	                TextView desc = (TextView)headerView.findViewById(R.id.tv_theme_title);
	                desc.setText(themeInfo.getDesc());
	                TextView commentNum = (TextView)headerView.findViewById(R.id.tv_theme_comment_total);
	    	        commentNum.setText(themeInfo.getDiscussNum()+" 讨论");
	    	        TextView subscribeNum = (TextView)headerView.findViewById(R.id.tv_theme_subject_total);
	    	        subscribeNum.setText(themeInfo.getOrderNum()+" 订阅");
	            }
        	}
            // Page 1 is read from the reply's own current_page, so any first-page reply replaces
            // the list; later pages are appended by the base class.
            if (result.geThemeData().getCurrent_page() == 1) {
            	// 处理清空数据操作
            	themeList.clear();
            }
            super.loadComplete(request);
            channelList.stopRefresh();

        }

    }

    @Override
    public void onDestroy() {
        // Asks the request queue to cancel what it holds for this fragment before the base
        // teardown runs.
        IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * Every request uses this fragment as listener and a new ThemeBeanParser; uiStyle is passed
     * through unchanged.
     */
    private BeanRequest<String, LoadListener<ThemeBean>, ThemeBean> buildRequest(
            String url, int uiStyle) {
        return new BeanRequest<String, LoadListener<ThemeBean>, ThemeBean>(
                url, this, ThemeBean.class, new ThemeBeanParser(),
                uiStyle);
    }

    private String buildUrl(int pageIndex) {
        // Appends a page query to the theme list template; channelId and pageIndex fill the
        // placeholders in that order, so page 2 ends in page=2.
        return String.format(AppConfig.THEME_LIST_URL + "&page=%s", channelId,
                pageIndex);
    }

    /**
     * Opens the publish page with the issue URL and, when known, the theme id, then records a
     * statistic whose id is built from the channel name.
     */
    private void startIssue() {
        Intent issueIntent = new Intent(getActivity(),
                AdDetailActivity.class);
        issueIntent.setAction("com.tortemex.news2.action.publish_theme");
        issueIntent.putExtra("URL",
                AppConfig.ISSUE_URL);
        if(null != channel){
            issueIntent.putExtra("extra.com.ifeng.news2.themeid", channel.getId());
        }
        startActivity(issueIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);

        ActionStatistic t = new ActionStatistic.Builder()
        .addId(TextUtil.transform(channel.getName(), "htkey_", "#"))
        .addType(StatisticUtil.StatisticRecordAction.newth_po)
        .addTag(StatisticUtil.TagId.t30.toString())
        .builder();
        t.runStatistics();
    }

    /**
     * Starts login for a result with the given request code; onClick passes 1.
     */
    private void startLogin(int requesen){
        Intent loginIntent = new Intent(getActivity(),
                AccountLoginActivity.class);
        loginIntent.setClass(getActivity(), AccountLoginActivity.class);
        startActivityForResult(loginIntent, requesen);
        getActivity().overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

   
    /**
     * Turns a response string into a ThemeBean with Gson; parse only delegates to parseTheme.
     */
    @NBSInstrumented
	static class ThemeBeanParser implements ContentParser {

        private ThemeBeanParser() {
        }

        @Override
        public Object parse(String source) throws ParseException {
            return parseTheme(source);
        }

        public ThemeBean parseTheme(String source) throws ParseException {
            Gson parser = new Gson();
            try {
                // The parser is always a Gson, so the instrumented fromJson path is the one
                // taken; null input gives null.
                return (source != null)
                        ? (!(parser instanceof Gson) ? parser.fromJson(source, ThemeBean.class)
                        : NBSGsonInstrumentation.fromJson(parser, source, ThemeBean.class)) : null;
            } catch (Exception e) {
                e.printStackTrace();
                // Any parsing error is rethrown as a ParseException with the original message and
                // offset 0.
                throw new ParseException(e.getMessage(), 0);
            }

        }
    }

}
