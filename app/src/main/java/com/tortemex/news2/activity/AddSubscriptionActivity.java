/*
 * Shows subscription categories as tabs over a paged list, and reports a page-statistic event each
 * time the visible category changes. onCreate reads the starting category id from the intent and
 * the referrer from pageBean, then requests the category list. onCategoriesLoaded copies the tabs
 * into the shared tabs list, picks the starting index and calls onTabSelected, and then setupTabs
 * builds the tab strip and the pager. The pager adapter and onTabSelected both read tabs by
 * position, so tabs must be filled before either one runs. currentIndex starts at -1 to mark that
 * no tab has been reported yet, which makes the first report use the outside referrer.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AddSubScriptCategoryBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.fragment.AddSubscriptFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ScreenUtil;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.TabItem;
import unnamed.BeanRequest;
import unnamed.RequestListener;

@NBSInstrumented
public class AddSubscriptionActivity extends AppBaseActivity implements View.OnClickListener{
    private LoadableViewWrapper loadableWrapper;
    private ChannelTabLayout tabLayout;
    private UniversalViewPager viewPager;

    /**
     * Index of the tab to show first. It is set from weMediaId in onCategoriesLoaded and again in
     * setupTabs, and it keeps its earlier value (0 at first) when no tab type matches.
     */
    private int selectedIndex = 0;
    private ImageView backButton;
    private SubscriptionPagerAdapter pagerAdapter;
    /**
     * Type of the selected tab. It starts as the "weMedia" intent extra and onTabSelected
     * overwrites it, so the statistic id follows the visible tab.
     */
    private String weMediaId;
    /**
     * Position last reported by onTabSelected, or -1 before the first report. It lets a repeated
     * selection of the same position be ignored.
     */
    private int currentIndex = -1;
    /**
     * Referrer taken from pageBean. It is used only as the ref of the first report.
     */
    private String weMediaRef;
    /**
     * Category tabs from the last successful load. onTabSelected, setupTabs and the pager adapter
     * all index into this list by position.
     */
    private List<AddSubScriptCategoryBean.DataEntity.TabEntity> tabs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_subscription_activity_layout);
        initViews();
        // The visit time is stored in whole seconds; for example, 12,345 ms becomes 12.
        final long now = System.currentTimeMillis() / 1000;
        PreferenceUtil.saveVisitTime(this, now);
        // The referrer is read before the request is sent, because the first tab report uses it.
        weMediaRef = pageBean.getRef();
        weMediaId = getIntent().getStringExtra("weMedia");
        loadCategories();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        StatisticUtil.lastPageId = StatisticUtil.StatisticPageType.dl.toString();
        StatisticUtil.lastPageType = StatisticUtil.StatisticPageType.other.toString();
        // onBackPressed sets fromUserCenter. When the flag is true here, a page event with ref
        // "back" is sent, and then both flags are cleared so that later resumes send nothing until
        // the flag is set again.
        if (StatisticUtil.fromUserCenter) {
            if (!TextUtils.isEmpty(StatisticUtil.lastPageId) && (!TextUtils.isEmpty(StatisticUtil.lastPageType))) {
                final PageStatisticBean bean = new PageStatisticBean();
                bean.setId(AddSubscriptFragment.getStatisticPageType(weMediaId));
                bean.setRef("back");
                // This setId replaces the id set two lines above, so the event carries lastPageId.
                // In the same way, the second setType leaves the sub type.
                bean.setId(StatisticUtil.lastPageId);
                bean.setType(StatisticUtil.lastPageType);
                bean.setType(StatisticUtil.StatisticPageType.sub.toString());
                PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
            }
            StatisticUtil.fromUserCenter = false;
            StatisticUtil.fromHotAction = false;
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Reports a page view when the visible tab changes. If the position is the same, it returns
     * early. Otherwise weMediaId becomes the new tab's type, and the ref is the statistic type of
     * the previous tab, or weMediaRef on the first call. For example, moving from tab 0 to tab 2
     * reports tab 2's id with tab 0's type as ref. The position must be within tabs.
     */
    private void onTabSelected(int position) {
        if(currentIndex == position){
            return;
        }
        weMediaId = tabs.get(position).getType();

        String ref;
        //如果 currentIndex = -1 说明是第一次默认请求那个f来自外界的页面id
        if(currentIndex == -1){
            ref = weMediaRef;
        }else {
            ref = AddSubscriptFragment.getStatisticPageType(tabs.get(currentIndex).getType());
        }
        currentIndex = position;
        reportPageStatistic(ref);
    }

    private void initViews() {
        loadableWrapper = (LoadableViewWrapper) findViewById(R.id.wrapper_add_subscription);
        // The loading state stays until setupTabs calls showContent. A failed request swaps it for
        // the retry view, whose listener reloads the categories.
        loadableWrapper.showLoading();
        loadableWrapper.setOnRetryListener(this::onRetryClick);
        tabLayout = (ChannelTabLayout) findViewById(R.id.tabs_add_subscription);
        viewPager = (UniversalViewPager) findViewById(R.id.viewpager_add_subscription);
        backButton = (ImageView)findViewById(R.id.iv_back_add_subscription);
        backButton.setOnClickListener(this);
    }

    private void onRetryClick(View v) {
        loadCategories();
    }

    /**
     * Always asks for the first page of 20 categories. The query is appended straight to
     * SUBSCRIPT_CATEGORY_URL with no separator added, and then UrlUtil adds its common parameters.
     */
    private String buildCategoryUrl() {
        String param = "";
        param += "page=1";
        param += "&pagesize=20";
        String url = AppConfig.SUBSCRIPT_CATEGORY_URL + param;
        url = UrlUtil.appendParams(url);
        return url;
    }

    private void loadCategories() {
        String url = buildCategoryUrl();
        // The result arrives through this listener: success goes to onCategoriesLoaded, and
        // failure shows the retry view.
        BeanRequest task = new BeanRequest<>(url, new RequestListener<AddSubScriptCategoryBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, AddSubScriptCategoryBean> task) {
                onCategoriesLoaded(task);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, AddSubScriptCategoryBean> task) {
                loadableWrapper.showRetryView();
            }

            @Override
            public void postExecut(BeanRequest<?, ?, AddSubScriptCategoryBean> task) {
            }
        }, AddSubScriptCategoryBean.class, new ApiUrls.GsonBeanParser<>(AddSubScriptCategoryBean.class), 257);
        task.setCacheEnabled(false);

        IfengNewsApp.getBeanLoader().load(task);
    }

    private void onCategoriesLoaded(BeanRequest<?, ?, AddSubScriptCategoryBean> task) {
        // A missing task, result or data, or an empty tab list, returns without touching the
        // views, so the wrapper stays in its loading state.
        if(task == null){
            return;
        }
        AddSubScriptCategoryBean result = task.getResult();
        if (result == null) {
            return;
        }
        AddSubScriptCategoryBean.DataEntity data = result.getData();
        if(data == null){
            return;
        }
        List<AddSubScriptCategoryBean.DataEntity.TabEntity> tabList = data.getTab();
        if (tabList == null || tabList.isEmpty()) {
            return;
        }
        // Tabs are replaced rather than appended, so a second load does not duplicate categories.
        tabs.clear();
        tabs.addAll(tabList);
        // The first tab whose type equals weMediaId wins. For example, types [a, b, b] with
        // weMediaId b give index 1.
        if(!TextUtils.isEmpty(weMediaId)){
            final int count = tabs.size();
            for (int i = 0; i < count; ++i) {
                final String title = tabs.get(i).getType();
                if (TextUtils.equals(title, weMediaId)) {
                    selectedIndex = i;
                    break;
                }
            }
        }else {
            selectedIndex = 0;
        }
        // onTabSelected runs before the pager exists, so the first report uses weMediaRef. Any
        // later selection of the same index is dropped by the currentIndex check.
        onTabSelected(selectedIndex);
        setupTabs();
    }

    /**
     * Builds one tab title per category and recomputes selectedIndex from weMediaId. Because
     * weMediaId was just set to the selected tab's type, the result matches, except when two tabs
     * share a type: this loop does not break, so the last match wins.
     */
    private void setupTabs() {
        List<TabItem> items = new ArrayList<>();
        int integer = 0;
        for (AddSubScriptCategoryBean.DataEntity.TabEntity tabEntity : tabs) {
            final TabItem item = new TabItem.Builder().setTitle(tabEntity.getName4Limit()).build();
            items.add(item);

            //通过外界传入的信息来找出默认选中的位置
            if(TextUtils.equals(tabEntity.getType(),weMediaId)){
                selectedIndex = integer;
            }
            ++integer;
        }

        // Views are wired only for a non-empty list. The tab layout gets its current item before
        // the pager is attached, and then the pager is moved to the same index.
        if (!items.isEmpty()) {
            loadableWrapper.showContent();
            tabLayout.setTabBetweenMarginWidthPx(ScreenUtil.dpToPx(IfengNewsApp.getInstance(), 26f));
            tabLayout.setTabs(items);
            tabLayout.setCurrentItem(selectedIndex);
            pagerAdapter = new SubscriptionPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(selectedIndex);
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            // Only page selection is handled; it forwards the new position to onTabSelected.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    onTabSelected(position);
                    NBSActionInstrumentation.onPageSelectedExit();
                }
            });
        }
    }

    /**
     * Sends one "sub" page event whose id comes from the current weMediaId, so weMediaId must be
     * updated before this is called.
     */
    private void reportPageStatistic(String ref) {
        final PageStatisticBean bean = new PageStatisticBean();
        bean.setId(AddSubscriptFragment.getStatisticPageType(weMediaId));
        bean.setRef(ref);
        bean.setType(StatisticUtil.StatisticPageType.sub.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    @Override
    public void onBackPressed() {
        finish();
        // fromUserCenter is the flag that onResume checks before sending a "back" event.
        StatisticUtil.fromUserCenter = true;
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.iv_back_add_subscription: //返回键
                onBackPressed();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Creates one AddSubscriptFragment per entry in tabs and gives it that tab's type and list.
     * The count and the titles read the same list, so all three stay in step.
     */
    class SubscriptionPagerAdapter extends FragmentPagerAdapter {

        public SubscriptionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            final AddSubscriptFragment fragment = new AddSubscriptFragment();
            fragment.setCategoryData(tabs.get(position).getType(), tabs.get(position).getList());
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getName4Limit();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }
    }


    @Override
    protected boolean isSlidingBackEnabled() {
        return true;
    }

    /**
     * This and the remaining lifecycle overrides only wrap the superclass calls in instrumentation
     * begin and end hooks.
     */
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
