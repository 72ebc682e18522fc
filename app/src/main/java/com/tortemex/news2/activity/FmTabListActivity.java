/*
 * Shows one audio channel as three swipeable list pages, each an FmListFragment. onCreate reads
 * the channel id and title from the intent, then initViews wires a pager adapter to the tab strip
 * and sets the top bar title. The adapter builds each page from the parallel titles and types
 * arrays plus the shared channelId. selectedPosition follows the current page through both swipes
 * and tab reselection.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.fragment.FmListFragment;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 音频分类列表页，按热播、推荐、最新分页
 */
@NBSInstrumented
public class FmTabListActivity extends AppBaseActivity {

    private IfengTop top;
    private ChannelTabLayout tabLayout = null;
    private UniversalViewPager viewPager;
    /**
     * Parallel to types: index i labels tab i, and types[i] is the list type that page loads. The
     * two arrays must keep the same length and order, because getCount uses only titles.
     */
    private String[] titles = {"热播", "推荐", "最新"};
    private String[] types = {"hot", "recommend", "new"};
    /**
     * Starts at 0 to match the pager's first page and is updated by the two listeners below.
     */
    private int selectedPosition = 0;
    private String channelId;
    private String channelTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_tab_list_activity_layout);
        readIntent();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reads the channel extras. This must run before initViews, which uses them for the title
     * and for every page's arguments. Missing extras leave both fields null.
     */
    private void readIntent() {
		channelId = getIntent().getStringExtra("channel_id");
		channelTitle = getIntent().getStringExtra("channel_title");
    }

    /**
     * 注册view 与 数据适配器加载
     */
    private void initViews() {
    	top = (IfengTop) findViewById(R.id.fm_list_acti_top);
    	tabLayout = (ChannelTabLayout) findViewById(R.id.fm_list_acti_tab);
        viewPager = (UniversalViewPager) findViewById(R.id.fm_list_acti_viewpager);
        // The adapter reads titles, types and channelId whenever a page is created, so readIntent
        // must already have run.
        viewPager.setAdapter(new ListPagerAdapter(getSupportFragmentManager()));
        // One page is kept on each side of the current one. With three pages, page 1 keeps both
        // neighbours alive; on page 0 or 2 the far page may be dropped and rebuilt later through
        // getItem.
        viewPager.setOffscreenPageLimit(1);
        // The tabs take their labels from the adapter's getPageTitle, so the adapter is set on the
        // pager first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnItemSelectedListener(new ChannelTabLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onItemReselected(int position) {
                // Tapping the already selected tab causes no page change, so the position is also
                // recorded here.
                selectedPosition = position;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The instrumentation enter and exit calls bracket the real work of the callback.
                selectedPosition = position;
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        // The title comes from the intent extra and is applied after the views are wired.
        top.setTextContent(channelTitle);
    }

    /**
     * FragmentStatePagerAdapter saves and drops fragments that leave the offscreen window, then
     * rebuilds them through getItem. getItem must therefore produce an equivalent page each time
     * from the fields alone.
     */
    class ListPagerAdapter extends FragmentStatePagerAdapter {

        public ListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Example: position 1 gives type "recommend" under the tab title "推荐". Every page gets
            // the same channel id, stored under the noteId key.
            bundle.putString("type", types[position]);
            bundle.putString("noteId", channelId);
            return Fragment.instantiate(activity, FmListFragment.class.getName(), bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap their super calls with instrumentation
        // hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


}
