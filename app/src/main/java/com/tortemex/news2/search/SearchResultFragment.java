/*
 * Shows search results for a keyword under a fixed row of four tabs, and rebuilds the results list
 * whenever the keyword or the selected tab changes. Both search() and a tab switch go through
 * showResultFragment. That method creates a new SearchClassificationFragment, passes it this
 * fragment's arguments plus the current tab, page id and keyword, and swaps it into the child
 * container. pageRef is shared state: before it is replaced, the id of the previous result page is
 * written into the arguments as the referrer. The Network calls in the lifecycle methods only wrap
 * the super calls for instrumentation.
 */
package com.tortemex.news2.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CateIdEncoder;
import unnamed.DeviceInfoUtils;
import unnamed.PreferenceUtil;
import unnamed.TabItem;

@NBSInstrumented
public class SearchResultFragment extends BaseFragment {

    /**
     * Tab order matters: buildPageId maps the index of each title (0 to 3) to a statistics
     * section, so reordering these titles changes which page id each tab reports.
     */
    private static String[] tabTitles = new String[]{"综合", "视频", "图集", "用户"};
    private ChannelTabLayout tabLayout;
    /**
     * Index of the active tab, starting at the first tab. It is read by showResultFragment and
     * buildPageId.
     */
    private int selectedTab = 0;
    /**
     * Page id of the most recently shown result page. It stays empty until the first result page
     * is built, so the first page gets the arguments without a referrer bean.
     */
    private String pageRef;
    /**
     * Latest keyword passed to search(). Tab switches reuse it, and it is null until search() is
     * first called.
     */
    private String searchWord;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.search.SearchResultFragment", container);
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.search.SearchResultFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab layout must exist before setupTabs, which configures it and shows the first
        // results.
        initTabLayout(view);
        setupTabs();
    }

    private void initTabLayout(View view) {
        tabLayout = view.findViewById(R.id.slidingTabLayout);
        tabLayout.setOnItemSelectedListener(new ChannelTabLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Only a change of tab rebuilds the results, so tapping the current tab does
                // nothing here.
                if (selectedTab != position) {
                    selectedTab = position;
                    showResultFragment(searchWord);
                }
            }

            @Override
            public void onItemReselected(int position) {

            }
        });
    }

    /**
     * Builds one topic tab per title, selects the first tab, then shows results for whatever
     * keyword is already stored, which may still be null.
     */
    private void setupTabs() {
        final List<TabItem> tabs = new ArrayList<>();
        for (String title : tabTitles) {
            tabs.add(new TabItem.TopicTabBuilder().setTitle(title).build());
        }
        if (!tabs.isEmpty()) {
            // Tab spacing is 26dp converted to pixels for the device. onConfigurationChanged
            // reapplies the same value.
            tabLayout.setTabBetweenMarginWidthPx(DeviceInfoUtils.dpToPx(IfengNewsApp.getInstance(), 26f));
            tabLayout.setTabs(tabs);
            tabLayout.setCurrentItem(0);
            showResultFragment(searchWord);
        }
    }

    /**
     * Stores the keyword first so that later tab switches search the same word, then shows results
     * for the current tab.
     */
    public void search(String wd) {
        searchWord = wd;
        showResultFragment(wd);
    }

    private void showResultFragment(String newWord) {
        // Without a live activity, no child fragment is built, nothing is saved to preferences and
        // the stored pageRef is not advanced.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SearchClassificationFragment searchClassificationFragment = new SearchClassificationFragment();
        // Passes the previous page id as the new page's referrer. The bean is put into the same
        // Bundle returned by getArguments(), so it remains there for every later result page. If
        // the fragment has no arguments, nothing is added.
        if (TextUtils.isEmpty(pageRef)) {
            searchClassificationFragment.setArguments(getArguments());
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                PageStatisticBean bean = new PageStatisticBean();
                bean.setRef(pageRef);
                bundle.putSerializable("action.com.ifeng.new2.page.statistic.bean", bean);
            }
            searchClassificationFragment.setArguments(getArguments());
        }

        // The new id is computed after the referrer step, so the bean above carries the id of the
        // page being replaced, not the new one.
        pageRef = buildPageId(selectedTab, newWord);
        searchClassificationFragment.setSearchArgs(selectedTab, pageRef, newWord);
        // Persists the last searched word in preferences under "search_word" on every results
        // refresh, tab switches included.
        PreferenceUtil.putString(getActivity(), "search_word", newWord);
        // Replacing the container drops the previous result page. commitAllowingStateLoss lets
        // this commit after the state is saved, at the cost of the transaction not being restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_search_result_container, searchClassificationFragment).commitAllowingStateLoss();
    }

    /**
     * Joins the section for the tab with the encoded keyword. For example, tab 1 gives the srh_v
     * section, followed by "_" and CateIdEncoder.encode(keywords).
     */
    private String buildPageId(int selectedTab, String keywords) {
        String section = "";
        switch (selectedTab) {
            case 0:
                section = StatisticUtil.SpecialPageId.srh.toString();
                break;
            case 1:
                section = StatisticUtil.SpecialPageId.srh_v.toString();
                break;
            case 2:
                section = StatisticUtil.SpecialPageId.srh_pic.toString();
                break;
            case 3:
                section = StatisticUtil.SpecialPageId.srh_user.toString();
                break;
            // An index outside 0 to 3 leaves the section empty, so the id becomes "_" plus the
            // encoded keyword.
            default:
                break;
        }
        return section + "_" + CateIdEncoder.encode(keywords);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On foldable devices, a configuration change resets the tab spacing and rebuilds the
        // tabs. The four titles always pass the length check.
        if (DeviceInfoUtils.isFoldableDevice() && tabTitles.length < 5) {
            tabLayout.setTabBetweenMarginWidthPx(DeviceInfoUtils.dpToPx(IfengNewsApp.getInstance(), 26f));
            tabLayout.rebuildTabs();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.search.SearchResultFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.search.SearchResultFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.search.SearchResultFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.search.SearchResultFragment");
    }
}
