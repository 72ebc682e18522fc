/*
 * Runs a photo-and-text live room screen. It reads the room id and entry source from the launching
 * Intent, records a page statistic, builds a tabbed pager of PhotoTextNewFragment instances, and
 * loads the room header, ad banner and guest posting rights over the network. Users write text,
 * photo, video or audio comments: media go through splitting, chunked upload and, where needed,
 * polling for the processed file URL, and every send ends with a GET request built by
 * buildPostUrl. The fields replyBean, replyType, uploadParams and hasMedia carry the draft between
 * the comment panel, the media results and sendComment. isOhost, set once room data loads, decides
 * the host-only tools and whether posts are signed.
 */
package com.tortemex.news2.photo_text_live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.algorithm.MD5;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.UploadMessage;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.OpenStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.photo_text_live.entity.OhostsBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewAdLink;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewTitleBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextNewTitleContent;
import com.tortemex.news2.photo_text_live.entity.PhotoTextUploadTaskBean;
import com.tortemex.news2.photo_text_live.entity.PhotoTextVideoExtra;
import com.tortemex.news2.photo_text_live.entity.ReplayBean;
import com.tortemex.news2.photo_text_live.view.HeadLayer;
import com.tortemex.news2.photo_text_live.view.IfengLiveBottomModule;
import com.tortemex.news2.photo_text_live.view.LiveAdBannerView;
import com.tortemex.news2.photo_text_live.view.LiveContentView;
import com.tortemex.news2.service.RedidentPushService;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UploadManager;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.tortemex.news2.widget.videoview.IfengVideoView;
import com.jaltavia.view.RecyclingImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.tortemex.news2.util.ConstantManager;
import unnamed.WechatResultHandler;
import unnamed.AlarmScheduler;
import unnamed.ChunkInfo;
import unnamed.ShareDialog;
import unnamed.ShareCallback;
import unnamed.TimeFormatter;
import unnamed.DialogHelper;
import unnamed.ActivityRouter;
import unnamed.MediaHelper;
import unnamed.UrlUtil;
import unnamed.ViewStyleHelper;
import unnamed.KeyboardUtil;
import unnamed.CommentCallback;
import unnamed.UserAccountPrefs;
import unnamed.ToastHelper;
import unnamed.PermissionRequester;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.RetryListener;
import unnamed.IfengLogger;
import unnamed.AppConfig;
import unnamed.ApiUrls;

/**
 * 图文直播
 */

public class PhotoTextNewActivity extends AppBaseActivity implements CommentCallback, ViewPager.OnPageChangeListener,
        View.OnClickListener, HeadLayer.HeadLayerListener {

    /**
     * The single thumbnail URL passed in the launching Intent. readIntentExtras copies it into
     * thumbnailList only when it is non-empty, so the share dialog may receive an empty list.
     */
    private String thumbnailUrl;
    private ArrayList<String> thumbnailList;
    /**
     * Title from the Intent. loadComplete fills it with the room name when it is empty, and
     * shareLive falls back to a fixed label when it is still empty.
     */
    private String articleTitle;
    /**
     * Similar-item id from the Intent extras, passed only to the page statistic in the channel
     * branch of trackPageStatistic.
     */
    private String simId;
    /**
     * Null until the room-info request succeeds. refreshAfterLogin uses null to choose a full
     * reload, and refreshHostState, setLiveFragmentDate and showSelectDialog read the host list,
     * start date and guest flags from it.
     */
    private PhotoTextNewTitleContent liveContent;//直播间数据
    /**
     * URL of the most recent add request built in postReply. onPublishSuccess hands it to the
     * credit manager, so a later send overwrites the value that an earlier success reads.
     */
    private String postUrl;
    /**
     * Taken from the last path segment of an ACTION_VIEW Intent, else from the LR_ID extra. Empty
     * or "0" counts as missing, and loadPageData then shows the retry view instead of sending a
     * request.
     */
    public String liveId;//直播间ID 接口用到
    /**
     * Comment being answered. Null means a new post: submitComment records follow instead of
     * reply, and buildPostUrl omits to_id and type.
     */
    private PhotoTextNewBean replyBean;
    /**
     * Set together with replyBean by startReply. buildPostUrl adds to_id and type only when both
     * are present, so a target with a null type is posted as a plain new post.
     */
    private String replyType;
    /**
     * Owns the pager, the player and the danmaku controller; most lifecycle callbacks forward to
     * it. initViews must assign it before onCreate calls onVisibilityHook.
     */
    private LiveContentView liveContentView;
    private View commentModule;      //评论栏
    /**
     * Its sound record view is shown or hidden by the guest voice rights and by the audio
     * permission result. Landscape hides the whole module.
     */
    private IfengLiveBottomModule bottomModule;//底部  录音栏

    //广告条
    private FrameLayout adBannerLayout;
    /**
     * Image target for the ad thumbnail request in loadComplete. adBannerLayout becomes visible
     * only when the server returns an ad thumbnail.
     */
    private ImageView adBanner;
    private LiveAdBannerView liveAdBanner;
    /**
     * Wraps the inflated layout and switches it between the loading, retry and content states. A
     * retry reloads through loadPageData.
     */
    private LoadableViewWrapper loadableView;
    //评论框  上面的那个条
    private View replyInfoLayout;
    private TextView replyUserName;
    private ImageView cancelReplyImage;
    //评论框
    private EditText commentEditText;
    //关闭评论按钮
    private View closeCommentButton;
    //提交按钮
    private View submitCommentButton;
    //回退
    private View backButton;
    //分享按钮
    private View shareButton;
    /**
     * Restyled together with shareButton by refreshButtonStyles whenever the style helper reports
     * a change.
     */
    private RecyclingImageView shareImage;
    //我来说一下
    private TextView writeCommentView;
    //添加图片按钮区
    private View superImageContainer;
    //添加录音按钮区
    private ImageView addRecordButton;
    //添加多媒体按钮区
    private ImageView addMediaButton;
    /**
     * Created on first use by showSelectDialog and reused after that. onActivityResult dismisses
     * it after each result it handles, and onDestroy dismisses it before the window goes away.
     */
    private Dialog selectDialog;
    //权限管理
    private boolean superImageVisible = false;
    private boolean recordVisible = false;
    /**
     * Used only to reopen the comment panel 200 ms after an activity result. onActivityResult
     * removes earlier callbacks first, so only one reopen is ever pending.
     */
    private Handler uiHandler = new Handler();
    /**
     * True once a photo, video or audio is attached. It lets an empty text pass hasCommentContent
     * and makes submitComment send uploadParams; resetCommentInput sets it back to false.
     */
    private boolean hasMedia = false;
    //上传的时候用  记录是不是房主
    private boolean isOhost = false;
    //待上传的文件
    private Map<String, String> uploadParams = new HashMap<String, String>();
    //全屏模式
    private int fullscreenMode = 0;
    /**
     * Preferences file named Camera; updateRecordButtons stores the HIGH and LOW camcorder quality
     * ids in it.
     */
    private SharedPreferences prefs;
    private boolean permissionChecked = false;
    //是否从应用内部打开（推送、widget、外链打开时为false）
    private boolean innerStart = true;


    /**
     * The order of steps matters. applyLaunchMode reads only the Intent action. readIntentExtras
     * sets liveId before trackPageStatistic and initViews use it. initViews assigns
     * liveContentView before onVisibilityHook runs. The camera and audio permission request comes
     * last, and only when isMarshmallowOrLater returns true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageType and pushState are fields of AppBaseActivity. pageType is assigned before
        // super.onCreate, so any read of it during the base class's onCreate already sees 0.
        pageType = 0;
        super.onCreate(savedInstanceState);
        applyLaunchMode();
        // Static flag shared by every video view; it is reset each time this screen is created.
        IfengVideoView.overlayOnTop = false;
        View view = View.inflate(this, R.layout.activity_live, null);
        loadableView = new LoadableViewWrapper(this, view);
        setContentView(loadableView);
        //重试
        loadableView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View view) {
                // A retry first shows the loading view and then sends the room-info request again;
                // with a missing liveId it goes straight back to the retry view.
                loadableView.showLoading();
                loadPageData();
            }
        });
        readIntentExtras();
        trackPageStatistic();
        initViews();
        //加载
        liveContentView.onVisibilityHook();
        if (isMarshmallowOrLater()) {
            requestCameraPermission();
        }
    }

    /**
     * For ACTION_VIEW the id is the last path segment of the Intent data, so a URI ending in
     * /live/12345 gives "12345". The LR_ID extra is read only when that leaves liveId empty.
     * pushState is set to 4 here as well as in applyLaunchMode.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        thumbnailUrl = intent.getStringExtra("extra.com.ifeng.news2.thumbnail");
        articleTitle = intent.getStringExtra("extra.com.ifeng.news2.list_item_title");
        thumbnailList = new ArrayList<String>();
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailList.add(thumbnailUrl);
        }
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            IfengNewsApp.shouldRestart = false;
            liveId = getIntent().getData().getLastPathSegment();
            pushState = 4;
        }
        if (TextUtils.isEmpty(liveId)) {
            liveId = intent.getStringExtra("LR_ID");
        }
        simId = (String) getExtraValue("extra.item.simid");
    }

    /**
     * Sends exactly one page-view record, chosen by the Intent action. Every branch uses the id
     * piclive_<liveId>, so liveId 12345 gives piclive_12345; the branches differ in ref, type and
     * tag. String records join key=value pairs with $, e.g. id=piclive_12345$ref=push$type=
     * followed by the page type.
     */
    private void trackPageStatistic() {
        ChannelItemBean.BLT_TYPE blt = null;
        statisticPageBean.setId(liveId);
        String sid = "piclive_" + liveId;
        if ("action.com.ifeng.news2.form_topic2".equals(getIntent().getAction())) {
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, "id=" + sid + "$ref=topic_" + getIntent().getStringExtra("extra.com.ifeng.news2.galagery") + "$type=" + StatisticUtil.StatisticPageType.piclive);
        } else if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, "id=" + sid + "$ref=push$type=" + StatisticUtil.StatisticPageType.piclive);
        } else if ("action.com.ifeng.news2.push.longstand".equals(getIntent().getAction())) {
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, "id=" + sid + "$ref=notification$type=" + StatisticUtil.StatisticPageType.piclive);
            // Only this entry also starts the resident push service, in addition to recording the
            // page.
            RedidentPushService.startPushService(this, true);
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().hasExtra("extra.com.ifeng.news2.page.ref")) {
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, "id=" + sid + "$ref=" + getIntent().getStringExtra("extra.com.ifeng.news2.page.ref") + "$type=" + StatisticUtil.StatisticPageType.piclive);
        } else if ("com.tortemex.news2.action.from_kx".equals(getIntent().getAction())) {
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, "id=" + sid + "$ref=sy$type=" + StatisticUtil.StatisticPageType.piclive + "$tag=t8");
        } else if ("ifeng.news.action.subscription".equals(getIntent().getAction())) {
            StringBuilder params = new StringBuilder();
            params.append("id=").append(sid);
            params.append("$ref=").append(getIntent().getStringExtra("extra.com.ifeng.news2.page.ref"));
            params.append("$type=").append(StatisticUtil.StatisticPageType.sub);
            String srcStr = getIntent().getStringExtra("ifeng.page.attribute.src");
            params.append("$src=").append(srcStr);
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, params.toString());
        } else if ("action.com.ifeng.news2.from_head_image".equals(getIntent().getAction())) {
            // ref becomes the channel id when the extra is a Channel and an empty string
            // otherwise, so the record always carries a $ref= field.
            Parcelable parcelable = getIntent().getExtras().getParcelable("extra.com.ifeng.news2.channel");
            String ref = null;
            if (parcelable != null && parcelable instanceof Channel) {
                Channel channel = (Channel) parcelable;
                ref = channel.getId();
            }
            StringBuilder builder = new StringBuilder();
            builder.append("id=").append(sid);
            builder.append("$ref=").append(ref == null ? "" : ref);
            builder.append("$type=").append(StatisticUtil.StatisticPageType.piclive);
            builder.append("$tag=t3");
            StatisticUtil.sendRecord(getApplicationContext(), StatisticUtil.StatisticRecordAction.page, builder.toString());
        } else if ("action.com.ifeng.news2.from_user_center".equals(getIntent().getAction())) {
            Intent startIntent = getIntent();
            String guid = startIntent.getStringExtra("EXTRA_USER_GUID");
            String xtoken = startIntent.getStringExtra("extra.com.ifeng.news2.xtoken");
            // The user-center ref is derived from the GUID through getUserPageRef. The search
            // branch below passes the raw GUID instead and records the page as an article.
            new PageStatistic.Builder().addID(sid).
                    addXtoken(xtoken).
                    addRef(StatisticUtil.getUserPageRef(guid)).
                    addType(StatisticUtil.StatisticPageType.piclive).
                    builder().
                    runStatistics();
        } else if ("action.com.ifeng.news2.from_search".equals(getIntent().getAction())) {
            Intent startIntent = getIntent();
            String guid = startIntent.getStringExtra("EXTRA_USER_GUID");
            String xtoken = startIntent.getStringExtra("extra.com.ifeng.news2.xtoken");
            new PageStatistic.Builder().addID(sid).
                    addRef(guid).addXtoken(xtoken).
                    addType(StatisticUtil.StatisticPageType.article).
                    builder().
                    runStatistics();
        } else if ("com.tortemex.intent.URL_SCHEMA".equals(getIntent().getAction())) {
            new PageStatistic.Builder().addID(sid).
                    addRef(getIntent().
                            getStringExtra("extra.com.ifeng.news2.page.ref")).
                    addSw(getIntent().getStringExtra("sw")).
                    addType(StatisticUtil.StatisticPageType.article).
                    builder().
                    runStatistics();
        } else if ("action.com.ifeng.news2.from_h5live".equals(getIntent().getAction())) {
            new PageStatistic.Builder().addID(sid).
                    addType(StatisticUtil.StatisticPageType.vlive).
                    builder().
                    runStatistics();
        } else {
            // Fallback for launches from in-app lists. It records only when a channel extra
            // exists, and it adds the blt attribute only when the channel id equals the string
            // form of the rcmd page type.
            Channel ch = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
            Intent startIntent = getIntent();
            String refType = startIntent.getStringExtra("extra.com.ifeng.news2.ref_type");
            String recomToken = startIntent.getStringExtra("extra.com.ifeng.news2.recom_Token");
            String xtoken = startIntent.getStringExtra("extra.com.ifeng.news2.xtoken");
            if (ch != null) {
                if (StatisticUtil.StatisticPageType.rcmd.toString().equals(ch.getId())) {
                    blt = ChannelItemBean.BLT_TYPE.getBltBy(getIntent().getStringExtra("ifeng.page.attribute.blt"));
                }
                String rnum = getIntent().getStringExtra("extra.com.ifeng.news.position");
                new PageStatistic.Builder().addID(sid).addRef(ch.getId()).addSimId(simId).
                        addType(StatisticUtil.StatisticPageType.piclive).
                        addRefType(refType).addRecomToken(recomToken).addXtoken(xtoken).addRnum(rnum).
                        addShowType(getIntent().getStringExtra("extra.com.ifeng.news.showtype")).
                        addTag(getIntent().getStringExtra("ifeng.page.attribute.tag")).
                        addBlt(blt != null ? blt.toString() : null).
                        builder().
                        runStatistics();
            }
        }
    }

    /**
     * 判断程序的从哪个入口进来
     */
    private void applyLaunchMode() {
        // Runs right after super.onCreate, before liveId is read. pushState gets 2, 13, 4 or 5 for
        // the four external entries. All of them except the external link also set
        // backFromPushOrWidget. Any other action leaves pushState and innerStart unchanged.
        String action = getIntent().getAction();
        if ("action.com.ifeng.news2.push".equals(action)) {// 普通推送
            pushState = 2;
            IfengNewsApp.backFromPushOrWidget = true;
            innerStart = false;
        } else if ("action.com.ifeng.news2.push.longstand".equals(action)) {// 常驻通知栏
            // liveId has not been read yet at this point, so the activation statistic takes the
            // LR_ID extra directly.
            OpenStatistic.newOpenStatistic().addID((String) getExtraValue("LR_ID")).start();// 激活
            pushState = 13;
            IfengNewsApp.backFromPushOrWidget = true;
            innerStart = false;
        } else if (Intent.ACTION_VIEW.equals(action)) {// 外链
            pushState = 4;
            innerStart = false;
        } else if ("action.com.ifeng.news2.widget".equals(action)) {// 桌面widget
            pushState = 5;
            IfengNewsApp.backFromPushOrWidget = true;
            innerStart = false;
        }
    }

    /**
     * Binds the views and listeners and ends with the first loadPageData call. liveId must already
     * be set, because it goes into the statistic id, the bottom module and the later requests.
     */
    private void initViews() {
        prefs = getSharedPreferences("Camera", MODE_PRIVATE);
        liveContentView = ((LiveContentView) findViewById(R.id.live_content_view));

        // The pager gets a PhotoTextAdapter and starts on the tab index that LiveUtils returns.
        liveContentView.setPagerAdapter(new PhotoTextAdapter(getSupportFragmentManager()), null);
        liveContentView.setViewPagerPosition(LiveUtils.getLiveTabIndex());

        liveContentView.setStatisticId("piclive_" + liveId);
        commentModule = findViewById(R.id.comment_module);
        // The comment panel starts hidden. Its visibility also serves as the reply state that
        // isReplyVisible checks for the back key.
        commentModule.setVisibility(View.GONE);

        // superImageModule and superImageContainer below refer to the same view id. Posting rights
        // and the camera permission result both set its visibility, and whichever runs later wins.
        superImageModule = findViewById(R.id.super_image_module);

        bottomModule = (IfengLiveBottomModule) findViewById(R.id.bottom_module);
        bottomModule.setVisibility(View.VISIBLE);
        bottomModule.setDocumentId(liveId);
        Channel ch = (Channel) getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
        bottomModule.setChannel(ch);

        adBannerLayout = (FrameLayout) findViewById(R.id.layout_ad_banner);
        adBanner = (ImageView) findViewById(R.id.ad_banner);
        liveAdBanner = (LiveAdBannerView) findViewById(R.id.live_content);
        backButton = findViewById(R.id.ifeng_live_bottom_back);
        backButton.setOnClickListener(this);

        //我来说一下...
        writeCommentView = ((TextView) findViewById(R.id.ifeng_live_bottom_writer_comment));
        writeCommentView.setText(this.getResources().getString(R.string.talk_straight));
        writeCommentView.setOnClickListener(this);

        //弹幕提交
        liveContentView.getController().setOnDanmakuCommentListener(new VideoItemMediaController.DanmakuCommentListener() {
            @Override
            public void onCommentSent(String commentText) {
                submitComment(commentText);
            }
        });
        // Danmaku stays open for the life of the screen; finish closes it.
        liveContentView.getController().openDanmaku();
        addRecordButton = ((ImageView) findViewById(R.id.img_add_record));
        addRecordButton.setOnClickListener(this);
        addMediaButton = (ImageView) findViewById(R.id.add_media_but);
        addMediaButton.setOnClickListener(this);

        superImageContainer = findViewById(R.id.super_image_module);
        //分享
        shareButton = findViewById(R.id.ifeng_live_bottom_share);
        shareButton.setOnClickListener(this);
        shareImage = ((RecyclingImageView) findViewById(R.id.event_share_cash));

        // Styles are applied once now and again on each style change through the static callback,
        // which onDestroy clears.
        refreshButtonStyles();

        //刷新状态
        ViewStyleHelper.setCallback(new ViewStyleHelper.Callback() {
            @Override
            public void onStyleChanged() {
                refreshButtonStyles();
            }
        });

        // isOhost is still false here, so this call hides the picture area and the record controls
        // until the room data grants them.
        updateModuleVisibility(false, false);
        //评论框
        closeCommentButton = findViewById(R.id.detail_close_commment_button);
        closeCommentButton.setOnClickListener(this);
        submitCommentButton = findViewById(R.id.detail_submit_comment_button);
        submitCommentButton.setOnClickListener(this);
        // The reply header views are looked up inside commentModule, so they hide and show with
        // the panel.
        replyInfoLayout = commentModule.findViewById(R.id.layout_reply_info);
        replyUserName = (TextView) commentModule.findViewById(R.id.txt_reply_user_name);
        cancelReplyImage = (ImageView) commentModule.findViewById(R.id.img_cancel_record_reply);
        cancelReplyImage.setOnClickListener(this);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        commentEditText.setHint(this.getResources().getString(R.string.talk_straight));
        commentEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setReplyPanelVisible(true);
            }
        });
        //对评论字数300进行限制
        commentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the text at 300 characters: pasting 350 keeps the first 300. The delete
                // fires afterTextChanged again with length 300, which changes nothing.
                if (300 < s.length()) {
                    s.delete(300, s.length());
                }
            }
        });

        findViewById(R.id.policy_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳入规则页面
                setReplyPanelVisible(false);
                ActivityRouter.openDocById(PhotoTextNewActivity.this);
            }
        });
        // SoundManager is initialised before the data loads; its sensor is registered in onResume
        // and unregistered in onPause.
        SoundManager.getInstance().init(this);
        loadPageData();
    }

    /**
     * 控制按钮变色问题
     */
    private void refreshButtonStyles() {
        ViewStyleHelper.applyCommentStyle(writeCommentView, this.getResources().getString(R.string.talk_straight), ViewStyleHelper.STYLE_COMMENT);
        ViewStyleHelper.applyShareStyle(shareButton, shareImage, ViewStyleHelper.STYLE_SHARE);
    }

    /**
     * 更新控件可用性
     * <p/>
     * 直播房主时始终可见，非房主时由 picFlag / soundFlag 控制是否显示对应的按钮
     *
     * @param picFlag   动态更新图片录制按钮
     * @param soundFlag 动态更新语音录制按钮
     */
    private void updateModuleVisibility(boolean picFlag, boolean soundFlag) {
        superImageVisible = picFlag;
        recordVisible = soundFlag;
        // A host always sees both tools, whatever the flags say. Because isLiveHost reads isOhost,
        // loadComplete calls refreshHostState before this method; in the opposite order a host
        // would lose the tools until the next call.
        if (superImageVisible || isLiveHost()) {
            superImageModule.setVisibility(View.VISIBLE);
        } else {
            superImageModule.setVisibility(View.GONE);
        }

        if (recordVisible || isLiveHost()) {
            bottomModule.getSoundRecordView().setVisibility(View.VISIBLE);
            addRecordButton.setVisibility(View.VISIBLE);
        } else {
            bottomModule.getSoundRecordView().setVisibility(View.GONE);
            addRecordButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置评论栏的隐藏和显示
     */
    private void setReplyPanelVisible(boolean visible) {
        // Does nothing once the activity is finishing. Hiding clears the reply header. Showing
        // fills the header from replyBean's host name through the txt_live_reply_user_name format,
        // or hides it for a new post. The keyboard follows the same flag on commentEditText.
        if (!isFinishing()) {
            if (!visible) {
                commentModule.setVisibility(View.GONE);
                replyUserName.setText(null);
                replyInfoLayout.setVisibility(View.GONE);

            } else {
                commentModule.setVisibility(View.VISIBLE);
                if (replyBean != null) {
                    replyInfoLayout.setVisibility(View.VISIBLE);
                    replyUserName.setText(
                            String.format(
                                    getString(R.string.txt_live_reply_user_name), replyBean.getHost_name()));
                } else {
                    replyUserName.setText(null);
                    replyInfoLayout.setVisibility(View.GONE);
                }
            }

            KeyboardUtil.setKeyboardVisible(getApplicationContext(), commentEditText, visible);
        }
    }

    /**
     * Server flags arrive as id strings in which empty or "0" means off, so "0" gives false and
     * "17" gives true.
     */
    private boolean isValidId(String liveId) {
        return !TextUtils.isEmpty(liveId) && !"0".equals(liveId);
    }

    /**
     * Inverse of isValidId, applied to the liveId field.
     */
    private boolean isLiveIdEmpty() {
        return TextUtils.isEmpty(liveId) || "0".equals(liveId);
    }

    /**
     * 加载数据
     */
    public void loadPageData() {
        // With no usable id the retry view is shown and nothing is requested. Otherwise postExecut
        // clears any result whose status code is not "ok". loadComplete does nothing with a null
        // result, so such a response leaves the current view state unchanged.
        if (isLiveIdEmpty()) {
            loadableView.showRetry();
        } else {
            String mapiUrl = LiveUtils.getLrInfoUrl(liveId);
            RequestListener<PhotoTextNewTitleBean> listener = new RequestListener<PhotoTextNewTitleBean>() {
                @Override
                public void postExecut(BeanRequest<?, ?, PhotoTextNewTitleBean> dataRequest) {
                    if (!isStatusOk(dataRequest.getResult())) {
                        dataRequest.setResult((PhotoTextNewTitleBean) null);
                    }
                }

                private boolean isStatusOk(PhotoTextNewTitleBean data) {
                    if (data != null) {
                        try {
                            // A missing status makes getStatus() throw inside the try; the
                            // exception is caught and the result is treated as not ok.
                            if ("ok".equals(data.getStatus().getCode())) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

                @Override
                public void loadComplete(BeanRequest<?, ?, PhotoTextNewTitleBean> dataRequest) {
                    if (!isFinishing()) {
                        // adInt is the banner scroll interval in milliseconds. A show time of "5"
                        // gives 5000; a missing ad thumbnail or a missing show time gives 3000.
                        int adInt;
                        PhotoTextNewTitleBean ifengVideoChangeBean = dataRequest.getResult();
                        if (ifengVideoChangeBean != null) {
                            liveContent = ifengVideoChangeBean.getContent();
                            if (ifengVideoChangeBean.getAdvert() != null
                                    && ifengVideoChangeBean.getAdvert().getThumbnail() != null) {
                                if (ifengVideoChangeBean.getAdvert().getShowTime() != null) {
                                    adInt = Integer.parseInt(ifengVideoChangeBean.getAdvert().getShowTime()) * 1000;
                                } else {
                                    adInt = 3000;
                                }
                                String adUrl = ifengVideoChangeBean.getAdvert().getThumbnail();
                                adBannerLayout.setVisibility(View.VISIBLE);
                                IfengNewsApp.getImageLoader().loadImage(new BeanRequest(adUrl, adBanner, Drawable.class, 0x102, PhotoTextNewActivity.this));
                                PhotoTextNewAdLink adLink = ifengVideoChangeBean.getAdvert().getLink();
                                if (adLink != null) {
                                    // The impression URLs are the pvurl list plus adpvurl. When
                                    // pvurl is null, adpvurl is used alone; an empty adpvurl
                                    // leaves pvurl as it is, possibly null.
                                    ArrayList<String> pvList = adLink.getPvurl();
                                    if (adLink.getAdpvurl() != null && adLink.getAdpvurl().size() > 0) {
                                        if (pvList == null) {
                                            pvList = adLink.getAdpvurl();
                                        } else {
                                            pvList.addAll(adLink.getAdpvurl());
                                        }
                                    }
                                    StatisticUtil.sendAdPv(ifengVideoChangeBean.getAdvert().getAdId(), ifengVideoChangeBean.getAdvert().getPid(), pvList);
                                }
                            } else {
                                adInt = 3000;
                            }
                            // A title from the Intent wins. The room name fills in only when none
                            // was passed, and shareLive then uses it.
                            if (TextUtils.isEmpty(articleTitle)) {
                                articleTitle = liveContent.getName();
                            }
                            // Host status must be known before updateModuleVisibility runs and
                            // before any post is signed in buildPostUrl.
                            refreshHostState();
                            PhotoTextVideoExtra extra = liveContent.getExtra();
                            if (extra != null) {
                                // When the extra is missing, the hidden state set in initViews
                                // stays.
                                updateModuleVisibility(isValidId(extra.getGuest_post_pics()), isValidId(extra.getGuest_post_voice()));
                            }
                            if (liveContentView != null) {
                                liveContentView.bindTitleBean(ifengVideoChangeBean);
                            }
                            // The content view is shown only after the title is bound and the
                            // start date is passed on; banner scrolling then starts with adInt.
                            setLiveFragmentDate();
                            loadableView.showContent();
                            liveAdBanner.animateScroll(adInt);
                        }
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, PhotoTextNewTitleBean> dataRequest) {
                    if (!isFinishing()) {
                        loadableView.showRetry();
                    }
                }
            };
            // The last request argument depends on whether Wi-Fi is active. Common query
            // parameters are appended to the room-info URL before the request is queued.
            int netType = NetworkUtils.isWifi() ? 0x103 : 0x102;
            BeanRequest request = new BeanRequest<>(UrlUtil.appendCommonParams(mapiUrl), listener, PhotoTextNewTitleBean.class, new ApiUrls.GsonBeanParser<>(PhotoTextNewTitleBean.class), netType);
            IfengNewsApp.getRequestManager().addRequest(request);
        }
    }

    /**
     * Parses the room start date, formats it and passes it to the fragment tagged live. A missing
     * fragment is skipped, and any parse or format failure is swallowed so the page still shows.
     */
    private void setLiveFragmentDate() {
        try {
            Date date = TimeFormatter.parseDate(liveContent.getStart_date());
            String dateStr = TimeFormatter.dateFormat.format(date);
            if (!TextUtils.isEmpty(dateStr)) {
                PhotoTextNewFragment photoTextNewFragment = (PhotoTextNewFragment) getSupportFragmentManager().findFragmentByTag("live");
                if (photoTextNewFragment != null) {
                    photoTextNewFragment.showLiveStartTime(dateStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both pass-throughs do nothing once the activity is finishing.
     */
    public void setPlayerPosition(int position) {
        if (!isFinishing()) {
            liveContentView.setPlayerPosition(position);
        }
    }

    public void setViewPagerPosition(int position) {
        if (!isFinishing()) {
            liveContentView.setViewPagerPosition(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Records the tab switch twice: once through the action builder and once as a raw record.
     * Position 0 is labelled lv and any other position chat, so position 1 with liveId 12345 gives
     * type=chat$id=piclive_12345$pty= followed by the page type.
     */
    @Override
    public void onPageSelected(int position) {
        new ActionStatistic.Builder().addType(LiveUtils.getStatisticAction(position)).
                addId("piclive_" + liveId).addPty(StatisticUtil.StatisticPageType.piclive.toString()).
                builder().
                runStatistics();
        StringBuilder sb = new StringBuilder();
        sb.append("type=").append(position == 0 ? "lv" : "chat").append("$id=piclive_").
                append(liveId).append("$pty=").append(StatisticUtil.StatisticPageType.piclive);
        StatisticUtil.sendRecord(PhotoTextNewActivity.this, StatisticUtil.StatisticRecordAction.action, sb.toString());

    }

    /**
     * 重载返回按钮
     * <p/>
     * 评论栏显示时先关闭评论栏
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key-up with the panel open closes the panel and drops the reply target instead of
        // leaving; the event is reported as handled.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && isReplyVisible()) {
            setReplyPanelVisible(false);
            clearReply();
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }


    //记录从订阅直接进来的
    @Override
    public void finish() {
        // Sets a back flag in StatisticUtil for the previous screen. Subscription launches set
        // isBackToList when channel.article is "true" and isBackPressed otherwise. User-center
        // launches set isBackPressed, and all others set isBackToList.
        String channelFlag = getIntent().getStringExtra("extra.com.ifeng.news2.channel.article");
        if ("ifeng.news.action.subscription".equals(getIntent().getAction())) {
            if (!TextUtils.isEmpty(channelFlag) && "true".equals(channelFlag)) {
                StatisticUtil.isBackToList = true;
            } else {
                StatisticUtil.isBackPressed = true;
            }
        } else if ("action.com.ifeng.news2.from_user_center".equals(getIntent().getAction())) {
            StatisticUtil.isBackPressed = true;
        } else {
            StatisticUtil.isBackToList = true;
        }
        // Launches from a special action, or with redirect_home, open the home channel or tab
        // before this screen closes, but only while the main tab activity is not alive.
        if ((ConstantManager.isSpecialAction(getIntent().getAction()) || getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) && !IfengTabMainActivity.isAlive) {
            ActivityRouter.openChannelOrTab(PhotoTextNewActivity.this, getIntent(), null);
        }
        //关闭弹幕数据
        liveContentView.getController().closeDanmaku();
        super.finish();
        // The exit animation is applied after super.finish, so every path through finish slides
        // out to the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        // With the panel open, back only closes it and clears the reply target. Otherwise the home
        // route may be opened here, and it is checked again inside finish.
        if (isReplyVisible()) {
            setReplyPanelVisible(false);
            clearReply();
        } else {
            //外部入口进入且首页未启动时，先启动首页
            if (ConstantManager.isSpecialAction(getIntent().getAction()) && !IfengTabMainActivity.isAlive) {
                ActivityRouter.openChannelOrTab(PhotoTextNewActivity.this, getIntent(), null);
            }
            finish();
        }
    }

    private boolean isReplyVisible() {
        return commentModule != null && commentModule.getVisibility() == View.VISIBLE;
    }


    //此处获取对应的fragment对象 用来实现对应的控制
    public PhotoTextNewFragment getCurrentFragment() {
        // The tag is the tab type of the pager's current index. Returns null when no fragment has
        // that tag or when it is not a PhotoTextNewFragment.
        Fragment photoTextNewFragment = getSupportFragmentManager().findFragmentByTag(LiveUtils.getTabType(liveContentView.getCurrentViewPagerItem()));
        if (photoTextNewFragment instanceof PhotoTextNewFragment) {
            return (PhotoTextNewFragment) photoTextNewFragment;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Handles buttons from the activity layout and from the media dialog, whose views are
        // wired in showSelectDialog. The high and low record buttons pass 1 and 2 to
        // recordVideoWithQuality.
        switch (view.getId()) {
            case R.id.detail_close_commment_button:
                closeCommentPanel();
                break;
            case R.id.detail_submit_comment_button:
                String commentText = getCommentText();
                submitComment(commentText);
                break;
            case R.id.img_add_record:
                startSoundRecord();
                break;
            case R.id.add_media_but:
                showMediaDialog();
                break;
            case R.id.video:
                recordVideo();
                break;
            case R.id.photo:
                takePhoto();
                break;
            case R.id.select_photo:
                pickPhoto();
                break;
            case R.id.mult_video_record_high:
                MediaHelper.getInstance().recordVideoWithQuality(this, 1);
                break;
            case R.id.mult_video_record_low:
                MediaHelper.getInstance().recordVideoWithQuality(this, 2);
                break;
            case R.id.select_video:
                selectVideo();
                break;
            case R.id.select_cancel:
                if (selectDialog != null) {
                    selectDialog.dismiss();
                }
                break;
            case R.id.iv_video_play:
                playVideo();
                break;
            case R.id.ifeng_live_bottom_back:
                exitActivity();
                break;
            case R.id.ifeng_live_bottom_share:
                shareLive(true);
                break;
            case R.id.ifeng_live_bottom_writer_comment:
                showCommentInput();
                break;
            case R.id.img_cancel_record_reply:
                clearReply();
                break;
            default:
                break;
        }
    }


    private void shareLive(boolean showChannel) {
        // The share URL is the template with liveId substituted. The title doubles as the
        // description, with a fixed fallback when no title is known.
        String url = String.format(AppConfig.PIC_LIVE_SHARE_URL, liveId);
        String title;
        if (!TextUtils.isEmpty(articleTitle)) {
            title = articleTitle;
        } else {
            title = "图文直播";
        }
        showShareDialog(url, title, title, thumbnailList, liveId,
                StatisticUtil.StatisticPageType.piclive, BaseShareUtil.ArticleType.pic_live_article, showChannel);
    }


    private void showShareDialog(String shareUrl, String title, String desc,
                                 ArrayList<String> thumbnail, String refId,
                                 StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, boolean needAddInfo) {
        // The channel extra, possibly null, is passed on, and needAddInfo decides setShareEnabled
        // on the dialog.
        Channel ch = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");
        WechatResultHandler shareCallback = new WechatResultHandler(PhotoTextNewActivity.this);
        ShareDialog dialog = new ShareDialog(PhotoTextNewActivity.this, shareCallback,
                shareUrl, title, desc, thumbnail, refId, type, articleType, null, ch);
        dialog.setShareEnabled(needAddInfo);
        dialog.showShareDialog(this);
    }


    /**
     * 退出页面
     */
    private void exitActivity() {
        // Goes through finish, so the bottom back button gets the same statistic flags, home
        // routing and danmaku shutdown as the back key.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 显示评论输入法
     */
    private void showCommentInput() {
        // Starts a new post with no target and no type, so no to_id is sent.
        startReply(null, null);
    }

    public void replyTo(PhotoTextNewBean detailBean, String videoId) {
        // videoId is stored as replyType and ends up as the type query parameter of the post.
        startReply(detailBean, videoId);
    }


    /**
     * 关闭评论框
     */
    private void closeCommentPanel() {
        // Unlike hideInputPanel, this also clears the text and the attached media and drops the
        // reply target.
        setReplyPanelVisible(false);
        resetCommentInput();
        clearReply();
    }

    private void submitComment(String content) {
        // Network is checked first, then content. Text counts when it is non-empty after trimming,
        // and an attachment alone is also enough.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.with(PhotoTextNewActivity.this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        } else if (!hasCommentContent(content)) {
            ToastHelper.with(PhotoTextNewActivity.this).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
            return;
        }
        StatisticUtil.StatisticRecordAction action;
        // The statistic action is follow for a new post and reply when a target is set.
        if (replyBean == null) {
            action = StatisticUtil.StatisticRecordAction.follow;
        } else {
            action = StatisticUtil.StatisticRecordAction.reply;
        }

        Channel ch = getIntent().getParcelableExtra("extra.com.ifeng.news2.channel");

        String channelId = null;
        if (ch != null) {
            channelId = ch.getId();
        }
        String id = "piclive_" + liveId;
        new ActionStatistic.Builder().addType(action).addCh(channelId).addId(id).builder().runStatistics();
        // uploadParams is passed only while hasMedia is true, so entries left in the map after
        // resetCommentInput are not uploaded. The danmaku is added locally right after this,
        // before the server confirms the post.
        sendComment(hasMedia ? uploadParams : null, replyBean, content, null, this);

        if (liveContentView != null) {
            liveContentView.addDanmaku(content);
        }
    }

    /**
     * 判断当前评论是否有数据
     *
     * @param original
     * @return 有返回true，无数据返回false
     */
    private boolean hasCommentContent(String original) {
        // An empty string with no media gives false; an empty string with an attached photo gives
        // true.
        return !TextUtils.isEmpty(original) || hasMedia;
    }


    //播放视频
    private void playVideo() {

    }

    private void recordVideo() {
        MediaHelper.getInstance().recordVideo(this);
    }

    private void selectVideo() {
        MediaHelper.getInstance().pickVideo(this);
    }

    private void showMediaDialog() {
        // The comment panel is closed before the media dialog opens; onActivityResult reopens it
        // 200 ms after a result.
        setReplyPanelVisible(false);
        showSelectDialog();
    }

    private void startSoundRecord() {
        setReplyPanelVisible(false);
        // The panel is closed, and the bottom module is handed the current reply target for its
        // recording UI.
        bottomModule.showReply(replyBean);
    }

    public void clearReply() {
        // Drops the target and closes the panel; the text and any attachment stay.
        replyBean = null;
        setReplyPanelVisible(false);
    }

    public void showCommentKeyboard() {
        // Sets a hidden initial keyboard state with resize adjustment, then opens the panel, which
        // shows the keyboard itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setReplyPanelVisible(true);
    }

    public boolean hasReplyBean() {
        return replyBean != null;
    }

    private void takePhoto() {
        MediaHelper.getInstance().capturePhoto(this);
    }

    private void pickPhoto() {
        MediaHelper.getInstance().pickImage(this);
    }

    /**
     * Cancelled results are ignored, except the login code 101, which always triggers a refresh.
     * Codes 1 to 4 go to the camera, gallery, record and pick handlers. For every result that
     * passes the check, even an unknown code, the media dialog closes and the panel reopens 200 ms
     * later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED || requestCode == 101) {
            switch (requestCode) {
                case 1:
                    handleCameraPhoto(data);
                    break;

                case 2:
                    handleGalleryPhoto(data);
                    break;

                case 3:
                    handleVideoRecord(data);
                    break;

                case 4:
                    handleVideoSelect(data);
                    break;

                case 101:
                    refreshAfterLogin();
                    break;
                default:
                    break;
            }

            if (selectDialog != null && selectDialog.isShowing()) {
                selectDialog.dismiss();
            }

            // 拍照完之后，回到软键盘状态
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setReplyPanelVisible(true);
                }
            }, 200);
        }
    }

    /**
     * Uses the file MediaHelper wrote, renamed with .jpg appended, so photo becomes photo.jpg.
     * rotateAndCompressFile is tried first, and compressFileInPlace runs only when it returns
     * false. The media scanner is told about the file, and it becomes the only pending upload. A
     * missing file leaves hasMedia false.
     */
    private void handleCameraPhoto(Intent data) {
        File original = MediaHelper.getInstance().getPhotoFile();
        if (original == null || !original.exists()) {
            hasMedia = false;
            return;
        }
        File file = new File(original.getParent(), original.getName() + ".jpg");
        original.renameTo(file);
        if (!MediaHelper.rotateAndCompressFile(file.getAbsolutePath())) {
            MediaHelper.compressFileInPlace(file.getAbsolutePath());
        }
        MediaHelper.broadcastImageScan(this, file);
        File newFile = new File(file.getAbsolutePath());
        uploadParams.clear();
        uploadParams.put("img[0][o_src]", newFile.getAbsolutePath());
        // The button shows the decoded preview, or the default add icon when decoding returns
        // null; hasMedia is set either way.
        Bitmap bitmap = MediaHelper.decodeSampledBitmap(file.getAbsolutePath(), 2700);
        if (bitmap == null) {
            addMediaButton.setImageResource(R.drawable.add_media);
        } else {
            addMediaButton.setImageBitmap(bitmap);
        }
        hasMedia = true;
    }

    private void handleGalleryPhoto(Intent data) {
        try {
            // Any exception, such as a null path from MediaHelper, is caught and clears hasMedia.
            String realPath = MediaHelper.getPathFromIntent(this, data);
            File file = new File(realPath);
            MediaHelper.compressFileInPlace(file.getAbsolutePath());
            uploadParams.clear();
            uploadParams.put("img[0][o_src]", file.getAbsolutePath());
            Bitmap bitmap = MediaHelper.decodeSampledBitmap(file.getAbsolutePath(), 2700);
            if (bitmap == null) {
                addMediaButton.setImageResource(R.drawable.add_media);
            } else {
                addMediaButton.setImageBitmap(bitmap);
            }
            hasMedia = true;
        } catch (Exception e) {
            hasMedia = false;
            e.printStackTrace();
        }
    }

    /**
     * A recorded video arrives as the VIDEO_PATH and THUMBNAIL_PATH extras, and the two files get
     * .mp4 and .jpg appended. Only the video is queued for upload; the thumbnail only feeds the
     * button preview. A null Intent or a missing extra throws inside the try and clears hasMedia.
     */
    private void handleVideoRecord(Intent data) {
        try {
            File original = new File(data.getCharSequenceExtra("VIDEO_PATH").toString());
            File file = new File(original.getParent(), original.getName() + ".mp4");
            original.renameTo(file);

            File thumbnailOriginal = new File(data.getCharSequenceExtra("THUMBNAIL_PATH").toString());
            File thumbnailFile = new File(thumbnailOriginal.getParent(), thumbnailOriginal.getName() + ".jpg");
            thumbnailOriginal.renameTo(thumbnailFile);
            uploadParams.clear();
            uploadParams.put("video[0][src]", file.getAbsolutePath());
            Bitmap bitmap = MediaHelper.decodeSampledBitmap(thumbnailFile.getAbsolutePath(), 2700);
            if (bitmap == null) {
                addMediaButton.setImageResource(R.drawable.add_media);
            } else {
                addMediaButton.setImageBitmap(bitmap);
            }
            hasMedia = true;
        } catch (Exception e) {
            hasMedia = false;
            e.printStackTrace();
        }
    }

    /**
     * A null Intent means nothing was picked. Each rejection below clears hasMedia and shows a
     * toast.
     */
    private void handleVideoSelect(Intent data) {
        if (data == null) {
            hasMedia = false;
            return;
        }
        String uriId = data.getDataString();
        uriId = Uri.decode(uriId);
        String idStr;
        try {
            idStr = uriId.substring(uriId.lastIndexOf("/") + 1, uriId.length());
            if (idStr.contains(":")) {
                idStr = idStr.substring(idStr.lastIndexOf(":") + 1, idStr.length());
            }
        } catch (Exception e) {
            idStr = "0";
            e.printStackTrace();
        }

        long timeLong;

        // KitKat and later query the duration by that id; older versions read it from the data
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            timeLong = MediaHelper.getVideoDuration(PhotoTextNewActivity.this, new String[]{idStr});
        } else {
            timeLong = MediaHelper.getVideoDurationFromUri(PhotoTextNewActivity.this, data.getData());
        }
        // The duration must be in (0, 60000] ms: 60000 passes, while 60001 and an unknown 0 are
        // rejected.
        if (timeLong <= 0 || timeLong > 60000) {
            hasMedia = false;
            Toast.makeText(PhotoTextNewActivity.this, "亲 请选择时长一分钟以内的视频", Toast.LENGTH_SHORT).show();
            return;
        }
        String path;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = MediaHelper.queryDataPath(PhotoTextNewActivity.this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{idStr});
        } else {
            path = MediaHelper.getDataColumn(PhotoTextNewActivity.this, data.getData());
        }
        if (path == null) {
            hasMedia = false;
            Toast.makeText(PhotoTextNewActivity.this, "无法获取", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the .mp4 and .MP4 extensions are accepted; mixed case such as .Mp4 is rejected.
        if (!(path.endsWith(".mp4") || path.endsWith(".MP4"))) {
            hasMedia = false;
            Toast.makeText(PhotoTextNewActivity.this, "视频格式不支持", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a thumbnail, the button shows the default icon and the method returns before
        // uploadParams or hasMedia change, so any earlier attachment stays queued.
        Bitmap previewImage = MediaHelper.createVideoThumbnail(path);
        if (previewImage == null) {
            addMediaButton.setImageResource(R.drawable.add_media);
            return;
        }
        // The video path is queued, and a JPEG preview at quality 80 is written next to it, so
        // clip.mp4 gets clip.mp4.jpg. hasMedia becomes true only when writing succeeds, and the
        // stream is closed in finally either way.
        uploadParams.clear();
        uploadParams.put("video[0][src]", path);
        File video = new File(path);
        File previewFile = new File(video.getParent(), video.getName() + ".jpg");
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(previewFile));
            previewImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            addMediaButton.setImageBitmap(previewImage);
            hasMedia = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送录音回复
     *
     * @param timeLength 录音时长
     */
    public void sendAudioComment(String path, String timeLength,
                                 CommentCallback callback) {
        // Called by the recording UI with a finished file. Pending media are replaced by the audio
        // path, and a non-empty length becomes the audio[0][duration] extra, so "12" adds
        // &audio[0][duration]=12. With an empty path nothing is uploaded, and the reply is posted
        // without media.
        uploadParams.clear();
        if (!TextUtils.isEmpty(path)) {
            uploadParams.put("audio[0][src]", path);
        }

        Map<String, String> extMap = null;
        if (!TextUtils.isEmpty(timeLength)) {
            extMap = new HashMap<String, String>();
            extMap.put("audio[0][duration]", timeLength);
        }

        hasMedia = true;

        sendComment(uploadParams, replyBean, null, extMap, callback);
    }

    /**
     * Runs after returning from login. It does a full reload when room data never arrived;
     * otherwise it only recomputes host status for the logged-in uid. The draft is not resent, so
     * the user must submit again.
     */
    private void refreshAfterLogin() {
        if (liveContent == null) {
            loadPageData();
        } else {
            refreshHostState();
        }
    }

    /**
     * 发送图文互动评论
     *
     * @param uploadParams 需要上传的文件
     * @param replyBean    当前回复的评论
     * @param content      当前回复的文字内容
     * @param extParams    扩展参数（目前扩展文件回复的时长）
     * @param callback     外调监听(操作UI)
     */
    public void sendComment(final Map<String, String> uploadParams, final PhotoTextNewBean replyBean, final String content,
                            final Map<String, String> extParams, final CommentCallback callback) {
        // For logged-in users the input is cleared and the panel closed before sending, so the
        // text now lives only in content. Without media the reply is posted directly.
        boolean logged = UserAccountPrefs.getInstance().isLoggedIn();
        if (logged) {
            resetCommentInput();
            setReplyPanelVisible(false);
            if (uploadParams != null && !uploadParams.isEmpty()) {
                ToastHelper.with(PhotoTextNewActivity.this).showText(R.drawable.toast_slice_right, "正在上传", "文件上传中... 请稍后");
                // splitAndCache hands back a map of pending tasks, a session id and a file id. The
                // upload uses the saved token. mediaKey is the first key of uploadParams, which is
                // also the only key, since each handler queues a single file.
                AlarmScheduler.splitAndCache(uploadParams, new AlarmScheduler.ChunkCallback() {
                    @Override
                    public void onChunksReady(final Map<String, ChunkInfo> pendingTasks, final String sid, final String fileId) {
                        // A callback that arrives after the activity has started finishing drops
                        // the upload.
                        if (!isFinishing()) {
                            String token = UserAccountPrefs.getInstance().getString("token");
                            if (IfengLogger.isEnabled) {
                                logEvent("completeSplit", fileId, sid);
                            }
                            UploadManager.uploadFilesWithQuery(PhotoTextNewActivity.this, pendingTasks, token, new UploadCallback(pendingTasks, replyBean, content, extParams, callback, sid, fileId, uploadParams.keySet().iterator().next()));
                        }
                    }
                });
            } else {
                postReply(null, replyBean, extParams, content, callback);
            }
        } else {// 非登陆状态
            // Logged-out users go to the login screen under request code 101. The draft stays in
            // the fields, and onActivityResult calls refreshAfterLogin on return.
            KeyboardUtil.setKeyboardVisible(this, commentModule, false);
            final Intent commentIntent = new Intent(this, AccountLoginActivity.class);
            commentIntent.setClass(this, AccountLoginActivity.class);
            // 标识
            commentIntent.putExtra("ifeng.page.attribute.ref", liveId);
            commentIntent.putExtra("UserCenter", false);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            startActivityForResult(commentIntent, 101);
        }
    }

    //上传的回调
    public class UploadCallback implements UploadManager.UploadCallback<Map<String, UploadMessage>> {
        /**
         * This default is replaced by the constructor argument.
         */
        private String mediaKey = "audio[0][src]";
        private String videoRid;
        private String fileUrl;
        private String vpicUrl;
        private String sid;
        private Timer pollTimer = new Timer();
        private PhotoTextNewBean replyBean;
        /**
         * Holds the comment text: the constructor receives content here, and it is passed on as
         * content to postReply.
         */
        private String replyId;
        private CommentCallback publishCallback;
        private Map<String, ChunkInfo> pendingTasks;
        /**
         * Tasks that failed more than three times; each one counts toward the total that triggers
         * the retry dialog.
         */
        private Map<String, ChunkInfo> failedTasks = new HashMap<String, ChunkInfo>();
        /**
         * Result map keyed like the upload params. Its values are URLs or a video rid, replaced by
         * final URLs after polling.
         */
        private Map<String, String> uploadedParams = new HashMap<String, String>();
        private Map<String, String> extraParams;
        private String fileId;

        public UploadCallback(Map<String, ChunkInfo> pendingTasks,
                              PhotoTextNewBean replyBean, String replyId,
                              Map<String, String> extraParams, CommentCallback callback,
                              String sid, String fileId, String mediaKey) {
            this.sid = sid;
            this.pendingTasks = pendingTasks;
            this.replyBean = replyBean;
            this.extraParams = extraParams;
            this.replyId = replyId;
            this.publishCallback = callback;
            this.mediaKey = mediaKey;
            this.fileId = fileId;
        }

        @Override
        public void onSuccessWithFiles(Map<String, UploadMessage> params, Map<String, ChunkInfo> pendingTasks) {
        }

        /**
         * For video the value is the rid, which is also kept in videoRid for polling; for other
         * media it is the url. fileUrl and vpicUrl keep the values of the last entry seen.
         */
        @Override
        public void onSuccess(Map<String, UploadMessage> params) {
            Iterator<String> it = params.keySet().iterator();
            if (IfengLogger.isEnabled) {
                logEvent("SpeechUploadCallback", "success");
            }
            while (it.hasNext()) {
                String key = it.next();
                String value;
                if (mediaKey.equals("video[0][src]")) {
                    videoRid = params.get(key).getRid();
                    value = videoRid;
                } else {
                    value = params.get(key).getUrl();
                }
                fileUrl = params.get(key).getFileUrl();
                vpicUrl = params.get(key).getVpicUrl();
                uploadedParams.put(key, value);
            }

            for (String key : uploadedParams.keySet()) {
            }

            // Completion compares counts, so with one pending task the first success finishes the
            // upload.
            if (uploadedParams.size() == pendingTasks.size()) {//所有文件上传完成  开始回复
                if ("audio[0][src]".equals(mediaKey)) {
                    postReply(uploadedParams, replyBean, extraParams, replyId, publishCallback);
                } else if ("img[0][o_src]".equals(mediaKey)) {
                    // For an image without a processed URL yet, retryImageUpload runs after 5 s on
                    // pollTimer. Otherwise the map is replaced by the final image URL.
                    if (TextUtils.isEmpty(fileUrl)) {
                        //轮询图片地址
                        final TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                retryImageUpload();
                            }
                        };
                        pollTimer.schedule(timerTask, 5000);
                    } else {
                        uploadedParams.clear();
                        uploadedParams.put("img[0][o_src]", fileUrl);
                        postReply(uploadedParams, replyBean, extraParams, replyId, publishCallback);
                    }
                } else {//发送视频的情况
                    // For a video without a file URL, pollVideoResult runs after 10 s using
                    // videoRid. Otherwise the rid is replaced by the file URL, and the preview URL
                    // is added as video[0][img].
                    if (TextUtils.isEmpty(fileUrl)) {
                        final TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                pollVideoResult();
                            }
                        };
                        pollTimer.schedule(timerTask, 10000);
                    } else {
                        uploadedParams.clear();
                        uploadedParams.put("video[0][src]", fileUrl);
                        uploadedParams.put("video[0][img]", vpicUrl);
                        postReply(uploadedParams, replyBean, extraParams, replyId, publishCallback);
                    }
                }
            }

        }

        /**
         * Asks the upload service for the processed image URL of sid and fileId. t is Unix
         * seconds, made by cutting the last three digits off the millisecond string, so
         * 12345678901 becomes 12345678. enkey is the MD5 helper applied twice to sid plus a fixed
         * salt string.
         */
        public void retryImageUpload() {
            final Map<String, String> params = new HashMap<String, String>();
            long nowMillis = System.currentTimeMillis();
            String millisText = nowMillis + "";
            String seconds = millisText.substring(0, millisText.length() - 3);
            String msg = "YOUR_UPLOAD_SALT";
            String content = sid + msg;
            String md5Msg = MD5.getMessageDigest(MD5.getMessageDigest(content.getBytes()).getBytes());
            params.put("sid", sid);
            params.put("t", seconds);
            params.put("enkey", md5Msg);
            params.put("fileId", fileId);
            UploadManager.UploadTask imageUploader = new UploadManager.UploadTask<>(params,
                    null, ApiUrls.uploadMessageParser(), new UploadManager.UploadCallback<UploadMessage>() {

                // Failures are counted per listener. Failures one to five each schedule a new
                // request 2 s later; the sixth resets the count and shows the retry dialog
                // instead.
                int current = 0;

                @Override
                public void onSuccess(UploadMessage result) {
                    String src = result.getFileUrl();
                    // A reply counts as success only with an empty err and a non-empty file URL;
                    // anything else takes the failure path and adds to its count.
                    if (TextUtils.isEmpty(result.getErr()) && !TextUtils.isEmpty(src)) {
                        uploadedParams.clear();
                        uploadedParams.put("img[0][o_src]", src);
                        postReply(uploadedParams, replyBean, extraParams, replyId, publishCallback);
                    } else {
                        onFailure(result);
                    }
                }

                @Override
                public void onFailure(UploadMessage result) {
                    if (current == 5) {
                        current = 0;
                        if (!isFinishing()) {
                            DialogHelper.showTwoButtonDialog(PhotoTextNewActivity.this, "评论发送失败,是否重新发送?", "", "重试", "取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry sends at once with the count already back at
                                            // 0, which starts a fresh cycle of five retries;
                                            // Cancel does nothing.
                                            request();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                        }
                    } else {
                        current++;
                        retry();
                    }
                }

                public void retry() {
                    final TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            request();
                        }
                    };

                    pollTimer.schedule(timerTask, 2000);
                }

                public void request() {
                    // The new task reuses this listener, so the count carries across requests.
                    new UploadManager.UploadTask<>(params, null, ApiUrls.uploadMessageParser(), this).execute();
                }

                @Override
                public void onSuccessWithFiles(UploadMessage result, Map<String, ChunkInfo> pendingTasks) {
                }

                @Override
                public void onFailureWithFiles(UploadMessage result, Map<String, ChunkInfo> pendingTasks) {
                }
            });
            imageUploader.execute();
        }


        /**
         * Polls the video service by sid and rid. When a result arrives, the first entry of
         * uploadedParams takes the mp4 URL and video[0][img] takes the preview before posting.
         */
        public void pollVideoResult() {
            String videoUploadUrl = "http://ugc.video.example/user/info?sid="
                    + sid + "&rtype=0&rid=" + videoRid;

            RequestListener<ReplayBean> listener = new RequestListener<ReplayBean>() {
                int current = 0;

                @Override
                public void postExecut(
                        BeanRequest<?, ?, ReplayBean> request) {

                }

                @Override
                public void loadComplete(
                        BeanRequest<?, ?, ReplayBean> request) {
                    ReplayBean data = request.getResult();
                    Iterator<String> keys = uploadedParams.keySet().iterator();
                    if (keys.hasNext()) {
                        String key = keys.next();
                        uploadedParams.clear();
                        uploadedParams.put(key, data.getMp4());
                        uploadedParams.put("video[0][img]", data.getVpic());
                    }
                    postReply(uploadedParams, replyBean, extraParams, replyId, publishCallback);
                }

                @Override
                public void loadFail(
                        final BeanRequest<?, ?, ReplayBean> request) {
                    // current is incremented in the timer task before each re-add, so ten retries
                    // 5 s apart happen before the dialog. Retry in the dialog re-adds the same
                    // request at once, with the count reset to 0.
                    if (current == 10) {
                        current = 0;
                        if (!isFinishing()) {
                            DialogHelper.showTwoButtonDialog(PhotoTextNewActivity.this, "评论发送失败,是否重新发送?", "", "重试", "取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IfengNewsApp.getRequestManager().addRequest(request);
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                        }
                    } else {
                        final TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                current++;
                                IfengNewsApp.getRequestManager()
                                        .addRequest(request);
                            }
                        };

                        pollTimer.schedule(timerTask, 5000);
                    }
                }
            };
            BeanRequest request = new BeanRequest(videoUploadUrl, listener, ReplayBean.class, ApiUrls.replayBeanParser(), 0x101, false);
            IfengNewsApp.getRequestManager()
                    .addRequest(request);
        }

        @Override
        public void onFailure(Map<String, UploadMessage> params) {
        }

        @Override
        public void onFailureWithFiles(Map<String, UploadMessage> params,
                                 Map<String, ChunkInfo> pendingTasks) {
            // Only the first key of pendingTasks is examined on each failure. Its index counts
            // attempts: starting from 0, the first three failures re-upload all pending tasks, and
            // the fourth moves the task to failedTasks.
            final Map<String, ChunkInfo> retryParams = new HashMap<String, ChunkInfo>();
            Iterator<String> failedTasks = pendingTasks.keySet().iterator();
            if (failedTasks.hasNext()) {
                String failedKey = failedTasks.next();
                pendingTasks.get(failedKey).setIndex(
                        pendingTasks.get(failedKey).getIndex() + 1);
                if (pendingTasks.get(failedKey).getIndex() > 3) {
                    this.failedTasks.put(failedKey,
                            pendingTasks.get(failedKey));
                    // The iterator is taken now and consumed only if Retry is pressed.
                    final Iterator<String> it = this.failedTasks.keySet()
                            .iterator();
                    // When failures plus successes equal the original task count, the publish
                    // callback gets an action that shows a dialog. Retry resets each failed task's
                    // index to 0 and uploads those tasks again; Cancel returns the bottom bar to
                    // idle.
                    if (this.failedTasks.size() + uploadedParams.size() == this.pendingTasks.size()) {//失败数与成功数之和等于任务总数时，提示重新发送
                        publishCallback.onPublishFailed(new CommentCallback.Action() {
                            @Override
                            public void execute() {
                                if (!isFinishing()) {
                                    DialogHelper.showTwoButtonDialog(PhotoTextNewActivity.this, "文件发送失败,是否重新发送?", "", "重试", "取消",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    while (it.hasNext()) {
                                                        String key = it.next();
                                                        UploadCallback.this.failedTasks.get(key).setIndex(0);
                                                        retryParams.put(key, UploadCallback.this.failedTasks.get(key));
                                                    }
                                                    UploadCallback.this.failedTasks.clear();
                                                    UploadManager.uploadFiles(retryParams, sid, null, null, UploadCallback.this);
                                                }
                                            }, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // 恢复到操作栏
                                                    if (bottomModule != null) {
                                                        bottomModule.showIdle();// 恢复底部
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    }
                } else {
                    // 重试
                    UploadManager.uploadFiles(pendingTasks, sid, null, null, this);
                }
            }
        }
    }

    /**
     * A key containing a known parameter name is mapped to exactly that name, checked in the order
     * image, video preview, video source. For example, "x_video[0][src]" gives "video[0][src]";
     * other keys pass through unchanged.
     */
    private String normalizeUploadKey(String key) {
        if (key.contains("img[0][o_src]")) {
            key = "img[0][o_src]";
        } else if (key.contains("video[0][img]")) {
            key = "video[0][img]";
        } else if (key.contains("video[0][src]")) {
            key = "video[0][src]";
        }
        return key;
    }

    /**
     * Builds the add-post GET URL, with all data carried as query parameters. The order is uid,
     * lr_id, host_type, reply target, media, extras, content, host signature, host_name and
     * host_avatar.
     */
    private String buildPostUrl(Map<String, String> uploadParams, PhotoTextNewBean replyBean, Map<String, String> params, String content) {
        StringBuilder author = new StringBuilder(UrlUtil.buildUserUrl(AppConfig.PIC_LIVE_URL + "add"));
        String uid = UserAccountPrefs.getInstance().getString("uid");
        author.append("&uid=").append(uid);
        author.append("&lr_id=").append(liveId);
        // host_type is 7 for a room host and 2 otherwise.
        int hostType = 2;
        if (isLiveHost()) {
            hostType = 7;
        }
        author.append("&host_type=").append(hostType);
        if (replyBean != null && !TextUtils.isEmpty(replyType)) {
            author.append("&to_id=").append(replyBean.getId());
            author.append("&type=").append(replyType);
        }
        if (uploadParams != null && !uploadParams.isEmpty()) {
            for (String key : uploadParams.keySet()) {
                String value = uploadParams.get(key);
                // Media keys are normalised and their values encoded; a null value or an empty key
                // is skipped.
                key = normalizeUploadKey(key);
                if (!"".equals(key) && value != null) {
                    author.append("&" + key + "=" + URLEncoder.encode(value));
                }
            }
        }
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null) {
                    try {
                        author.append("&" + key + "=" + URLEncoder.encode(value, "UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Content is encoded as UTF-8. Audio replies pass null and send no content parameter.
        if (content != null) {
            try {
                author.append("&content=" + URLEncoder.encode(content, "UTF-8"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only hosts add time, in Unix seconds, and a token signed from it together with liveId
        // and uid.
        if (isLiveHost()) {
            String t = String.valueOf(System.currentTimeMillis() / 1000l);
            author.append("&time=").append(t);
            String token = buildSignature(t, liveId, uid);
            author.append("&token=").append(token);
        }

        String hostName = UserAccountPrefs.getInstance().getString("nickname");
        // The nickname falls back to the uid when it is empty.
        if (TextUtils.isEmpty(hostName)) {
            hostName = uid;
        }
        try {
            String hostNameUrlEncode = URLEncoder.encode(hostName, "UTF-8");
            author.append("&host_name=").append(hostNameUrlEncode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String headImgUrl = UserAccountPrefs.getInstance().getString("thumbnails");
        if (!TextUtils.isEmpty(headImgUrl)) {
            author.append("&host_avatar=" + headImgUrl);
        }
        return author.toString();
    }

    /**
     * 构造房主发布内容的签名
     *
     * @param time   当前时间
     * @param doc_id 直播间ID
     * @param uid    用户ID
     * @return token，出错时返回空串
     */
    private String buildSignature(String time, String doc_id, String uid) {
        // Concatenates the first three characters of time, doc_id, "_", uid and the last six
        // characters of time, trims the result and applies MD5 three times. Time 9876543210, doc
        // 55 and uid u1 give 98755_u1543210 before hashing. A time shorter than six characters
        // makes substring throw, and the empty token is returned.
        StringBuilder sbWorld = new StringBuilder();
        String token;
        try {
            sbWorld.append(time.substring(0, 3)).append(doc_id).append("_").append(uid).append(time.substring(time.length() - 6, time.length()));
            token = MD5.getMessageDigest(MD5.getMessageDigest(MD5.getMessageDigest(sbWorld.toString().trim().getBytes()).getBytes()).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            token = "";
        }
        return token;
    }

    private boolean isLiveHost() {
        return isOhost;
    }

    private void refreshHostState() {
        // No room data or an empty o_hosts list means not a host. Otherwise the current uid is
        // compared with each host id, and the first match sets isOhost.
        if (liveContent == null || liveContent.getExtra() == null || liveContent.getExtra().getO_hosts() == null || liveContent.getExtra().getO_hosts().isEmpty()) {
            isOhost = false;
            return;
        }
        String userId = UserAccountPrefs.getInstance().getString("uid");
        for (OhostsBean host : liveContent.getExtra().getO_hosts()) {
            if (host.getId().equals(userId)) {
                isOhost = true;
                return;
            }
        }
        isOhost = false;
    }


    /**
     * Last step of every send: it builds the URL, keeps it in postUrl for the credit call, and
     * queues the request.
     */
    private void postReply(final Map<String, String> uploadedParams, PhotoTextNewBean replyBean, Map<String, String> extraParams,
                           String replayId, final CommentCallback publishCallback) {
        postUrl = buildPostUrl(uploadedParams, replyBean,
                extraParams, replayId);
        RequestListener<ReplayBean> listener = new RequestListener<ReplayBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, ReplayBean> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, ReplayBean> request) {
                if (!isFinishing()) {
                    ReplayBean body = request.getResult();
                    // A body code of 1 is treated as failure and shows the server message; any
                    // other code counts as success.
                    if (body.getCode() == 1) {
                        loadFail(request);
                    } else {
                        if (publishCallback != null) {
                            publishCallback.onPublishSuccess(new CommentCallback.Action() {

                                @Override
                                public void execute() {

                                }
                            });
                        }
                    }
                }

            }

            @Override
            public void loadFail(final BeanRequest<?, ?, ReplayBean> request) {
                if (!isFinishing()) {
                    // A null result shows the generic data error; otherwise the server's message
                    // is shown. The publish callback then gets a retry action: its Retry re-adds
                    // the same request, and its Cancel returns the bottom bar to idle.
                    if (request.getResult() == null) {
                        ToastHelper.with(PhotoTextNewActivity.this).show(R.drawable.toast_slice_wrong, R.string.network_err_data, R.string.network_err_data_message);
                    } else {
                        ToastHelper.with(PhotoTextNewActivity.this).showText(R.drawable.toast_slice_wrong, "发送失败", request.getResult().getMsg());
                    }
                    if (publishCallback != null) {
                        publishCallback.onPublishFailed(new CommentCallback.Action() {

                            @Override
                            public void execute() {
                                if (!isFinishing()) {
                                    DialogHelper.showTwoButtonDialog(PhotoTextNewActivity.this, "评论发送失败,是否重新发送?", "", "重试", "取消",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    IfengNewsApp.getRequestManager().addRequest(request);
                                                }
                                            }, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // 恢复到操作栏
                                                    if (bottomModule != null) {
                                                        bottomModule.showIdle();// 恢复底部
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    }
                }
            }
        };
        BeanRequest request = new BeanRequest<>(postUrl,
                listener, ReplayBean.class, ApiUrls.replayBeanParser(), 0x101, false);
        IfengNewsApp.getRequestManager().addRequest(request);
    }

    @Override
    public void onPublishSuccess(CommentCallback.Action doAction) {
        // Refreshes the chat tab, awards a comment credit keyed by postUrl and posts a comment
        // event. The live tab is refreshed only for hosts.
        if (!isFinishing()) {
            if (IfengLogger.isEnabled) {
                logEvent("MediaControllerShow", "success");
            }
            ToastHelper.with(PhotoTextNewActivity.this).show(R.drawable.toast_slice_right, R.string.toast_publish_success_title, R.string.toast_publish_success_content);
            PhotoTextNewFragment chatFragment = (PhotoTextNewFragment) getSupportFragmentManager().findFragmentByTag("chat");
            if (chatFragment != null) {
                chatFragment.refresh(true);
            }
            UserCreditManager.addCreditOnceByUrl(PhotoTextNewActivity.this, UserCreditManager.CreditType.addByVedioComment, postUrl);
            postCommentEvent();
            if (isLiveHost()) {
                PhotoTextNewFragment liveFragment = (PhotoTextNewFragment) getSupportFragmentManager().findFragmentByTag("live");
                liveFragment.refresh(true);
            }
        }
    }

    @Override
    public void onPublishFailed(CommentCallback.Action retryAction) {
        // The action runs at once, so failures reported to the activity show their retry dialog
        // immediately.
        retryAction.execute();
    }

    /**
     * Returns the trimmed text: "  hi  " gives "hi", and whitespace alone gives "", which fails
     * hasCommentContent unless media is attached.
     */
    private String getCommentText() {
        String result = null;
        try {
            result = commentEditText.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onTabSelected(int code) {
    }

    @Override
    public boolean onVideoLockChanged(boolean auth) {
        return true;
    }


    /**
     * The tab count and each tab's type come from LiveUtils. getItem delegates to createFragment,
     * which passes the type as the live_type argument.
     */
    public class PhotoTextAdapter extends FragmentStatePagerAdapter {

        public PhotoTextAdapter(FragmentManager fm) {
            super(fm);
        }

        @SuppressLint("Recycle")
        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @SuppressLint("Recycle")
        public PhotoTextNewFragment createFragment(int position) {
            Bundle bundle = new Bundle();
            // The same type string is used as the fragment tag, and getCurrentFragment and
            // isFragmentInputShown look fragments up by it.
            bundle.putString("live_type", LiveUtils.getTabType(position));
            PhotoTextNewFragment fragment = (PhotoTextNewFragment) Fragment.instantiate(PhotoTextNewActivity.this,
                    PhotoTextNewFragment.class.getName(), bundle);
            getSupportFragmentManager().beginTransaction().add(fragment, bundle.getString("live_type"));
            return fragment;
        }

        @Override
        public int getCount() {
            return LiveUtils.getTabCount();
        }
    }

    /**
     * Clears the text and the attachment flag. uploadParams keeps its entry, but submitComment
     * sends it only while hasMedia is true, and the next attachment clears it.
     */
    private void resetCommentInput() {
        commentEditText.setText("");
        addMediaButton.setImageResource(R.drawable.add_media);
        hasMedia = false;
    }

    /**
     * True only when the fragment of the current tab exists and is added; startReply refuses to
     * open the panel otherwise.
     */
    private boolean isFragmentInputShown() {
        Fragment photoTextNewFragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            photoTextNewFragment = fragmentManager.findFragmentByTag(LiveUtils.getTabType(liveContentView.getCurrentViewPagerItem()));
        }
        if (photoTextNewFragment != null && photoTextNewFragment instanceof PhotoTextNewFragment) {
            return ((PhotoTextNewFragment) photoTextNewFragment).isAdded();
        }
        return false;
    }

    /**
     * The target and type are stored before the checks, so they stay set even when the panel does
     * not open.
     */
    private void startReply(PhotoTextNewBean replyBean, String replyType) {
        this.replyBean = replyBean;
        this.replyType = replyType;
        if (NetworkUtils.isNetworkAvailable()) {
            if (isFragmentInputShown()) {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                setReplyPanelVisible(true);
            } else {
                showToast("此功能不可用");
            }
        } else {
            ToastHelper.with(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        }
    }

    public boolean isReplying() {
        return replyBean != null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //处理全屏逻辑
        super.onConfigurationChanged(newConfig);
        // Landscape lets the window extend past the screen limits, hides the bottom bar and the
        // comment panel, and goes full screen, immersive where supported. Portrait restores the
        // bar and clears those flags, but the panel is not reshown.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            bottomModule.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            commentModule.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            bottomModule.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // Mode 1 hands the new configuration to the content view's video. Mode 2 locks pager
        // scrolling outside portrait, passes the change to the fragment video and the current
        // fragment, and stops the player in landscape.
        if (fullscreenMode == 1) {
            liveContentView.setVideoFullscreen(newConfig);
        } else if (fullscreenMode == 2) {
            liveContentView.setViewPagerScrollable(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            liveContentView.setFragmentVideoFullScreen(newConfig);
            if (getCurrentFragment() != null) {
                getCurrentFragment().handleOrientationChange(newConfig);
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                liveContentView.stopPlayer();
            }
        }
        // The keyboard is hidden after every configuration change.
        KeyboardUtil.setKeyboardVisible(PhotoTextNewActivity.this, commentEditText, false);

    }


    public void setFullscreenMode(int fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    /**
     * The live fragment's count of new items waiting above the list: the live tab's badge.
     */
    public void setLiveNewCount(int count) {
        liveContentView.setLiveBadgeVisible(count);
    }

    /**
     * The chat fragment's count of new items waiting above the list: the chat tab's badge.
     */
    public void setChatNewCount(int count) {
        liveContentView.setChatBadgeVisible(count);
    }

    /**
     * Closes the comment panel and its keyboard; the reply target and text stay.
     */
    public void hideInputPanel() {
        setReplyPanelVisible(false);
    }

    public void buttonOnClick(View view) {
    }

    // ========================================================================
    // Activity lifecycle
    // ========================================================================
    @Override
    protected void onResume() {
        // Passing nulls only refreshes the stored HIGH and LOW qualities. The statistics page id
        // and type are set before super.onResume; the sound sensor and the player resume
        // afterwards and are paused again in onPause.
        updateRecordButtons(null, null, null);
        StatisticUtil.currentPageId = "piclive_" + liveId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.piclive.toString();
        super.onResume();
        SoundManager.getInstance().registerSensor();
        liveContentView.resumePlayer();
    }


    private void requestCameraPermission() {
        ArrayList<String> permissionRequired = new ArrayList<String>();
        ArrayList<String> permissionRefused = new ArrayList<String>();
        // Request code 0x7c is matched in onRequestPermissionsResult; camera and audio are
        // requested together.
        getHelper().requestPermissionsWithGuide(0x7c, true, 1, new String[]{Manifest.permission.CAMERA
                , Manifest.permission.RECORD_AUDIO});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0x7c:
                PermissionRequester helper = getHelper();
                helper.onRequestPermissionsResult(permissions, grantResults);

                // Visibility is applied only once room data has loaded. Because
                // superImageContainer is the same view as superImageModule, the camera result
                // overrides the posting-rights visibility, and the audio result does the same for
                // the sound record view.
                if (liveContent != null) {
                    if (helper.isCameraGranted()) {
                        superImageContainer.setVisibility(View.VISIBLE);
                    } else {
                        superImageContainer.setVisibility(View.GONE);
                    }
                    if (helper.isAudioGranted()) {
                        bottomModule.getSoundRecordView().setVisibility(View.VISIBLE);
                    } else {
                        bottomModule.getSoundRecordView().setVisibility(View.GONE);
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * The candidate profiles are 480P and CIF, plus QVGA on Android 4.0.3 and later, kept in that
     * order when the device supports them. With two or more, the first two are stored as HIGH and
     * LOW, and the high and low buttons replace the single button. A device with only CIF keeps
     * the single button and stores nothing.
     */
    @TargetApi(11)
    private void updateRecordButtons(View switchButton, View lowButton, View highButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ArrayList<Integer> qualities = new ArrayList<Integer>();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                int preferedQualities[] = {CamcorderProfile.QUALITY_480P,
                        CamcorderProfile.QUALITY_CIF};
                for (int i = 0; i < preferedQualities.length; i++) {
                    if (CamcorderProfile.hasProfile(preferedQualities[i])) {
                        qualities.add(preferedQualities[i]);
                    }
                }
            } else {
                int preferedQualities[] = {CamcorderProfile.QUALITY_480P,
                        CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_QVGA,};
                for (int i = 0; i < preferedQualities.length; i++) {
                    if (CamcorderProfile.hasProfile(preferedQualities[i])) {
                        qualities.add(preferedQualities[i]);
                    }
                }
            }

            if (qualities.size() > 1) {
                if (prefs != null) {
                    SharedPreferences.Editor shareEditor = prefs.edit();
                    shareEditor.putInt("HIGH", qualities.get(0));
                    shareEditor.putInt("LOW", qualities.get(1));
                    shareEditor.apply();
                }
                if (switchButton != null && lowButton != null && highButton != null) {
                    switchButton.setVisibility(View.GONE);
                    lowButton.setVisibility(View.VISIBLE);
                    highButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (switchButton != null && lowButton != null && highButton != null) {
                    switchButton.setVisibility(View.VISIBLE);
                    lowButton.setVisibility(View.GONE);
                    highButton.setVisibility(View.GONE);
                }
            }

        } else {
            // before 3.0, only the single record button is shown
            if (switchButton != null && lowButton != null && highButton != null) {
                switchButton.setVisibility(View.VISIBLE);
                lowButton.setVisibility(View.GONE);
                highButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so it can run without an instance. It stops sound, resets the audio mode and removes
     * the proximity listener.
     */
    public static void resetLiveSession() {
        SoundManager.getInstance().stop(true);
        SoundManager.getInstance().resetAudioMode();
        SoundManager.getInstance().clearProximityListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundManager.getInstance().unregisterSensor();
        liveContentView.pauseNormalVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On stop, the content player stops, the current fragment pauses and remembers its video,
        // and sound playback stops.
        liveContentView.stopPlayer();
        if (getCurrentFragment() != null) {
            getCurrentFragment().pauseVideoAndRemember();
        }
        SoundManager.getInstance().stop(true);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destroy so it does not outlive the window. The style
        // callback is cleared because the anonymous callback holds this activity.
        if (selectDialog != null) {
            selectDialog.dismiss();
        }
        liveContentView.releasePlayer();
        ViewStyleHelper.setCallback((ViewStyleHelper.Callback) null);
        super.onDestroy();
    }

    private void logEvent(String... strings) {
        IfengLogger.log(PhotoTextNewActivity.class, strings);
    }

    /**
     * Built once and then reused, so options hidden at first open stay hidden. The dialog sits at
     * the bottom with a minimum width of 10000 px, so the layout is as wide as the window allows.
     * Guests with picture rights who are not hosts see only the photo options; the video entries
     * and their dividers are hidden. Requires loaded room data in liveContent.
     */
    private void showSelectDialog() {
        if (selectDialog == null) {
            selectDialog = new Dialog(PhotoTextNewActivity.this, R.style.PhotoTextDialog);
            LinearLayout root = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comment_super_user_layout, null);

            root.setMinimumWidth(10000);
            android.view.WindowManager.LayoutParams wl = selectDialog.getWindow().getAttributes();
            wl.x = 0;
            wl.y = -1000;

            wl.gravity = Gravity.BOTTOM;
            selectDialog.onWindowAttributesChanged(wl);
            selectDialog.setCanceledOnTouchOutside(true);
            selectDialog.setContentView(root);
            View video = root.findViewById(R.id.video);
            View multVideoRecordHigh = root.findViewById(R.id.mult_video_record_high);
            View multVideoRecordLow = root.findViewById(R.id.mult_video_record_low);
            View multSelectVideo = root.findViewById(R.id.select_video);
            View superCancel = root.findViewById(R.id.select_cancel);
            root.findViewById(R.id.photo).setOnClickListener(this);
            root.findViewById(R.id.select_photo).setOnClickListener(this);
            video.setOnClickListener(this);
            multVideoRecordLow.setOnClickListener(this);
            multVideoRecordHigh.setOnClickListener(this);
            multSelectVideo.setOnClickListener(this);
            superCancel.setOnClickListener(this);
            updateRecordButtons(video, multVideoRecordLow, multVideoRecordHigh);
            String guest_post_pics = null;
            if (liveContent.getExtra() != null) {
                guest_post_pics = liveContent.getExtra().getGuest_post_pics();
            }
            if (!isLiveHost() && isValidId(guest_post_pics)) {
                video.setVisibility(View.GONE);
                multVideoRecordHigh.setVisibility(View.GONE);
                multVideoRecordLow.setVisibility(View.GONE);
                multSelectVideo.setVisibility(View.GONE);
                root.findViewById(R.id.photo_and_text_bottom_divide_1).setVisibility(View.GONE);
                root.findViewById(R.id.photo_and_text_bottom_divide_2).setVisibility(View.GONE);

            }
            selectDialog.show();
        } else {
            if (!selectDialog.isShowing()) {
                selectDialog.show();
            }
        }
    }

    public void stopVideo() {
        liveContentView.stopPlayer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the requested orientation is landscape, a back key-up switches to portrait and is
        // consumed. Key-down and other keys go through the normal dispatch.
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 横屏时返回键先切回竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * 图片添加栏
     */
    private View superImageModule;

}
