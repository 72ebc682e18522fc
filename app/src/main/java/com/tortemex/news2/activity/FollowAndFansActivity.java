/*
 * Shows a user's follow and fans lists as tabs of FollowListFragment pages. The static open
 * helpers pack the author id, follow id, fans choice and a flag into a bundle routed with a
 * followandfans Extension. initPageStatistic unpacks those extras and picks the tab set: flag 1
 * shows only the fans tab, and any other value shows both follow and fans. initViews builds the
 * pager, selects the starting tab and shows the add-friends button only on the signed-in user's
 * own page. The adapter keeps the fans-list fragment in followListFragment so onActivityResult can
 * refresh it after subscriptions change.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.fragment.FollowListFragment;
import com.tortemex.news2.widget.UniversalViewPager;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.ActivityRouter;
import unnamed.DeviceInfoUtils;
import unnamed.SubscriptionManager;
import unnamed.UserAccountPrefs;

/**
 * 关注与粉丝列表 Activity
 */
@NBSInstrumented
public class FollowAndFansActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ChannelTabLayout tabLayout;
    private UniversalViewPager viewPager;
    private FollowFansPagerAdapter pagerAdapter;
    private ImageView addButton;
    private ImageView backButton;
    /**
     * Login id of the user whose lists are shown. It is compared with "user_" plus the stored uid
     * to decide whether this is the viewer's own page.
     */
    private String authorLoginId;
    private String followId;
    private boolean isFans = false;
    /**
     * Set by the adapter in getItem and null until the fans page is created, so every use checks
     * for null first.
     */
    private FollowListFragment followListFragment;
    /**
     * 0 is the follow tab and 1 the fans tab; the value is applied only when both tabs exist.
     */
    private int currentTab = 0;

    /**
     * Opens with the follow tab first and flag -1, which gives the two-tab layout.
     */
    public static void open(Activity activity, String authorLoginId, String followId, String ref) {
        openWithFans(activity, authorLoginId, followId, ref, false);
    }

    public static void openWithFans(Activity activity, String authorLoginId, String followId, String ref, boolean isFans) {
        openWithFlag(activity, authorLoginId, followId, ref, isFans, -1);
    }

    /**
     * The page ref goes into the Extension's statistic bean. The user data travels in the bundle
     * under the keys that initPageStatistic reads back.
     */
    public static void openWithFlag(Activity activity, String authorLoginId, String followId, String ref, boolean isFans, int flag) {
        Extension extension = new Extension();
        extension.setType("followandfans");
        extension.getPageStatisticBean().setRef(ref);

        Bundle bundle = new Bundle();
        bundle.putString("author_login_id", authorLoginId);
        bundle.putString("follow_id", followId);
        // The key is spelled is_funs and must match the read in initPageStatistic.
        bundle.putBoolean("is_funs", isFans);
        bundle.putInt("flag", flag);
        ActivityRouter.openExtensionWithChannelBundle(activity, extension, 1, null, bundle);
    }

    private String[] titles = null;
    private int flag = -1;

    /**
     * titles stays null until this runs. initViews and the pager adapter both dereference
     * it, so this must have run before onCreate builds the pager.
     */
    @Override
    public void initPageStatistic() {
        authorLoginId = (String) getExtraValue("author_login_id");
        followId = (String) getExtraValue("follow_id");
        isFans = (Boolean) getIntentExtra("is_funs", false);
        // Example: isFans true gives currentTab 1, so the fans tab opens first.
        currentTab = isFans ? 1 : 0;
        flag = getIntent().getIntExtra("flag", -1);
        // Example: flag 1 gives titles of length 1, the fans tab alone; -1 or any other value
        // gives two tabs.
        if (flag == 1) {
            titles = new String[]{"粉丝"};
        } else {
            titles = new String[]{"关注", "粉丝"};
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_fans_layout);
        initViews();
        // backButton is only found in initViews, so its listener can be attached only
        // after that call.
        backButton.setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back_follow_fans);
        addButton = (ImageView) findViewById(R.id.img_right_add_frends);
        tabLayout = (ChannelTabLayout) findViewById(R.id.tabs_follow_fans);
        viewPager = (UniversalViewPager) findViewById(R.id.viewpager_follow_fans);
        pagerAdapter = new FollowFansPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabBetweenMarginWidthPx(DeviceInfoUtils.dpToPx(IfengNewsApp.getInstance(), 26.0F));
        // A single tab has nothing to switch to, so the starting tab is left as it is.
        if (titles.length > 1) {
            tabLayout.setCurrentItem(currentTab);
        }
        // Example: a stored uid of 42 gives "user_42", which must equal authorLoginId for the add
        // button to show.
        String uid = new StringBuilder("user_").append(UserAccountPrefs.getInstance().getString("uid")).toString();
        // An empty or null author id, or any other user's id, hides the button and leaves it
        // without a click listener.
        if (TextUtils.isEmpty(authorLoginId) || !authorLoginId.equals(uid)) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        if (v.getId() == R.id.img_back_follow_fans) {
            finish();
        }
        // This check is separate from the back-button check; a click matches at most one of the
        // two.
        if (v == addButton) {
            AddFriendsActivity.launch(this, "");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subscriptions are synced only when both the request and result codes are 101. The fans
        // list is refreshed after a successful sync and left as it is on failure.
        if (requestCode == 101 && resultCode == 101) {
            SubscriptionManager.syncSubscriptions(this, new SubscriptionManager.SubscribeCallback() {
                @Override
                public void onSuccess() {
                    if (followListFragment != null) {
                        followListFragment.refreshAdapter();
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
        // This also runs when the request code equals the fragment's userFlag, independent of the
        // 101 branch above.
        if (followListFragment != null && requestCode == followListFragment.userFlag) {
            followListFragment.refreshAdapter();
        }
    }


    class FollowFansPagerAdapter extends FragmentPagerAdapter {

        public FollowFansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With one tab, position 0 is passed as 1, so the lone fans page gets the same index
            // as the fans page in the two-tab layout. Example: one tab, position 0 gives 1; two
            // tabs, position 1 stays 1.
            Fragment fragment = FollowListFragment.newInstance(titles.length == 1 ? position + 1 : position, authorLoginId, followId);
            // Position 1 in the two-tab layout, or the only page in the one-tab layout, is the
            // fans list kept for later refreshes.
            if (position == 1 || titles.length == 1) {
                followListFragment = (FollowListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An out-of-range position yields an empty title instead of an array index error.
            if (position >= titles.length) {
                return "";
            }
            return titles[position];
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every close, by button or back key, slides out to the
        // right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the remaining overrides only wrap their super calls with instrumentation hooks.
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
