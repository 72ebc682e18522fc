package com.tortemex.news2.sport_live_new;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.UpdatedFragment;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.SportLiveNewsFragment;
import com.tortemex.news2.photo_text_live.SoundManager;
import com.tortemex.news2.photo_text_live.view.LiveAndChatViewPager;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewTitleBean;
import com.tortemex.news2.sport_live_new.view.SportHeader;
import com.tortemex.news2.sport_live_new.view.SupportBannerView;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.IntParser;
import unnamed.LoadListener;
import unnamed.ShareDialog;
import unnamed.SportVideoController;
import com.tortemex.news2.util.StatisticUtil;
import unnamed.VideoCallbacks;
import unnamed.WechatResultHandler;

/**
 * 体育直播页: the match header (SportHeader) over three pages, the live feed (tab 0), the chat
 * (tab 1) and the match news (tab 2), with the match's live video over the header and a reply box
 * at the bottom. Opened with the extras "matchid" and "channelId".
 */
public class SportLiveNewActivity extends AppBaseActivity implements SportHeader.HeadLayerListener,
        ViewPager.OnPageChangeListener, VideoCallbacks.OnVideoStartListener, View.OnClickListener {

    public static final String EXTRA_MATCH_ID = "matchid";
    public static final String EXTRA_CHANNEL_ID = "channelId";
    private static final String[] PAGE_TAGS = {"live", "chat", "news"};

    public String channelId;
    public String matchId;
    /** The match's title data; the live rows read the names and the score line from it. */
    public SportLiveNewTitleBean mTitleBean;
    /** The same match data, read by the pages for their share titles. */
    public SportLiveNewTitleBean matchInfo = new SportLiveNewTitleBean();
    public MatchLoader matchLoader = new MatchLoader();
    public SportVideoController videoController;

    private SportHeader header;
    private LiveAndChatViewPager viewPager;
    private EditText replyInput;
    private String replyUid, replyName;
    private int currentTab;
    private int tabState;
    private boolean supported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchId = getIntent().getStringExtra(EXTRA_MATCH_ID);
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);

        RelativeLayout root = new RelativeLayout(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        header = new SportHeader(this);
        header.setHeadLayerListener(this);
        header.setVideoStartListener(this);
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        viewPager = new LiveAndChatViewPager(this);
        viewPager.setId(View.generateViewId());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new SportPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        viewPager.setHeadTopView(header);
        content.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        replyInput = new EditText(this);
        replyInput.setVisibility(View.GONE);
        content.addView(replyInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The live video is laid over the whole page; the header places it with setVideoBounds.
        RelativeLayout playerContainer = new RelativeLayout(this);
        root.addView(playerContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        videoController = new SportVideoController(this, playerContainer);

        setContentView(root);
        header.selectTab(0);
        loadMatchInfo(matchId);
    }

    public SportVideoController getVideoController() {
        return videoController;
    }

    /** 0 live, 1 chat, 2 news. */
    public int getCurrentTab() {
        return currentTab;
    }

    /** New chat messages that wait above the chat list. */
    public void setChatCount(int count) {
        header.setChatNum(count);
    }

    /** New live rows that wait above the live list. */
    public void setNewItemCount(int count) {
        header.setLiveNum(count);
    }

    /**
     * Opens the reply box, answering uid/uname, or the match itself when uname is null.
     */
    public void showReplyInput(String uid, String uname) {
        replyUid = uid;
        replyName = uname;
        replyInput.setHint(TextUtils.isEmpty(uname) ? "" : "回复 " + uname);
        replyInput.setVisibility(View.VISIBLE);
        replyInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(replyInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Replies to a row of the live feed: a user's message, or the host ("__LIVER__").
     */
    public void replyTo(String uid, String uname) {
        showReplyInput(uid, uname);
    }

    /**
     * Shares a row or a message of this match, under the match's title.
     */
    public void share(String title, String content, ArrayList<String> images, BaseShareUtil.ArticleType articleType) {
        Channel channel = new Channel(channelId);
        ShareDialog dialog = new ShareDialog(this, new WechatResultHandler(this), AppConfig.sportsLiveUrl, title,
                content, images, matchId, StatisticUtil.StatisticPageType.sportslive, articleType, null, channel);
        dialog.showShareDialog(this);
    }

    /**
     * The latest score: "left,right" totals, "left,right" sets, the set details, the clock and the
     * section text.
     */
    public void setScoreboard(String score, String setScore, String[] details, String time, String section) {
        header.updateMatchProgress(score, setScore, details, time, section);
    }

    /** The live feed has data: the page shows its content. */
    public void showContent() {
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the match's title data (names, logos, score, video) into the header; matchLoader
     * tells whether it has arrived.
     */
    public void loadMatchInfo(String matchId) {
        matchLoader.load(matchId);
    }

    /** Stops the live video of the header, so another video or audio can play. */
    public void stopLivePlayback() {
        if (videoController != null && videoController.isStarted()) {
            videoController.stop();
            header.setVideoSmallBtnVisibility(View.VISIBLE);
        }
    }

    /** The live feed's state: 2 when its first load finished. */
    public void updateTabState(int state) {
        tabState = state;
    }

    /** Stops the audio clip of a live row that plays. */
    public static void pauseLiveAudio() {
        SoundManager.getInstance().stop(true);
        SoundManager.getInstance().clearProximityListener();
        SoundManager.getInstance().resetAudioMode();
    }

    /**
     * The header hands on the clicks on a team's name, logo and support count: one support a page
     * for that side, counted into the match data and shown by the header.
     */
    @Override
    public void onClick(View v) {
        if (mTitleBean == null || supported) {
            return;
        }
        int id = v.getId();
        boolean left = id == R.id.tv_left_countryname || id == R.id.iv_left_country_icon || id == R.id.tv_left_support;
        SupportBannerView.SupportType type;
        if (left) {
            type = SupportBannerView.SupportType.SUPPORT_LEFT;
            mTitleBean.setLeft(String.valueOf(IntParser.parseInt(mTitleBean.getLeft()) + 1));
        } else {
            type = SupportBannerView.SupportType.SUPPORT_RIGHT;
            mTitleBean.setRight(String.valueOf(IntParser.parseInt(mTitleBean.getRight()) + 1));
        }
        supported = true;
        header.applySupportVote(type, mTitleBean);
    }

    @Override
    public void onTabSelected(int position) {
        currentTab = position;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onVideoStart(View anchor, String url, int position) {
        pauseLiveAudio();
        videoController.setVideoBounds(0, 0, anchor.getWidth(), anchor.getHeight());
        videoController.play(url, anchor);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position != currentTab) {
            currentTab = position;
            header.selectTab(position);
        }
        Fragment page = getSupportFragmentManager().findFragmentByTag(PAGE_TAGS[position]);
        if (page instanceof UpdatedFragment) {
            ((UpdatedFragment) page).onPageShow();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewPager.adjustForOrientation(newConfig);
        videoController.setScreenMode(newConfig.orientation);
        Fragment live = getSupportFragmentManager().findFragmentByTag(PAGE_TAGS[0]);
        if (live instanceof SportLiveNewForLiveFragment) {
            ((SportLiveNewForLiveFragment) live).onConfigChanged(newConfig);
        }
    }

    @Override
    protected void onPause() {
        pauseLiveAudio();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopLivePlayback();
        super.onDestroy();
    }

    /**
     * The live feed, the chat and the match news, added under the tags "live", "chat" and "news"
     * (the live rows find their page by its tag). All three stay once made.
     */
    private class SportPagerAdapter extends PagerAdapter {
        private final FragmentManager fm;
        private FragmentTransaction transaction;

        SportPagerAdapter(FragmentManager fm) {
            this.fm = fm;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fm.findFragmentByTag(PAGE_TAGS[position]);
            if (fragment == null) {
                if (position == 0) {
                    fragment = new SportLiveNewForLiveFragment();
                } else if (position == 1) {
                    fragment = new SportLiveNewForChatFragment();
                } else {
                    fragment = new SportLiveNewsFragment();
                }
                if (transaction == null) {
                    transaction = fm.beginTransaction();
                }
                transaction.add(container.getId(), fragment, PAGE_TAGS[position]);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public int getCount() {
            return PAGE_TAGS.length;
        }
    }

    /**
     * Loads the match's title data once; isLoaded tells the pages whether to retry it.
     */
    public class MatchLoader implements LoadListener<SportLiveNewTitleBean> {
        private boolean loaded;

        public boolean isLoaded() {
            return loaded;
        }

        void load(String matchId) {
            String url = String.format(AppConfig.sportMatchInfoUrl, matchId);
            IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<>(url, this, SportLiveNewTitleBean.class,
                    new ApiUrls.GsonBeanParser<>(SportLiveNewTitleBean.class), 257));
        }

        @Override
        public void postExecut(BeanRequest<?, ?, SportLiveNewTitleBean> request) {
        }

        @Override
        public void loadComplete(BeanRequest<?, ?, SportLiveNewTitleBean> request) {
            SportLiveNewTitleBean bean = request.getResult();
            if (bean == null || isFinishing()) {
                return;
            }
            loaded = true;
            mTitleBean = bean;
            matchInfo = bean;
            header.bindLiveInfo(bean);
            header.updateOnlineCount(bean);
            header.setTitleLoaded(true);
        }

        @Override
        public void loadFail(BeanRequest<?, ?, SportLiveNewTitleBean> request) {
            loaded = false;
        }
    }
}
