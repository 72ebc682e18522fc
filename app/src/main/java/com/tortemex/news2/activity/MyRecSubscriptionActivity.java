/*
 * Subscription page that fetches a list of tabs and shows one fragment for the selected tab.
 * initViews shows the loading state and starts loadTabs. A usable response fills the tabs list,
 * and showTabs builds the tab bar and opens the first tab. Any failure leaves the retry view,
 * whose retry requests the tabs again. Each selection creates a new MySubscripFragment with the
 * tab's name, its type, and a referrer taken from the previously shown tab, tracked through
 * selectedTab and lastTab. Shared StatisticUtil fields are adjusted on resume and back press.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.MyHomePageSubscriptionBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.fragment.MySubscripFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.DeviceInfoUtils;
import unnamed.LoadListener;
import unnamed.PreferenceUtil;
import unnamed.TabItem;
import unnamed.UrlUtil;

@NBSInstrumented
public class MyRecSubscriptionActivity extends AppBaseActivity
        implements View.OnClickListener {

    private String pageId;
    private ChannelTabLayout tabLayout;
    /**
     * Tabs from the last successful load, in display order; tab bar positions index into this
     * list.
     */
    private List<MyHomePageSubscriptionBean.TabListBean> tabs = new ArrayList<>();
    private LoadableViewWrapper loadableWrapper;
    private int selectedTab = 0;
    /**
     * Updated only after the fragment swap, so during the next selectTab it still names the
     * previously shown tab.
     */
    private int lastTab = 0;
    /**
     * The "more" entry (title and link) of each tab's list, by tab type, as the tab's list last
     * loaded it.
     */
    private final Map<String, MyHomePageSubscriptionBean.ListBean.MoreBean> moreBeans = new HashMap<>();

    /**
     * Keeps the "more" entry a tab's list loaded (null when its response carried none).
     */
    public void updateMoreBean(String tabType, MyHomePageSubscriptionBean.ListBean.MoreBean moreBean) {
        // A repeated tab type overwrites the earlier entry, and HashMap accepts a null value.
        moreBeans.put(tabType, moreBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_rec_sub_act_layout);
        initViews();
        // Visit time is stored in whole seconds; integer division drops the rest, so 12345678 ms
        // becomes 12345.
        long currentTime = System.currentTimeMillis()/1000;
        PreferenceUtil.saveVisitTime(activity,currentTime);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        StatisticUtil.referrer = pageId;
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.other.toString();
        // On a return from a shortcut, a page statistic with ref "back" is sent when both the
        // referrer and the source tag are non-empty. The shortcut and hot-action flags are cleared
        // either way, so this runs once per return.
        if (StatisticUtil.fromShortcut) {
            if(!TextUtils.isEmpty(StatisticUtil.referrer) && !TextUtils.isEmpty(StatisticUtil.sourceTag)) {
                PageStatisticBean bean = new PageStatisticBean();
                bean.setId(StatisticUtil.referrer);
                bean.setRef("back");
                bean.setType(StatisticUtil.sourceTag);
                PageStatistic.newPageStatistic()
                        .addPageStatisticBean(bean)
                        .start();
            }
            StatisticUtil.fromShortcut = false;
            StatisticUtil.fromHotAction = false;
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void initViews() {
        loadableWrapper = findViewById(R.id.my_rec_sub_act_wrapper);
        loadableWrapper.showLoading();
        loadableWrapper.setOnRetryListener(this::onRetryClicked);
        ImageView imgBackSub = findViewById(R.id.img_back_sub);
        tabLayout = findViewById(R.id.tabs_sub_second);
        imgBackSub.setOnClickListener(this);
        loadTabs();
    }

    private void onRetryClicked(View view) {
        loadTabs();
    }

    private void loadTabs() {
        // The two zero arguments fill the placeholders of the configured URL template before
        // UrlUtil.processUrl.
        String url = String.format(AppConfig.MY_SUBSCRIPTION_TABS_URL, 0, 0);
        url = UrlUtil.processUrl(url);
        BeanRequest<Object, Object, MyHomePageSubscriptionBean> request = new BeanRequest<>(
                url,
                new LoadListener<MyHomePageSubscriptionBean>() {
                    @Override
                    public void loadComplete(
                            BeanRequest<?, ?, MyHomePageSubscriptionBean> beanRequest) {
                        onTabsLoaded(beanRequest);
                    }

                    @Override
                    public void loadFail(
                            BeanRequest<?, ?, MyHomePageSubscriptionBean> beanRequest) {
                        // Every load failure shows the retry view; postExecut is empty, so only
                        // these two callbacks react.
                        loadableWrapper.showRetry();
                    }

                    @Override
                    public void postExecut(
                            BeanRequest<?, ?, MyHomePageSubscriptionBean> beanRequest) {
                    }
                },
                MyHomePageSubscriptionBean.class,
                ApiUrls.homePageSubscriptionParser(),
                257);
        // Not cached, and started on the app-wide loader rather than one owned by this activity.
        request.setShouldCache(false);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    private void onTabsLoaded(BeanRequest<?, ?, MyHomePageSubscriptionBean> beanRequest) {
        MyHomePageSubscriptionBean myHomePageSubscriptionBean = beanRequest.getResult();
        // A null result, missing data, or an empty tab list returns early. The wrapper then
        // shows the retry option.
        if (myHomePageSubscriptionBean == null) {
            loadableWrapper.showRetry();
            return;
        }
        MyHomePageSubscriptionBean.MyHomePageSubscription datas = myHomePageSubscriptionBean.getDatas();
        if (datas == null) {
            loadableWrapper.showRetry();
            return;
        }
        List<MyHomePageSubscriptionBean.TabListBean> tabList = datas.getTabList();
        if (tabList == null || tabList.isEmpty()) {
            loadableWrapper.showRetry();
            return;
        }
        // Replacing rather than appending keeps a repeated load from duplicating tabs.
        tabs.clear();
        tabs.addAll(tabList);
        showTabs();
    }

    private void showTabs() {
        List<TabItem> allTabs = new ArrayList<>();
        for (MyHomePageSubscriptionBean.TabListBean tab: tabs) {
            TabItem tabItem = new TabItem.TopicTabBuilder()
                    .setTitle(tab.getName())
                    .build();
            allTabs.add(tabItem);
        }
        if (!allTabs.isEmpty()) {
            loadableWrapper.showContent();
            // 26 dp between tabs, converted to pixels for the device density.
            tabLayout.setTabBetweenMarginWidthPx(DeviceInfoUtils.dpToPx(IfengNewsApp.getInstance(), 26.0F));
            tabLayout.setTabs(allTabs);
            tabLayout.setCurrentItem(0);
            // Opens the first tab directly with isfirst true, so its referrer comes from the
            // page's own ref.
            selectTab(0, true);
        } else {
            loadableWrapper.showRetry();
        }
        // The listener is attached after setCurrentItem(0), so that call cannot reach it.
        // Selecting the tab already shown is ignored, and reselection does nothing.
        tabLayout.setOnItemSelectedListener(new ChannelTabLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (selectedTab != position) {
                    // selectedTab is updated before selectTab, so lastTab, set from it at the end,
                    // names the new tab afterwards.
                    selectedTab = position;
                    selectTab(position, false);
                }
            }

            @Override
            public void onItemReselected(int position) {

            }
        });
    }

    private void selectTab(int position, boolean isfirst) {
        // No fragment transaction runs once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        MySubscripFragment mySubscripFragment = new MySubscripFragment();
        String refer = "";
        // Example: the user is on tab 0 and picks tab 2. selectedTab becomes 2, the referrer is
        // the statistic page type of tab 0 (lastTab), and lastTab then becomes 2.
        if (isfirst) {
            refer = pageBean.getRef();
        } else {
            refer = MySubscripFragment.getStatisticPageType(tabs.get(lastTab).getTabType());
        }
        mySubscripFragment.setArguments(tabs.get(position).getName(),
                refer,
                tabs.get(position).getTabType());
        // Each selection builds a fresh fragment that replaces the old one.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_mysubscrip_result_container, mySubscripFragment)
                .commitAllowingStateLoss();
        lastTab = selectedTab;
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // A back press also sets fromMainTab and plays the slide-out animation. The on-screen back
        // icon in onClick only calls finish().
        StatisticUtil.fromMainTab = true;
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.img_back_sub:
                this.finish();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
