/*
 * Renders the header of a live sports room: match title, team names and logos, running score,
 * set-by-set marks, fan-support votes, online count and the tab strip that switches the pager
 * below it. bindLiveInfo has to run first with the room's title data, because it sets hasVideo and
 * isOneTitle. Most later updates, such as setScore, updateOnlineCount, updateCountryInfo and
 * updateMatchProgress, branch on those two flags to pick between the video layout and the plain
 * match layout. When a live video URL exists, the header drives the activity's
 * SportVideoController. It moves the player between the full-width wrapper and a small in-header
 * slot and posts the new bounds through a Handler. The hosting context must be a
 * SportLiveNewActivity, because initView and several click handlers cast it to reach the video
 * controller and to register listeners.
 */
package com.tortemex.news2.sport_live_new.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.photo_text_live.view.LiveAndChatViewPager;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewTitleBean;
import com.tortemex.news2.widget.MarqueeTextView;
import com.tortemex.news2.widget.MiragedLayer;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ImageOverlayUtil;
import unnamed.AppConfig;
import com.tortemex.news2.photo_text_live.LiveUtils;
import unnamed.VideoCallbacks;
import unnamed.SupportVoteListener;
import unnamed.ScreenUtil;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.SportVideoController;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Implements SupportVoteListener so that the support banner's vote callback arrives in
 * onSupportVote. The header is also its own click listener for the tabs, the online-count row and
 * the video thumbnail.
 */
@NBSInstrumented
public class SportHeader extends MiragedLayer implements View.OnClickListener, SupportVoteListener {
    /**
     * Background colours are picked by the colorIndex computed in applyMatchColors. Slot 0 is used
     * only for basketball, and slot 1 for tennis, football and unknown types; darkBgColors is the
     * night-mode counterpart with the same slots.
     */
    public static final int[] lightBgColors ={ 0xff212842,0xff018057};
    public static final int[] darkBgColors={ 0xff212842,0xff124635};
    /**
     * Indexed directly by matchTypeIndex (0 basketball, 1 tennis, 2 football), so the order must
     * match applyMatchColors; sportIconsNight must keep the same order.
     */
    public static final int[] sportIcons={ R.drawable.sport_basketball_icon, R.drawable.sport_tennis_icon, R.drawable.sport_football_icon};
    public static final int[] sportIconsNight={ R.drawable.sport_basketball_icon_night, R.drawable.sport_tennis_icon_night, R.drawable.sport_football_icon_night};
    private ImageView leftCountryIcon, rightCountryIcon,scoreTag,smallScoreTag,expandTag;
    private TextView leftScore, rightScore, rightSmallScore, leftSmallScore;
    /**
     * smallCenterMarks sits in the compact match row and liveMarks in the full row; both receive
     * the same set count and the same set parts.
     */
    private MarkedLayer smallCenterMarks;
    private MarkedLayer liveMarks;
    private RelativeLayout infoTopLayout;
    private TextView topLeftScore,topRightScore,topStatusText,smallLiveStatus,videoLeftScore,videoRightScore;
    private ImageView topScoreTag,videoImage;
    private RelativeLayout videoWrapper;
    private TextView sportVideoTitle;
    private View smallVideoContent;
    public View videoHeadContent;
    private ImageView videoLeftCountryIcon,videoRightCountryIcon,videoPlayButton,smallThumbnail;
    private int matchTypeIndex;
	/**
	 * Starts null, so the first updateExpandState call with true or false always runs. After that,
	 * a call repeating the current state returns early and the arrow animation is not replayed.
	 */
	private Boolean expanded;

    private VideoCallbacks.OnVideoStartListener videoStartListener;
    /**
     * Only written by setTitleLoaded and read by isTitleLoaded; nothing inside the header sets it.
     */
    private boolean titleLoaded=false;
    private TextView smallTimeText,smallSectionText;
    /**
     * Filled by updateScoreParts: key "1" holds the left side's per-set scores and key "2" the
     * right side's. The two lists below are the same instances, cleared and refilled on every
     * tennis update.
     */
    private HashMap<String,ArrayList<String>> scoreDetails;
    private ArrayList<String> leftScoreParts,rightScoreParts;
    /**
     * isOneTitle and scoreVisible are fixed by bindLiveInfo. backgroundApplied keeps the cropped
     * title background from being built more than once.
     */
    private boolean isOneTitle,scoreVisible,backgroundApplied;
    /**
     * Start and end of the match in seconds, parsed in bindLiveInfo; updateLiveStatus multiplies
     * them by 1000 to compare them with System.currentTimeMillis.
     */
    private long startTimeMillis,endTimeMillis;
    /**
     * infoTopVisible records whether the top info bar may show in portrait, so
     * onConfigurationChanged can restore it. hasVideo selects the video or plain layout in most
     * update methods.
     */
    private boolean infoTopVisible= true,hasVideo=true,voteShown;
    private HeadLayerListener headLayerListener;
    /**
     * Last known online count, kept so that bindLiveInfo and updateOnlineCount(null) can redraw it
     * without new data.
     */
    private String onlineCount="";
    private View matchLayout,smallMatchLayout;
    /**
     * Time of the last accepted video toggle. It starts at 0, so the first toggle is never
     * debounced.
     */
    private long lastVideoToggleTime = 0;

    /**
     * Tab shown last (0 live, 1 chat, 2 news). selectTab compares against it to choose the
     * underline animation before overwriting it.
     */
    private int currentTab;
    private TextView matchTitle,liveNumText,chatNumText;
    private ImageView leftSupportImage,rightSupportImage;
    private TextView leftSupportText,rightSupportText;
    private View selectedLine,onlineNumLayout;
    private SupportBannerView supportBanner;
    private Context context;

    private MarqueeTextView newsTab,liveTab,chatTab;

    public SportHeader(Context context) {
        super(context);
        this.initView(context);

    }

    public SportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);

    }

    public void setHeadLayerListener(HeadLayerListener headLayerListener) {
        this.headLayerListener = headLayerListener;
    }

    /**
     * Inflates the header layout into this view and caches its children. setOnClickEvent casts the
     * context to SportLiveNewActivity, so inflating this header from any other context throws
     * ClassCastException.
     */
    private void initView(Context context){
        this.context=context;
        backgroundApplied=false;
        inflate(context, R.layout.sport_live_new_head_layout, this);
        supportBanner= (SupportBannerView) findViewById(R.id.rl_support_info);
        liveTab= (MarqueeTextView) findViewById(R.id.tv_for_live);
        leftSupportText= (TextView) findViewById(R.id.tv_left_support);
        leftSupportImage= (ImageView) findViewById(R.id.img_left_support);
        leftCountryIcon = (ImageView) findViewById(R.id.iv_left_country_icon);
        rightCountryIcon = (ImageView) findViewById(R.id.iv_right_country_icon);
        smallScoreTag = (ImageView) findViewById(R.id.sport_match_small_score_tag);
        scoreTag = (ImageView) findViewById(R.id.sport_match_score_tag);
        rightSupportText= (TextView) findViewById(R.id.tv_right_support);
        rightSupportImage= (ImageView) findViewById(R.id.img_right_support);
        chatTab= (MarqueeTextView) findViewById(R.id.tv_for_chat);
        liveNumText= (TextView) findViewById(R.id.tv_for_live_num);
        chatNumText= (TextView) findViewById(R.id.tv_for_chat_num);
        newsTab= (MarqueeTextView) findViewById(R.id.tv_for_news);
        matchTitle= (TextView) findViewById(R.id.tv_livematch_title);
        smallSectionText= (TextView) findViewById(R.id.sport_match_small_section);
        smallTimeText= (TextView) findViewById(R.id.sport_match_small_time);
        smallMatchLayout=findViewById(R.id.sport_match_small_layout);
        smallCenterMarks = (MarkedLayer) findViewById(R.id.tv_score_small_center);
        liveMarks = (MarkedLayer) findViewById(R.id.tv_for_mark);
        matchLayout=findViewById(R.id.sport_match_layout);
        selectedLine=findViewById(R.id.iv_selectedLine);
        expandTag= (ImageView) findViewById(R.id.head_expanced_tag);
        leftScore = (TextView) findViewById(R.id.tv_for_left_score);
        rightScore = (TextView) findViewById(R.id.tv_for_right_score);
        rightSmallScore = (TextView) findViewById(R.id.tv_right_small_score);
        leftSmallScore = (TextView) findViewById(R.id.tv_left_small_score);
        infoTopLayout = (RelativeLayout) findViewById(R.id.sport_info_top);
        topLeftScore = (TextView) findViewById(R.id.top_for_left_score);
        topRightScore = (TextView) findViewById(R.id.top_for_right_score);
        topScoreTag = (ImageView) findViewById(R.id.top_sport_match_score_tag);
        videoLeftScore = (TextView) findViewById(R.id.video_left_score);
        videoRightScore = (TextView) findViewById(R.id.video_for_right_score);
        videoWrapper = (RelativeLayout) findViewById(R.id.sport_video_wrapper);
        sportVideoTitle = (TextView) findViewById(R.id.sport_video_title);
        videoImage = (ImageView) findViewById(R.id.sport_video_img);
        smallVideoContent = findViewById(R.id.video_head_content_small);
        videoHeadContent = findViewById(R.id.video_head_content);
        videoPlayButton = (ImageView) findViewById(R.id.iv_video_play);
        videoLeftCountryIcon = (ImageView) findViewById(R.id.video_left_country_icon);
        videoRightCountryIcon = (ImageView) findViewById(R.id.video_right_country_icon);
        smallThumbnail = (ImageView) findViewById(R.id.img_video_small_thumbnail);
        // Must stay after videoWrapper is looked up, since adjustVideoWrapper sets its layout
        // params.
        adjustVideoWrapper();
        topStatusText = (TextView) findViewById(R.id.top_sport_status);
        smallLiveStatus = (TextView) findViewById(R.id.small_live_status);
        onlineNumLayout = findViewById(R.id.rl_for_onlinenum);
        // The tabs, the thumbnail and onlineNumLayout must already be found here, because
        // setOnClickEvent attaches listeners to them.
        setOnClickEvent((SportLiveNewActivity) this.context);
        scoreDetails=new HashMap<>();
        leftScoreParts=new ArrayList<>();
        rightScoreParts=new ArrayList<>();
    }

    /**
     * In portrait, sizes the video wrapper to 16:9 using the full screen width; in landscape, the
     * wrapper fills its parent. For a 1080-pixel-wide screen the height is 1080 / 1.7777… ≈ 607.5,
     * which truncates to 607. Orientation is read from the application-level configuration once,
     * at construction.
     */
    private void adjustVideoWrapper() {
        RelativeLayout.LayoutParams lps = null;
        if (IfengNewsApp.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int width = ScreenUtil.getScreenWidth(getContext());
            int height = (int) (width / 1.7777777777778f);
            lps = new RelativeLayout.LayoutParams(width, height);
        } else {
            lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        videoWrapper.setLayoutParams(lps);

    }
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The top info bar shows only in portrait, and only while bindLiveInfo has left
        // infoTopVisible true (video present and not single-title mode). Any switch to landscape
        // hides it.
        if (configuration.orientation== Configuration.ORIENTATION_PORTRAIT&&infoTopVisible){
            infoTopLayout.setVisibility(VISIBLE);
        }else{
                infoTopLayout.setVisibility(GONE);
        }
    }

    /**
     * Splits click handling in two. The online-count row, the three tabs and the small thumbnail
     * go to this header's onClick. The team names, team icons and support texts go to the passed
     * listener, which is the activity.
     */
    private void setOnClickEvent(View.OnClickListener listener) {
        onlineNumLayout.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        chatTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        smallThumbnail.setOnClickListener(this);
        findViewById(R.id.tv_left_countryname).setOnClickListener(listener);
        findViewById(R.id.tv_right_countryname).setOnClickListener(listener);
        leftCountryIcon.setOnClickListener(listener);
        rightCountryIcon.setOnClickListener(listener);
        leftSupportText.setOnClickListener(listener);
        rightSupportText.setOnClickListener(listener);
    }

    public void setVideoStartListener(VideoCallbacks.OnVideoStartListener videoStartListener) {
        this.videoStartListener = videoStartListener;
    }

    public boolean isTitleLoaded() {
        return titleLoaded;
    }

    public void setTitleLoaded(boolean titleLoaded) {
        this.titleLoaded = titleLoaded;
    }

    @Override
    public int getZoomHeight() {
        // Height the parent layer can zoom to: the measured height of the room-change bar plus a
        // fixed dimension. Before the first measure pass, the bar contributes 0.
        return (findViewById(R.id.ll_room_change).getMeasuredHeight()+getResources().getDimensionPixelSize(R.dimen.sportlive_layout_height));
    }

    /**
     * Fills the header from a room's title data and picks the layout. A non-empty live video URL
     * selects video mode; otherwise the plain match panel shows. isOneTitle ("1") picks the
     * single-title news layout over the two-team layout. hasVideo is assigned before
     * applyMatchColors, updateOnlineCount, updateCountryInfo and setScore run, because each of
     * them branches on it.
     */
    public void bindLiveInfo(SportLiveNewTitleBean titleBean) {
        // A missing extra block gives an empty URL, which selects the no-video branch.
        // setupVideoClicks relies on this and reads getExtra() without a null check.
        String watchLiveUrl = (titleBean.getExtra() == null) ? "" : titleBean.getExtra().getVideoLive();
        isOneTitle= "1".equals(titleBean.getIsOneTitle());
            ((TextView) findViewById(R.id.sport_live_small_hot_title)).setText(titleBean.getTag());//标题
            ((TextView) findViewById(R.id.sport_live_small_hot_desc)).setText(titleBean.getTitle());
            // Start and end time must be numeric strings. Otherwise parseLong throws
            // NumberFormatException and the rest of the binding never runs.
            startTimeMillis=Long.parseLong(titleBean.getStartTime());
            endTimeMillis=Long.parseLong(titleBean.getEndTime());
        if (!TextUtils
                .isEmpty(watchLiveUrl)) {
            hasVideo = true;
            if (isOneTitle)
            {
                // In single-title video mode the top bar stays hidden, and infoTopVisible false
                // keeps onConfigurationChanged from showing it again on rotation.
                infoTopVisible = false;
                infoTopLayout.setVisibility(GONE);
            }
            else
            {
                infoTopVisible = true;
                infoTopLayout.setVisibility(VISIBLE);
            }
            // Video mode starts with the big player showing, so the arrow gets the fold icon; this
            // matches canExpandVideo starting true.
            expandTag.setImageResource(R.drawable.tag_live_detail_fold);
            videoWrapper.setVisibility(View.VISIBLE);
            findViewById(R.id.sport_video_big_wrapper).setVisibility(VISIBLE);
            setupVideoClicks(titleBean);
            findViewById(R.id.sport_new_title_layout).setVisibility(View.GONE);
            findViewById(R.id.sport_match_information).setVisibility(View.GONE);
          } else {
            hasVideo = false;
            infoTopVisible = false;
            if (isOneTitle) {
                findViewById(R.id.sport_new_title_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.sport_match_information).setVisibility(View.VISIBLE);
            }
            videoWrapper.setVisibility(View.GONE);
            findViewById(R.id.sport_video_big_wrapper).setVisibility(GONE);
            infoTopLayout.setVisibility(View.GONE);
         }
        applyMatchColors(titleBean);
        // Redraws a count that arrived before this binding. updateOnlineCount(null) keeps the
        // cached value and only re-chooses which views show it for the current hasVideo.
        if (!TextUtils.isEmpty(onlineCount))
            updateOnlineCount(null);
        if (isOneTitle)
        {
            TextView textView=(TextView) findViewById(R.id.tv_livenews_title);
            textView.setText(titleBean.getTitle());
            TextView contentView=(TextView) findViewById(R.id.tv_livenews_content);
            contentView.setText(titleBean.getTag());
            // Single-title rooms show a time-based status instead of scores. Vertical touch on the
            // pager is then switched off through the inherited listener, which is cast to
            // LiveAndChatViewPager.
            updateLiveStatus();
            ((LiveAndChatViewPager)verticalTouchListener).setTouchable(false);
        } else//国家信息
        {
            // updateCountryInfo and updateMarksAndIcon read hasVideo and matchTypeIndex, both
            // already set above by this method and applyMatchColors.
            updateCountryInfo(titleBean);
            updateMarksAndIcon(titleBean);
            voteShown =titleBean.isShowVote();
            // The banner only appears when the room enables voting; otherwise it keeps whatever
            // visibility the layout gave it.
            if(voteShown)
            {
                supportBanner.setVisibility(View.VISIBLE);
                supportBanner.setColors(0xffe5ff0e,0x7dffffff);
                if (AppConfig.isNightMode) {
                    supportBanner.setDrawables(R.drawable.sport_support_flag_left_b, R.drawable.sport_support_flag_right_b, R.drawable.sport_support_flag_left_y_night, R.drawable.sport_support_flag_right_y_night);
                }
                else {
                    supportBanner.setDrawables(R.drawable.sport_support_flag_left_b, R.drawable.sport_support_flag_right_b, R.drawable.sport_support_flag_left_y, R.drawable.sport_support_flag_right_y);
                }
            }
            scoreVisible =titleBean.isShowScore();
            // When the room hides scores, passing null for both sides makes setScore show the "
            // VS" placeholder. updateMatchProgress checks the same flag later, so live scores stay
            // hidden too.
            if(!scoreVisible){
                 setScore((String) null, (String) null);
            }
            else {
                setScore(titleBean.getLeftScore(), titleBean.getRightScore());
            }
            // Both status views start with the text for state 0 until updateLiveStatus or
            // updateMatchProgress replaces it.
            String startLiveStatus = LiveUtils.getStateText(0);
            topStatusText.setText(startLiveStatus);
            smallLiveStatus.setText(startLiveStatus);
            updateMarkStyle();
        }
      }

    /**
     * Only called in video mode, where getExtra() is non-null. It wires two click paths. Tapping
     * the wrapper starts playback in place and hides the play button. Tapping the play button
     * first posts message 0 so the player is placed over the small header slot, then starts
     * playback and tells the controller it is not expanded. Both paths do nothing while no
     * video-start listener is set.
     */
    private void setupVideoClicks(SportLiveNewTitleBean titleBean) {
        String vpic=titleBean.getExtra().getVpic();
        final String watchLiveUrl = titleBean.getExtra().getVideoLive();
        loadVideoImages(vpic);
        sportVideoTitle.setText(titleBean.getTag());
        ((TextView)findViewById(R.id.video_head_small_title)).setText(titleBean.getTag());
        videoWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (videoStartListener != null) {
                    videoStartListener.onVideoStart(videoWrapper, watchLiveUrl, 0);
                    videoPlayButton.setVisibility(GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        videoPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (videoStartListener != null) {
                    // The message is handled only after this click returns, so the player bounds
                    // are read from videoHeadContent after the current event finishes.
                    messageHandler.sendMessage(Message.obtain(messageHandler, 0));
                    videoStartListener.onVideoStart(videoWrapper, watchLiveUrl, 0);
                    ((SportLiveNewActivity)context).getVideoController().setExpanded(false);
                    view.setVisibility(GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The same cover URL fills both the large preview image and the small thumbnail; an empty or
     * null URL leaves both untouched.
     */
    private void loadVideoImages(String vpic) {
        if (!TextUtils.isEmpty(vpic)) {
            ImageLoadOption.Builder builder= new ImageLoadOption.Builder(getContext(),vpic);
            ImageLoader.load(builder.into(videoImage).build());
            ImageLoader.load(new ImageLoadOption.Builder(getContext(),vpic).into(smallThumbnail).build());
        }
    }

    /**
     * Maps the match type to matchTypeIndex (basketball 0, tennis 1, football 2, anything else
     * -1), then colours the panels. For example, "football" gives index 2, colorIndex 1 and, in
     * day mode, 0xff018057. In no-video mode it also schedules the title-layout background, which
     * needs a laid-out size.
     */
    private void applyMatchColors(SportLiveNewTitleBean titleBean) {
        if ("basketball".equals(titleBean.getMatchType())){
            matchTypeIndex=0;

        }
        else if ("tennis".equals(titleBean.getMatchType())){
            matchTypeIndex=1;
        }
        else if ("football".equals(titleBean.getMatchType())){
            matchTypeIndex=2;
        }
        else {
            matchTypeIndex=-1;
        }
        // Only basketball uses slot 0. Every other type, including unknown ones at -1, uses slot
        // 1, so the colour arrays never see a negative index.
        int colorIndex=(matchTypeIndex==0)?0:1;
        if (!hasVideo) {
            if(AppConfig.isNightMode)
                findViewById(R.id.sport_match_information).setBackgroundColor(darkBgColors[colorIndex]);
            else
                findViewById(R.id.sport_match_information).setBackgroundColor(lightBgColors[colorIndex]);
        final LinearLayout titleLayout = (LinearLayout) findViewById(R.id.sport_new_title_layout);

            // The crop needs the title layout's real width and height, which exist only after
            // layout, so the work waits for a global layout pass.
            titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // backgroundApplied makes the crop happen once. While the height is still 0
                    // the flag is reset, so a later layout pass can retry, and the listener is
                    // removed only after a successful crop.
                    if (!backgroundApplied) {
                        backgroundApplied = true;
                        if (titleLayout.getHeight() > 0) {
                            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.sport_live_head_bg);
                            final Bitmap cropBitmap = cropBitmap(bitmap, titleLayout.getWidth(), titleLayout.getHeight());
                            Drawable d = new BitmapDrawable(getResources(), cropBitmap);
                            titleLayout.setBackgroundDrawable(d);
                            if (titleLayout.getViewTreeObserver().isAlive()) {
                                // removeOnGlobalLayoutListener exists only from API 16 (Jelly
                                // Bean); older versions need the deprecated
                                // removeGlobalOnLayoutListener.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        } else
                            backgroundApplied = false;
                    }
                }
            });
            if (AppConfig.isNightMode)
                matchLayout.setBackgroundColor(darkBgColors[colorIndex]);
            else
                matchLayout.setBackgroundColor(lightBgColors[colorIndex]);
        } else {
            // In video mode, the top info bar and the small video header take the sport colour
            // instead of the match panel.
            if(AppConfig.isNightMode)
            {
                infoTopLayout.setBackgroundColor(darkBgColors[colorIndex]);
                findViewById(R.id.video_head_content_small).setBackgroundColor(darkBgColors[colorIndex]);
            }
            else
            {
                infoTopLayout.setBackgroundColor(lightBgColors[colorIndex]);
                findViewById(R.id.video_head_content_small).setBackgroundColor(lightBgColors[colorIndex]);
            }

        }
    }

    /**
     * Returns a new bitmap taken from the top rows of origin across its full width, transformed by
     * the matrix built below. The requested height is first clamped to the source height, because
     * createBitmap throws IllegalArgumentException when the region runs past the source. For
     * example, a request for 800 on a 600-tall image becomes 600, giving a scale of 1.0.
     */
    public synchronized Bitmap cropBitmap(Bitmap origin,int width,int height) {
        int w = origin.getWidth();  //原图宽
        int h = origin.getHeight();  //原图高
        if (height>h)
        {
            height=h;
        }
        float scaleWidth = ((float) height) / h;
        float scaleHeight = ((float) height) / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newbmp = Bitmap.createBitmap(origin, 0, 0, w, height, matrix, true); //创建一个新的bitmap对象，为裁剪后的图像
        return newbmp;
    }

    /**
     * Sets the number of mark slots from the room's set count, falling back to 5 when the count is
     * missing or not a number. It then writes the formatted title and the sport icon. A
     * matchTypeIndex of -1 hides the icon, since the icon arrays cover only indexes 0 to 2.
     */
    private void updateMarksAndIcon(SportLiveNewTitleBean titleBean) {
        int maxSetCount = 5;
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text; the catch
            // keeps the default of 5 slots.
            maxSetCount = Integer.valueOf(titleBean.getSetCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        liveMarks.setMaxParts(maxSetCount);
        smallCenterMarks.setMaxParts(maxSetCount);
        smallCenterMarks.setRectTop((int)getResources().getDimension(R.dimen.sportlive_mark_recttop));

        // An empty tag leaves the previous title text in place.
        if (!TextUtils.isEmpty(titleBean.getTag())){

            matchTitle
                            .setText(String.format(getContext().getString(R.string.sport_live_title), titleBean.getTag()));
        }

        ImageView iconTeypImg=(ImageView)findViewById(R.id.iv_match_type);

        if (matchTypeIndex!=-1){
            if (AppConfig.isNightMode) {
                iconTeypImg.setImageResource(sportIconsNight[matchTypeIndex]);
            }
            else {
                iconTeypImg.setImageResource(sportIcons[matchTypeIndex]);
            }
        } else {
            iconTeypImg.setVisibility(View.GONE);
        }
    }

    /**
     * A null bean or empty count keeps the cached onlineCount. Video mode shows the count in the
     * header text view; otherwise it fills both plain-layout count views and hides the header
     * text.
     */
    public void updateOnlineCount(SportLiveNewTitleBean titleBean) {
        if (titleBean != null && !TextUtils.isEmpty(titleBean.getCount())) {
            onlineCount = titleBean.getCount();
        }
        TextView textView=(TextView)findViewById(R.id.tv_for_live_num_head);
        if (hasVideo) {
            textView.setVisibility(VISIBLE);
            textView.setText(String
                    .format(getContext().getString(R.string.sport_live_num), onlineCount));
        } else {
            ((TextView) findViewById(R.id.tv_for_onlinenum))
                    .setText(String.format(getContext().getString(R.string.sport_live_num), onlineCount));
            ((TextView) findViewById(R.id.tv_for_onlinenum2))
                    .setText(String.format(getContext().getString(R.string.sport_live_num), onlineCount));
            textView.setVisibility(GONE);
        }
    }

    /**
     * Fills team names and logos in whichever layout hasVideo selected. Names are always written.
     * Logos load only for non-empty URLs, and each successful load hides the placeholder behind
     * that icon.
     */
    private void updateCountryInfo(SportLiveNewTitleBean titleBean) {
        if (!hasVideo) {
            ((TextView) findViewById(R.id.tv_right_countryname)).setText(titleBean.getRightName());
            ((TextView) findViewById(R.id.tv_left_countryname)).setText(titleBean.getLeftName());
            ((TextView) findViewById(R.id.tv_right_small_countryname)).setText(titleBean.getRightName());
            ((TextView) findViewById(R.id.tv_left_small_countryname)).setText(titleBean.getLeftName());
            if (!TextUtils.isEmpty(titleBean.getLeftLogo())) {
                ImageLoader.load(new ImageLoadOption.Builder(context,
                                titleBean.getLeftLogo()).into(leftCountryIcon).build(),
                        new RequestListener<Drawable>(){
                            // Returning false from both callbacks lets Glide apply the result or
                            // error to the target as usual; the listener only adds the placeholder
                            // hiding on success.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                findViewById(R.id.iv_left_country_icon_bg).setVisibility(View.GONE);
                                return false;
                            }
                        });
            }
            if (!TextUtils.isEmpty(titleBean.getRightLogo())) {
                ImageLoader.load(new ImageLoadOption.Builder(context,
                                titleBean.getRightLogo()).into(rightCountryIcon).build(),
                        new RequestListener<Drawable>(){
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                findViewById(R.id.iv_right_country_icon_bg).setVisibility(View.GONE);
                                return false;
                            }
                        });
            }
            // The mask is applied on every call, whether or not a logo load was started.
            ImageOverlayUtil.setMask(getContext(), leftCountryIcon);
            ImageOverlayUtil.setMask(getContext(), rightCountryIcon);
        }
        else {
            ((TextView) findViewById(R.id.top_right_countryname)).setText(titleBean.getRightName());
            ((TextView) findViewById(R.id.top_left_countryname)).setText(titleBean.getLeftName());
            ((TextView) findViewById(R.id.video_right_countryname)).setText(titleBean.getRightName());
            ((TextView) findViewById(R.id.video_left_countryname)).setText(titleBean.getLeftName());
            ImageView topLeftCountryIv = (ImageView) findViewById(R.id.top_left_country_icon);
            ImageView topRightCountryIv = (ImageView) findViewById(R.id.top_right_country_icon);

            // Each logo goes to both the top bar and the video overlay, each with its own
            // placeholder id.
            if (!TextUtils.isEmpty(titleBean.getLeftLogo())) {
                loadCountryLogo(titleBean.getLeftLogo(),topLeftCountryIv,R.id.top_left_country_icon_bg);
                loadCountryLogo(titleBean.getLeftLogo(),videoLeftCountryIcon,R.id.video_left_country_icon_bg);
            }
            if (!TextUtils.isEmpty(titleBean.getRightLogo())) {
                loadCountryLogo(titleBean.getRightLogo(),topRightCountryIv,R.id.top_right_country_icon_bg);
                loadCountryLogo(titleBean.getRightLogo(),videoRightCountryIcon,R.id.video_right_country_icon_bg);
            }
            // Only the top-bar icons get the mask in video mode; the video overlay icons are
            // loaded without it.
            ImageOverlayUtil.setMask(getContext(), topLeftCountryIv);
            ImageOverlayUtil.setMask(getContext(), topRightCountryIv);
        }
    }

    /**
     * Loads one logo into imageView and hides the view with id bkgViewId once the image arrives; a
     * failed load leaves the placeholder visible.
     */
    private void loadCountryLogo(String logoUrl, ImageView imageView, final int bkgViewId) {
        ImageLoader.load(new ImageLoadOption.Builder(context,
                        logoUrl).into(imageView).build(),
                new RequestListener<Drawable>(){
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        findViewById(bkgViewId).setVisibility(View.GONE);
                        return false;
                    }
                });

    }

    /**
     * Writes the score into the layout for the current mode. When both texts are non-null, the
     * score shows as left score, tag, right score. If either text is null, the left field shows "
     * VS", the right score and tag are hidden, and the left field is anchored to the right team's
     * name or icon so no gap is left.
     */
    private void setScore(String leftText, String rightText) {
        if (!hasVideo){
           RelativeLayout.LayoutParams leftSmallScoreParams=(RelativeLayout.LayoutParams)leftSmallScore
                        .getLayoutParams();
           RelativeLayout.LayoutParams leftScoreParams=(RelativeLayout.LayoutParams)leftScore
                   .getLayoutParams();

            if (leftText!=null&&rightText!=null) {
                smallCenterMarks.setVisibility(View.VISIBLE);
                rightSmallScore.setVisibility(View.VISIBLE);
                scoreTag.setVisibility(View.VISIBLE);
                rightScore.setVisibility(View.VISIBLE);
                // addRule with LEFT_OF overwrites the previous LEFT_OF anchor, so later calls can
                // switch between score and VS without stale rules.
                leftSmallScoreParams.addRule(RelativeLayout.LEFT_OF,R.id.tv_score_small_center);
                leftScoreParams.addRule(RelativeLayout.LEFT_OF,R.id.sport_match_score_tag);

            } else {

                leftText=" VS";
                rightText="";
                smallCenterMarks.setVisibility(View.GONE);
                rightSmallScore.setVisibility(View.GONE);
                rightScore.setVisibility(View.GONE);
                scoreTag.setVisibility(View.GONE);
                leftSmallScoreParams.addRule(RelativeLayout.LEFT_OF,R.id.tv_right_small_countryname);
                leftScoreParams.addRule(RelativeLayout.LEFT_OF,R.id.iv_right_country_icon);
            }
            // Setting the params back makes the views request a new layout with the changed
            // anchor.
            leftSmallScore.setLayoutParams(leftSmallScoreParams);
            leftScore.setLayoutParams(leftScoreParams);
            leftSmallScore.setText(leftText);
            leftScore.setText(leftText);
            rightScore.setText(rightText);
            rightSmallScore.setText(rightText);
        }
        else{
            // Video mode keeps two copies, the top bar and the video overlay, but only the top-bar
            // left score is re-anchored.
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)topLeftScore
                    .getLayoutParams();
            if (leftText!=null&&rightText!=null){
                topRightScore.setVisibility(View.VISIBLE);
                topScoreTag.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.LEFT_OF,R.id.top_sport_match_score_tag);
            }
            else {
                leftText=" VS";
                rightText="";
                topRightScore.setVisibility(View.GONE);
                topScoreTag.setVisibility(View.GONE);
                params.addRule(RelativeLayout.LEFT_OF,R.id.top_right_country_icon);
            }
            topLeftScore.setLayoutParams(params);
            topLeftScore.setText(leftText);
            videoLeftScore.setText(leftText);
            topRightScore.setText(rightText);
            videoRightScore.setText(rightText);
        }

    }

    /**
     * Tennis (1) gets its own text sizes and rect widths on both mark views to fit set columns.
     * Basketball and every other type share the same colour and size, applied to liveMarks only.
     */
    private void updateMarkStyle() {
        switch (matchTypeIndex) {
            case 0:
                liveMarks.setTextColor(0x7dffffff);
                liveMarks.setTextSize(((int)getResources().getDimension(R.dimen.sportlive_online_textsize)));
                break;
            case 1:
                smallCenterMarks.setTextSize(((int)getResources().getDimension(R.dimen.sportlive_marks_textsize)));
                smallCenterMarks.setRectWidth(((int)getResources().getDimension(R.dimen.sportlive_tennis_markwidth)));
                liveMarks.setTextSize(((int)getResources().getDimension(R.dimen.sportlive_state_textsize)));
                liveMarks.setRectWidth(((int)getResources()
                        .getDimension(R.dimen.sportlive_tag_paddingTop)));
                break;
            default:
                liveMarks.setTextColor(0x7dffffff);
                liveMarks.setTextSize(((int)getResources()
                        .getDimension(R.dimen.sportlive_online_textsize)));
                break;
        }
    }

    /**
     * 更改主客队点赞数据（更改项：主客队图标、点赞数、进度条）
     *
     * @param supportType 主队/客队点赞
     * @param roomDetail 直播的基本信息
     */

    public void updateSupport(SupportBannerView.SupportType supportType, SportLiveNewTitleBean roomDetail) {
        // A null supportType skips the highlight and only refreshes the counts and progress.
        // Otherwise, the chosen side gets the support colour and filled icon, the other side is
        // reset to normal, and night mode uses its own variants.
        if (supportType != null) {
            if (supportType== SupportBannerView.SupportType.SUPPORT_LEFT) {
                if (AppConfig.isNightMode) {
                    leftSupportText.setTextColor(getResources().getColor(R.color.sportlive_state_textcolor_support_night));
                    rightSupportText.setTextColor(getResources().getColor(R.color.sportlive_state_textcolor_normal));
                    leftSupportImage.setBackgroundResource(R.drawable.img_left_support_y_night);
                    rightSupportImage.setBackgroundResource(R.drawable.img_right_support);
                } else {
                    leftSupportText.setTextColor(getResources().getColor(R.color.sportlive_state_textcolor_support));
                    rightSupportText.setTextColor(getResources().getColor(R.color.sportlive_state_textcolor_normal));
                    leftSupportImage.setBackgroundResource(R.drawable.img_left_support_y);
                    rightSupportImage.setBackgroundResource(R.drawable.img_right_support);
                }
            } else if (supportType == SupportBannerView.SupportType.SUPPORT_RIGHT) {
                if (AppConfig.isNightMode) {
                    rightSupportText.setTextColor(getResources().getColor(R.color.sportlive_state_textcolor_support_night));
                    leftSupportText.setTextColor(getResources().getColor(R.color.sportlive_state_textcolor_normal));
                    rightSupportImage.setBackgroundResource(R.drawable.img_right_support_y_night);
                    leftSupportImage.setBackgroundResource(R.drawable.img_left_support);
                } else {
                    rightSupportText.setTextColor(getResources().getColor(R.color.sportlive_state_textcolor_support));
                    leftSupportText.setTextColor(getResources().getColor(R.color.sportlive_state_textcolor_normal));
                    rightSupportImage.setBackgroundResource(R.drawable.img_right_support_y);
                    leftSupportImage.setBackgroundResource(R.drawable.img_left_support);
                }
            }
        }
        // Both counts must be integer strings. parseInt throws NumberFormatException otherwise,
        // after the two texts have already been updated.
        leftSupportText.setText(String.format(getContext().getString(R.string.sport_live_support_num), roomDetail.getLeft()));
        rightSupportText.setText(String.format(getContext().getString(R.string.sport_live_support_num), roomDetail.getRight()));
        supportBanner.setProgress(Integer.parseInt(roomDetail.getLeft()), Integer.parseInt(roomDetail.getRight()));
    }


    /**
     * Compares the current time with the match window to pick the status text. Start and end are
     * stored in seconds, so a start of 60 becomes 60000 ms here. The null checks let this run even
     * when findViewById finds no such view in the layout.
     */
    private void updateLiveStatus(){
        String startLiveStatus = LiveUtils.getStateText(LiveUtils.getTimeState(System.currentTimeMillis(),startTimeMillis*1000,endTimeMillis*1000));
        if (null != topStatusText && null != smallLiveStatus){
            topStatusText.setText(startLiveStatus);
            smallLiveStatus.setText(startLiveStatus);
        }
        TextView liveStatus = (TextView) findViewById(R.id.tv_live_playstate);
        if (null != liveStatus)
            liveStatus.setText(startLiveStatus);
    }

    /**
     * Shows the chat count, capped at "99+": 150 shows "99+" and 42 shows "42". A count of 0 hides
     * the badge with INVISIBLE, so the tab text keeps its position.
     */
    public void setChatNum(int i) {
         if (i!=0){
            chatNumText.setText(i>99?"99+":(i+""));
            chatNumText.setVisibility(VISIBLE);
        }
        else {
             chatNumText.setVisibility(INVISIBLE);
         }

    }
    /**
     * Same rule as setChatNum, for the live-tab badge.
     */
    public void setLiveNum(int num){
        if(num==0){
            this.liveNumText.setVisibility(INVISIBLE);
        } else{
            this.liveNumText.setText(((num > 99) ? "99+" : ("" + (num))));
            this.liveNumText.setVisibility(VISIBLE);
            }
    }
    /**
     * Applies a live score update; the status text always refreshes first. If scores are hidden, "
     * VS" is shown and nothing else changes. leftRightScore must look like "98,102". Empty values,
     * text without a comma, a side reading "null" and a lone comma are ignored. Tennis passes
     * setScore and details to updateScoreParts; other sports show events and the match minute.
     */
    public void updateMatchProgress( String leftRightScore, String setScore, final String[] details, String time,String events) {
        updateLiveStatus();
        if (!scoreVisible){
            setScore((String)null,(String)null);
                return;
        }
        if (TextUtils.isEmpty(leftRightScore)||!leftRightScore.contains(",")||leftRightScore.endsWith("null")||leftRightScore.startsWith("null")||",".equals(leftRightScore.trim())){
            return;
        }
        leftRightScore = leftRightScore.trim();
        String[] score = leftRightScore.split(",");
        // Catches a missing side such as "3,", which split turns into the single element "3".
        if (score.length<2)return;
        setScore(score[0],score[1]);//left totalScore - right totalScore
        if (matchTypeIndex==1){
            updateScoreParts(setScore, details);
        } else {
            // Section, time and tag are hidden first, so each one reappears only when this update
            // supplies it.
            this.smallSectionText.setVisibility(INVISIBLE);
            this.smallTimeText.setVisibility(INVISIBLE);
            smallScoreTag.setVisibility(INVISIBLE);
            // With neither events nor time, the small score tag comes back and the marks are
            // blanked with one empty entry.
            if (TextUtils.isEmpty(events) && TextUtils.isEmpty(time)) {
                smallScoreTag.setVisibility(VISIBLE);
                smallCenterMarks.setText(new String[]{""});
                return;
            }
            // Builds the mark text from events and minute: events "Q3" with time "5" gives "Q3
            // 5’". With only a time, the text starts with a space: " 5’".
            String status="";
            if (!TextUtils.isEmpty(events)){
                this.smallSectionText.setVisibility(VISIBLE);
                this.smallSectionText.setText(events);
                status+=events;
            }
            if (!TextUtils.isEmpty(time)){
                this.smallTimeText.setVisibility(VISIBLE);
                this.smallTimeText.setText(time+"’");
                status+=" "+time+"’";
            }
            if (!TextUtils.isEmpty(status)){
                liveMarks.setText(new String[]{status});
                // In video mode, the same text also replaces the status in the top bar and the
                // small header.
                if(hasVideo){
                    topStatusText.setText(status);
                    smallLiveStatus.setText(status);
                }
            }
        }
    }

    @Override
    public void setVerticalTouchEventListener(MiragedLayer.VerticalTouchEventListener listener) {
        super.setVerticalTouchEventListener(listener);
    }

    /**
     * Rebuilds the per-set scores for tennis. Each details entry is "left:right", so {"6:4","3:6"}
     * gives left parts [6,3] and right parts [4,6], and setScore "1,1" gives the sets won. A
     * missing setScore leaves {"0","0"}, and one without a comma resets to it. Empty details
     * return before clearing, so the previous parts stay on screen.
     */
    private void updateScoreParts(String setScore, String[] details){
        String[] result={"0","0"};
        if (details==null||details.length==0)return;
        scoreDetails.clear();
        leftScoreParts.clear();
        rightScoreParts.clear();
        if (!TextUtils.isEmpty(setScore)){
            result = setScore.split(",");
            if (result.length==1){
                result=new String[]{"0","0"};
            }
        }
        String[] scoreString=null;
        for (int i=0;i<details.length;i++){
            scoreString=details[i].split(":");
            leftScoreParts.add(scoreString[0]);
            rightScoreParts.add(scoreString[1]);
        }
        // Key "1" holds the left side's parts and "2" the right side's; both mark views receive
        // the same map and result.
        scoreDetails.put("1",leftScoreParts);
        scoreDetails.put("2",rightScoreParts);
        liveMarks.setParts(result, scoreDetails);
        smallCenterMarks.centerLayout();
        smallCenterMarks.setParts(result, scoreDetails);
        // Once set columns are drawn, the small score tag is hidden to make room.
        smallScoreTag.setVisibility(INVISIBLE);
    }

    /**
     * true means collapsed, which updateExpandState treats as showing the compact row.
     */
    @Override
    public void setCollapsed(boolean collapsed) {
        updateExpandState(collapsed);
    }

    /**
     * true shows the compact row and turns the arrow from 0° to 180°; false restores the full row
     * and turns it from 180° to 360°. fillAfter keeps the final angle after the 200 ms animation.
     * The pivot is the arrow's centre from its measured size, which is 0 before measurement.
     */
    public void updateExpandState(Boolean expandState) {
        if (expandState == this.expanded) return;
        RotateAnimation mRotateAnimation = null;
        if (expandState) {
            smallMatchLayout.setVisibility(VISIBLE);
            matchLayout.setVisibility(INVISIBLE);
            mRotateAnimation = new RotateAnimation(0f, 180f,
                    expandTag.getMeasuredWidth()/2,
                    expandTag.getMeasuredHeight()/2);
        } else {
            smallMatchLayout.setVisibility(INVISIBLE);
            matchLayout.setVisibility(VISIBLE);
            mRotateAnimation = new RotateAnimation(180f, 360f,
                    expandTag.getMeasuredWidth()/2,
                    expandTag.getMeasuredHeight()/2);

        }
        mRotateAnimation.setInterpolator(new DecelerateInterpolator(0.5f));
        mRotateAnimation.setDuration(200);
        mRotateAnimation.setFillAfter(true);
        expandTag.startAnimation(mRotateAnimation);

        this.expanded = expandState;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()){
            // Tapping the small thumbnail only resumes a paused video; a playing video or a
            // missing controller is left alone.
            case R.id.img_video_small_thumbnail:
                SportVideoController videoControl = ((SportLiveNewActivity)context).getVideoController();
                if (videoControl != null && videoControl.isPaused()) {
                    videoControl.resume();
                    videoControl.updateState(0);
                }
                break;
            case R.id.rl_for_onlinenum:
                // Without video, the tap animates the pager's header; with video, it switches
                // between the big and small player.
                if (!hasVideo)
                    ((LiveAndChatViewPager)verticalTouchListener).animateHeader();
                else
                    toggleVideoExpand();
                break;
            default:
                // Only the three tabs reach this branch: chat maps to 1, news to 2 and liveTab
                // keeps 0. The listener is told before selectTab moves the underline and the page.
                int i=0;
                if (v==chatTab) {
                    i=1;
                    if (headLayerListener != null) {
                        headLayerListener.onTabSelected(1);
                    }

                } else if (v==liveTab) {
                    if (headLayerListener != null) {
                        headLayerListener.onTabSelected(0);
                    }

                } else if (v==newsTab){
                    i=2;
                    if (headLayerListener != null) {
                        headLayerListener.onTabSelected(2);
                    }
                }
                selectTab(i);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Switches the player between the full wrapper and the small header slot. canExpandVideo true
     * means the big player is showing, so this call collapses it; false restores it. Calls within
     * 1000 ms of the last accepted one are ignored, so a second tap 400 ms later does nothing.
     */
    private void toggleVideoExpand() {
        long currentTime = System.currentTimeMillis();
        // ignore repeated toggles within one second
        if (lastVideoToggleTime > 0 && currentTime - lastVideoToggleTime < 1000) {
            return;
        }
        lastVideoToggleTime = currentTime;
        // Read through the activity's field rather than its getter; this method is only reached
        // when hasVideo is true.
        SportVideoController videoControl = ((SportLiveNewActivity)context).videoController;
        if (canExpandVideo) {
                // In single-title rooms, collapsing swaps the video info for the hot-title row,
                // since there is no top score bar.
                if(isOneTitle)
                {
                    findViewById(R.id.match_video_info).setVisibility(INVISIBLE);
                    findViewById(R.id.sport_live_small_hot_layout).setVisibility(VISIBLE);

                }

            expandTag.setImageResource(R.drawable.tag_live_detail_expand);
            videoWrapper.setVisibility(View.GONE);
            smallVideoContent.setVisibility(View.VISIBLE);
            infoTopLayout.setVisibility(GONE);

            // Collapsing hides the player view. A running video gets updateState(0), and an
            // unstarted one gets its play button back so it can be started from the small slot.
            videoControl.getPlayerView().setVisibility(View.GONE);
            if (videoControl.isStarted() && !videoControl.isPaused()) {
                videoControl.updateState(0);
            }

            if (!videoControl.isStarted()) {
                videoPlayButton.setVisibility(VISIBLE);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoHeadContent.getWidth(), videoHeadContent.getHeight());
            // Message 0 recomputes the player bounds from videoHeadContent after this call
            // returns.
            messageHandler.sendMessage(Message.obtain(messageHandler, 0));
            if (lp.leftMargin == 0 && lp.topMargin == 0) {
                messageHandler.sendMessage(Message.obtain(messageHandler, 0));
            } else {
                lp.leftMargin = videoHeadContent.getLeft() + ((View) videoHeadContent.getParent()).getLeft();
                lp.topMargin = videoHeadContent.getTop() + ((View) videoHeadContent.getParent()).getTop();
                videoControl.setVideoBounds(lp.leftMargin, lp.topMargin, videoHeadContent.getWidth(), videoHeadContent.getHeight());
            }
            // The controller is told the player is small, and canExpandVideo false makes the next
            // toggle expand again.
            videoControl.setExpanded(false);
            canExpandVideo = false;
        } else {
            // Expanding restores the top bar, or in single-title rooms hides the hot-title row. It
            // then shows the wrapper and puts the player back at the wrapper's origin and size.
            if(isOneTitle) {
                findViewById(R.id.sport_live_small_hot_layout).setVisibility(GONE);
            }
            else {
                infoTopLayout.setVisibility(VISIBLE);
            }
            expandTag.setImageResource(R.drawable.tag_live_detail_fold);
            videoWrapper.setVisibility(View.VISIBLE);
            smallVideoContent.setVisibility(View.GONE);

            videoControl.getPlayerView().setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWrapper.getWidth(), videoWrapper.getHeight());
            lp.leftMargin = 0;
            lp.topMargin = 0;
            videoControl.setVideoBounds(lp.leftMargin, lp.topMargin, videoWrapper.getWidth(), videoWrapper.getHeight());

            canExpandVideo = true;
            videoControl.setExpanded(true);
        }
    }

    /**
     * Starts true because bindLiveInfo opens video mode with the big player showing.
     */
    private boolean canExpandVideo = true;
    /**
     * Created during construction on the view's thread, so messages run on that thread's looper
     * after the current event. Message 0 places the player over videoHeadContent; message 1 sizes
     * the player container to it.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(videoHeadContent.getWidth(), videoHeadContent.getHeight());
                    // Position is the slot's offset inside its parent plus the parent's own
                    // offset. For example, left 24 inside a parent at 16 gives 40. Only these two
                    // levels are added.
                    mLayoutParams.leftMargin = videoHeadContent.getLeft() + ((View) videoHeadContent.getParent()).getLeft();
                    mLayoutParams.topMargin = videoHeadContent.getTop() + ((View) videoHeadContent.getParent()).getTop();

                    ((SportLiveNewActivity)context).getVideoController().setVideoBounds(mLayoutParams.leftMargin,
                            mLayoutParams.topMargin, videoHeadContent.getWidth(), videoHeadContent.getHeight());

                    break;
                case 1:
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoHeadContent.getWidth(), videoHeadContent.getHeight());
                    ((SportLiveNewActivity)context).getVideoController().playerContainer.setLayoutParams(layoutParams);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Receives tab picks from onClick: 0 live, 1 chat, 2 news.
     */
    public interface HeadLayerListener {
        public void onTabSelected(int position);
    }

    /**
     * Recolours the tabs, slides the underline and switches the pager page. The animation depends
     * on the old tab: any move to 0 uses translate_to_left, 2→1 uses translate_to_left_two, 0→1
     * uses translate_to_right, and moving to 2 uses translate_to_right_two. Reselecting the
     * current tab only recolours.
     */
    public void selectTab(int index){
        final int selectedColor = ContextCompat.getColor(getContext(),R.color.day_000000_night_9F9F9F);
        final int unSelectedColor = ContextCompat
                .getColor(getContext(), R.color.day_727272_night_757575);
        switch (index) {
            case 0:
                if (index!=currentTab){
                    Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.translate_to_left);
                    selectedLine.startAnimation(translate);
                }
                liveTab.setTextColor(selectedColor);
                chatTab.setTextColor(unSelectedColor);
                newsTab.setTextColor(unSelectedColor);
                break;
            case 1:
                if (index!=currentTab) {
                    if (currentTab == 2) {
                        Animation translateTwo = AnimationUtils.loadAnimation(getContext(), R.anim.translate_to_left_two);
                        selectedLine.startAnimation(translateTwo);
                    } else {
                        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.translate_to_right);
                        selectedLine.startAnimation(translate);
                    }
                    selectedLine.invalidate();
                }
                chatTab.setTextColor(selectedColor);
                liveTab.setTextColor(unSelectedColor);
                newsTab.setTextColor(unSelectedColor);
                break;
            case 2:
                if (index!=currentTab) {
                    Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.translate_to_right_two);
                    selectedLine.startAnimation(translate);
                    selectedLine.invalidate();
                }
                newsTab.setTextColor(selectedColor);
                liveTab.setTextColor(unSelectedColor);
                chatTab.setTextColor(unSelectedColor);
                break;
            default:
                break;
        }
        ((LiveAndChatViewPager)verticalTouchListener).setCurrentItem(index);
        // Updated last, so the checks above compare against the previous tab.
        currentTab= index;
    }


    /**
     * The banner passes the room as Object; it must be a SportLiveNewTitleBean, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onSupportVote(SupportBannerView.SupportType supportType, Object roomDetail) {
        applySupportVote(supportType, (SportLiveNewTitleBean) roomDetail);
    }

    /**
     * Refreshes counts and highlight first, then marks the banner as voted for that side and plays
     * its animation.
     */
    public void applySupportVote(SupportBannerView.SupportType supportType, SportLiveNewTitleBean roomDetail) {
        updateSupport(supportType, roomDetail);
        supportBanner.setSupportState(true, supportType);
        supportBanner.playSupportAnimation(supportType);
    }

    /**
     * Lets the activity show or hide the play button, for example when playback starts or stops
     * outside this header.
     */
    public void setVideoSmallBtnVisibility(int visibility){
        videoPlayButton.setVisibility(visibility);
    }
}
