/*
 * Shows a paged list of we-media channel units loaded from a URL passed in the extras, with
 * pull-to-refresh turned off. The list calls loadPage(int, int), which sends a request only when
 * the page differs from currentPage. postExecut drops items already held, loadComplete counts the
 * page and passes the items to the ListAdapterConfig pager, and loadFail shows a toast and the
 * retry view. pageIndex counts the pages received, currentPage holds the page last asked for, and
 * retry and failure both set currentPage from pageIndex. Statistics use a fixed page id and a ref
 * taken from the passed Channel or from the intent.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeMediaChannelUnit;
import com.tortemex.news2.bean.WeMediaChannelUnits;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.WeMediaAdapter;
import unnamed.ChannelItemRenderUtil;
import unnamed.UrlUtil;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import com.jaltavia.form.PageLoader;
import unnamed.ListAdapterConfig;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.RetryListener;
import unnamed.ApiUrls;

public class WeMediaListActivity extends AppBaseActivity
                                 implements AdapterView.OnItemClickListener, PageLoader<WeMediaChannelUnit>,
                                            LoadListener<WeMediaChannelUnits>, RetryListener {

    private String title;

    /**
     * 列表请求地址
     */
    private String extensionUrl;

    private LoadableViewWrapper loadableWrapper;

    /**
     * 列表
     */
    private ArrayList<WeMediaChannelUnit> units = new ArrayList<WeMediaChannelUnit>();

    /**
     * 统计：页面id
     */
    private String pageId;

    /**
     * 统计：前一个页面id
     */
    private String refId;
    
    public ListAdapterConfig<WeMediaChannelUnit> adapter;  
    /**
     * pageIndex is the number of pages received so far, raised in loadComplete; pageSum is the
     * total the server last reported.
     */
    public int pageIndex, pageSum;
    /**
     * Page last asked for; a request for this same page is skipped, so repeated triggers from the
     * list send one request.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.we_media_list_activity);

        pageId = StatisticUtil.StatisticPageType.zmtsub.toString();

        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // A passed Channel supplies the statistics ref; without one, or when its statistic is
        // empty, the ref extra is used.
        Parcelable extra = bundle.getParcelable("extra.com.ifeng.news2.channel");
        if (extra != null && extra instanceof Channel) {
            Channel channel = (Channel) extra;
            refId = channel.getStatistic();
        }
        if (TextUtils.isEmpty(refId)) {
            refId = i.getStringExtra("ifeng.page.attribute.ref");
        }
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        ChannelList channelList = new ChannelList(this);
        loadableWrapper = new LoadableViewWrapper(this, channelList);
        loadableWrapper.setOnRetryListener(this);
        content.addView(loadableWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        WeMediaAdapter adapter = new WeMediaAdapter(activity);
        adapter.setItems(units);
        channelList.setAdapter(adapter);
        // The pager is the ListAdapterConfig from getPager, not the WeMediaAdapter set just above.
        channelList.setDataProvider(getPager());
        channelList.setTriggerMode(0);
        channelList.setOnItemClickListener(this);
        channelList.setPullRefreshEnable(false);

        IfengTop top = (IfengTop) findViewById(R.id.wemedia_top);
        top.setTextContent(title);

        new PageStatistic.Builder()
            .addID(pageId)
            .addRef(refId)
            .addType(StatisticUtil.StatisticPageType.other)
            .builder()
            .runStatistics();
    }

    @Override
    public final void initExtras() {
        super.initExtras();
        extensionUrl = (String) getExtra("extension_url");
        title = (String) getExtra("title");
        // An empty title extra falls back to the default list title string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.we_media_list_title);
        }
    }

    private void loadPage(int index) {
        // The page is appended with '&', so the built URL is expected to carry a query already.
        String url = UrlUtil.buildUrl(extensionUrl);
        url += "&page=" + index;
        BeanRequest request 
        = new BeanRequest(url, this, 
                WeMediaChannelUnits.class, ApiUrls.weMediaChannelUnitsParser(), false, 257);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }
    
    @Override
    public final void postExecut(BeanRequest<?, ?, WeMediaChannelUnits> request) {
        WeMediaChannelUnits source = request.getResult();
        // A missing result or an empty item list sets the result to null.
        if (source == null) {
            request.setResult(null);
            return;
        }
        List<WeMediaChannelUnit> weMList = request.getResult().getData();
        if (weMList == null || weMList.isEmpty()) {
            request.setResult(null);
            return;
        }
        // Items with an empty id or an id already in units are removed in place, and i advances
        // only when an item stays, because a removal shifts the next item into slot i. With ids
        // {a} and items [a, b, (empty id)], only b is left. A page whose items are all removed
        // keeps its non-null, now empty, result.
        if (!units.isEmpty()) {
            List<String> ids = new ArrayList<String>();
            for (WeMediaChannelUnit weMUnit : units) {
                ids.add(weMUnit.getId());
            }
            for (int i = 0; i < weMList.size();) {
                if (TextUtils.isEmpty(weMList.get(i).getId()) 
                 || ids.contains(weMList.get(i).getId())) {
                    weMList.remove(i);
                    continue;
                }
                i++;
            }
        }
    }
    
    @Override
    public final boolean loadPage(int pageIndex, int totalItemCount) {
        // With currentPage 2, a call for page 2 does nothing and a call for page 3 sends a
        // request; both cases return false.
        if(currentPage!=pageIndex)
        {
            loadPage(pageIndex);
        }
        currentPage=pageIndex;
        return false;
    }
    
    @Override
    public final void loadComplete(BeanRequest<?,?,WeMediaChannelUnits> request) {
        WeMediaChannelUnits list=request.getResult();
        loadableWrapper.showNormal();
        // pageIndex is raised before the notify, so the first success reports page 1 together with
        // code 256 and the server's page total.
        pageSum=list.getPageSum();
        getPager().notifyPageResult(256, ++pageIndex,pageSum, list.getData());
    }

    @Override
    public final void loadFail(BeanRequest<?, ?, WeMediaChannelUnits> request) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.tip_network_icon, R.string.video_list_no_net, R.string.video_list_check_net);
        } else {
            ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.tip_network_icon, R.string.network_err_data, R.string.network_err_data_message);
        }
        loadableWrapper.showRetry();
        // currentPage falls back to the last page received, so the failed page can be asked for
        // again; with two pages in, a failed page 3 sets it to 2. The pager gets code 4096 and no
        // items.
        currentPage = pageIndex;
        getPager().notifyPageResult(4096, pageIndex, pageSum, null);
    }

    @Override
    public void onRetry(View v) {
        if (loadableWrapper != null) {
            loadableWrapper.showLoading();
        }
        // A retry requests the page after the last one received.
        currentPage = pageIndex + 1;
        loadPage(pageIndex + 1);
    }
    
    public ListAdapterConfig<WeMediaChannelUnit> getPager() {
        // Created on first use with this activity as loader and 20 as second argument; onCreate
        // hands it to the list as data provider.
        if (adapter == null) {
            adapter = new ListAdapterConfig<>(this, 20);
        }
        return adapter;
    }
    
    @Override
    protected void onResume() {
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        super.onResume();
    }

    @Override
    public void finish() {
        // Coming from the kx page sets the user-centre flag, and any other ref sets the editor
        // flag.
        if (StatisticUtil.SpecialPageId.kx.toString().equals(refId)) {
            StatisticUtil.fromUserCenter = true;
        } else {
            StatisticUtil.fromEditor = true;
        }
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.exit_to_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj != null && obj instanceof WeMediaChannelUnit) {
            WeMediaChannelUnit weMUnit = (WeMediaChannelUnit) obj;
            // The unit is stamped with this page's id before the shared click handling; items that
            // are not a WeMediaChannelUnit do nothing.
            weMUnit.setPageId(pageId);
            ChannelItemRenderUtil.handleItemClick((Context) this, (Object) weMUnit, (TextView) view.findViewById(R.id.text),
                    (Channel) null, view, position, null);
        }
    }

}
