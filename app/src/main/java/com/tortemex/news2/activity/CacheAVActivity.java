/*
 * Hosts a three-tab pager of download lists for video, audio and apk, with tab headers that switch
 * pages when tapped and restyle when the page changes. CachePagerAdapter creates each page
 * fragment with a "flag" argument and records it in the fragments array. onPageSelected and the
 * edit button read that array to act on the current tab's fragment. On every resume the statistics
 * referrer and source tag are reset and storage permission is requested, with the pager refreshed
 * once access is held. The page statistic is sent once, from onCreate, and finish sets two shared
 * flags before playing a slide-out animation.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.download.CacheAVFragment;
import com.tortemex.news2.download.CacheApkFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.UniversalViewPager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.AppConfig;
import unnamed.PushActionFilter;
import unnamed.PermissionRequester;

/**
 * 下载页面
 */
@NBSInstrumented
public class CacheAVActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code that onRequestPermissionsResult matches to pick out this screen's storage
     * request; results with any other code go to super.
     */
    final int permissionRequestCode = 124;
    private UniversalViewPager viewPager;
    private RelativeLayout videoWrapper, audioWrapper;

    private TextView videoSelect, videoSelectLine, audioSelect, audioSelectLine,apkSelect,apkSelectLine;
    private RelativeLayout  apkWrapper;
    private TextView rightTxt;
    CachePagerAdapter pagerAdapter;
    /**
     * Its length of 3 sets the page count. A slot stays null until getItem creates that page, so
     * every reader checks for null. Slot 2 receives a CacheApkFragment through a CacheAVFragment
     * cast.
     */
    private CacheAVFragment[] fragments = new CacheAVFragment[3];
    /**
     * Public flag that, when true, makes onClick ignore taps on the three tab headers. Paging by
     * swipe does not check it.
     */
    public boolean tabSwitchLocked = false;
    /**
     * Set in onPageSelected to "video", "audio" or "apk". The starting value matches page 0.
     */
    public String mediaType = "video";//video audio apk
    /**
     * Set to true only in the permission listener's onDenied. Once it is true,
     * requestStoragePermission neither prompts nor refreshes.
     */
    private boolean permissionGranted = false;
    /**
     * Stops a new prompt on each resume after one has been shown. It is cleared when read
     * permission is found granted, and again in onDestroy.
     */
    boolean permissionRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.av_cache_layout);

        // initViews runs before sendPageStatistic, and both run only once per instance.
        initViews();
        sendPageStatistic();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Every view is looked up from the layout set in onCreate. The three tab wrappers and the edit
     * text share this activity's click handler.
     */
    private void initViews() {
        final IfengTop top = (IfengTop) findViewById(R.id.top);
        rightTxt = (TextView) top.findViewById(R.id.right_txt);

        videoWrapper = (RelativeLayout) findViewById(R.id.video_wrapper);
        videoSelect = (TextView) findViewById(R.id.video_select);
        videoSelectLine = (TextView) findViewById(R.id.video_select_line);

        audioWrapper = (RelativeLayout) findViewById(R.id.audio_wrapper);
        audioSelect = (TextView) findViewById(R.id.audio_select);
        audioSelectLine = (TextView) findViewById(R.id.audio_select_line);
        apkSelect = (TextView) findViewById(R.id.apk_select);
        apkSelectLine = (TextView) findViewById(R.id.apk_select_line);
        apkWrapper = (RelativeLayout) findViewById(R.id.apk_wrapper);
        videoWrapper.setOnClickListener(this);
        audioWrapper.setOnClickListener(this);
        apkWrapper.setOnClickListener(this);
        rightTxt.setOnClickListener(this);

        viewPager = (UniversalViewPager) findViewById(R.id.cache_view_pager);
        pagerAdapter = new CachePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The listener is set after the adapter, so it sees only page changes that happen after
        // setup.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);

                //切换时判断各tab是否空
                if (fragments[position] != null && rightTxt != null) {
                    if (fragments[position].hasDownloads()) { //各tab有资源则有编辑键
                        rightTxt.setVisibility(View.VISIBLE);
                    } else {//各tab无资源无编辑键
                        rightTxt.setVisibility(View.GONE);
                    }
                }

                if (position == 0) {
                    mediaType = "video";
                    videoSelect.setTextColor(getResources().getColor(R.color.day_212223_night_CFCFD1));
                    videoSelect.setTypeface(Typeface.DEFAULT_BOLD);
                    videoSelectLine.setVisibility(View.VISIBLE);
                    audioSelect.setTextColor(getResources().getColor(R.color.day_757575_night_84848A));
                    audioSelect.setTypeface(Typeface.DEFAULT);
                    audioSelectLine.setVisibility(View.INVISIBLE);
                    apkSelect.setTextColor(getResources().getColor(R.color.day_757575_night_84848A));
                    apkSelect.setTypeface(Typeface.DEFAULT);
                    apkSelectLine.setVisibility(View.INVISIBLE);
                } else if(position ==1){
                    mediaType = "audio";
                    videoSelect.setTextColor(getResources().getColor(R.color.day_757575_night_84848A));
                    videoSelect.setTypeface(Typeface.DEFAULT);
                    videoSelectLine.setVisibility(View.INVISIBLE);
                    audioSelect.setTextColor(getResources().getColor(R.color.day_212223_night_CFCFD1));
                    audioSelect.setTypeface(Typeface.DEFAULT_BOLD);
                    audioSelectLine.setVisibility(View.VISIBLE);
                    apkSelect.setTextColor(getResources().getColor(R.color.day_757575_night_84848A));
                    apkSelect.setTypeface(Typeface.DEFAULT);
                    apkSelectLine.setVisibility(View.INVISIBLE);
                } else {
                    mediaType = "apk";
                    videoSelect.setTextColor(getResources().getColor(R.color.day_757575_night_84848A));
                    videoSelect.setTypeface(Typeface.DEFAULT);
                    videoSelectLine.setVisibility(View.INVISIBLE);
                    audioSelect.setTextColor(getResources().getColor(R.color.day_757575_night_84848A));
                    audioSelect.setTypeface(Typeface.DEFAULT);
                    audioSelectLine.setVisibility(View.INVISIBLE);
                    apkSelect.setTextColor(getResources().getColor(R.color.day_212223_night_CFCFD1));
                    apkSelect.setTypeface(Typeface.DEFAULT_BOLD);
                    apkSelectLine.setVisibility(View.VISIBLE);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Trace: on the first resume without read access, the prompt is shown and permissionRequested
     * becomes true, so later resumes skip it. On a later resume with access held, the flag is
     * reset, the read check passes, and the pager is refreshed. This repeats on every resume until
     * onDenied sets permissionGranted. Each time the outer check passes, the denial listener is
     * installed again.
     */
    private void requestStoragePermission() {
        if (getHelper().isReadStorageGranted()) {
            permissionRequested = false;
        }

        if (!permissionGranted && !permissionRequested) {

            if (!getHelper().isReadStorageGranted()) {
                getHelper().requestPermissionsWithGuide(permissionRequestCode, true, 2,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"});
                permissionRequested = true;
            } else {
                if (pagerAdapter != null)
                    pagerAdapter.notifyDataSetChanged();
            }

            getHelper().setListener(new PermissionRequester.PermissionListener() {
                @Override
                public void onDenied() {
                    permissionGranted = true;
                }
            });
        }
    }

    /**
     * For this screen's code, the helper records the results first. The pager is refreshed only if
     * both the storage and read-storage checks pass; otherwise only a debug line is logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionRequestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            PermissionRequester permissionRequester = getHelper();
            permissionRequester.onRequestPermissionsResult(permissions, grantResults);

            if (permissionRequester.isStorageGranted() && permissionRequester.isReadStorageGranted()) {
                pagerAdapter.notifyDataSetChanged();
            } else {
                logDebug("No permission!");
            }
        }
    }

    public TextView getRightText() {
        return rightTxt;
    }

    /**
     * Returning POSITION_NONE from getItemPosition makes notifyDataSetChanged treat every page as
     * changed, so the pager rebuilds its pages after a permission is granted.
     */
    class CachePagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private FragmentManager fragmentManager;

        public CachePagerAdapter(Context context,
                                 FragmentManager fm) {
            super(fm);
            this.context = context;
            this.fragmentManager = fm;
        }

        /**
         * Example: position 1 gives a CacheAVFragment with flag "audio". Any position from 2
         * upward gives a CacheApkFragment with flag "apk".
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            Fragment fragment;
            if (position == 0) {
                args.putString("flag", "video");
                fragment = Fragment.instantiate(context,
                        CacheAVFragment.class.getName(), args);
            } else if(position == 1) {
                args.putString("flag", "audio");
                fragment = Fragment.instantiate(context,
                        CacheAVFragment.class.getName(), args);
            } else {
                args.putString("flag", "apk");
                fragment = Fragment.instantiate(context,
                        CacheApkFragment.class.getName(), args);
            }
            // Records each page as it is created, so that onPageSelected and onClick can reach the
            // fragment.
            fragments[position] = (CacheAVFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // The array is set when the field is declared, so the count here is 3.
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

    }

    /**
     * 根据true or false 切换编辑模式
     *
     * @param isEdit 是否进入编辑模式
     */
    public void setEditMode(boolean isEdit) {
        //标记有编辑模式
        viewPager.setEditing(isEdit);
        // The current tab keeps its color, and the other two take the edit or normal color.
        // Example: on page 0 only the audio and apk labels change.
        int res = getTabColorRes(isEdit);

        if (viewPager.getCurrentItem() == 0) {
            audioSelect.setTextColor(getResources().getColor(res));
            apkSelect.setTextColor(getResources().getColor(res));
        } else if(viewPager.getCurrentItem() ==1){
            videoSelect.setTextColor(getResources().getColor(res));
            apkSelect.setTextColor(getResources().getColor(res));
        } else {
            videoSelect.setTextColor(getResources().getColor(res));
            audioSelect.setTextColor(getResources().getColor(res));
        }
    }

    /**
     * Outside edit mode the color is topic_text_color in both day and night mode. Only edit mode
     * depends on night mode.
     */
    private int getTabColorRes(boolean isEdit) {
        if (AppConfig.isNightMode) {
            return isEdit ? R.color.cancel_txt_default_night
                    : R.color.topic_text_color;
        } else {
            return isEdit ? R.color.direct_seeding_title_default
                    : R.color.topic_text_color;
        }
    }

    /**
     * Tab taps do nothing while tabSwitchLocked is true. The edit text calls refreshIfNotEmpty on
     * the current page's fragment, but only if that fragment has been created.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.video_wrapper:
                if (!tabSwitchLocked)
                    viewPager.setCurrentItem(0);
                break;

            case R.id.audio_wrapper:
                if(!tabSwitchLocked)
                    viewPager.setCurrentItem(1);
                break;
            case R.id.apk_wrapper:
                if(!tabSwitchLocked)
                    viewPager.setCurrentItem(2);
                break;
            case R.id.right_txt:// 编辑
                if (fragments[viewPager.getCurrentItem()] != null) fragments[viewPager.getCurrentItem()].refreshIfNotEmpty();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // The referrer and source tag are reset before requestStoragePermission and super.onResume run.
        StatisticUtil.referrer = StatisticUtil.StatisticPageType.noid.toString();
        StatisticUtil.sourceTag = StatisticUtil.StatisticPageType.other.toString();
        // Permission is checked on each resume, not only in onCreate, so access granted in
        // settings is picked up on return.
        requestStoragePermission();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 下载页面统计，可能来自下载栏目，也可能来自“我的”
     */
    private void sendPageStatistic() {
        // Nothing is sent when there is no intent. The id is my_download when the intent carries
        // the user-center action, and noid otherwise; the type is always other. statisticPageBean
        // is not declared in this class.
        Intent intent = getIntent();
        if (intent != null) {
            if ("action.com.ifeng.news2.from_user_center".equals(intent
                    .getAction())) {
                statisticPageBean.setId(StatisticUtil.SpecialPageId.my_download.toString());
            } else {
                statisticPageBean
                        .setId(StatisticUtil.StatisticPageType.noid.toString());
            }
            statisticPageBean.setType(StatisticUtil.StatisticPageType.other.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(
                    statisticPageBean).start();
        }
    }

    /**
     * Both permission flags are cleared after the inherited teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        permissionRequested = false;
        permissionGranted = false;
    }

    /**
     * StatisticUtil.fromUserCenter and PushActionFilter.enabled are set to true before the
     * activity finishes. The transition is set after super.finish so that it replaces the default
     * exit animation.
     */
    @Override
    public void finish() {
        StatisticUtil.fromUserCenter = true;
        PushActionFilter.enabled = true;
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override brackets its super call with the instrumentation begin and end
     * calls.
     */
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
