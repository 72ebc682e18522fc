/*
 * Runs the FM audio detail screen: it loads a program's detail and recommended audio list, shows
 * them in a list with a header row, and drives playback by sending numeric command intents to
 * AudioPlayService. Loading goes loadAudioDetail → postExecut → loadComplete → showAudioDetail,
 * and requestRecommendPage fetches later pages through a separate callback object. Player state
 * comes back through a bound service connection and a broadcast receiver, both registered in
 * onCreate and released in onDestroy. Helper classes reach private state through the public static
 * accessors at the end. currentIndex is a ListView position that counts header rows, and flags
 * such as isSwitching, autoPlayPending and isAnimating guard overlapping actions.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AlbumRotateAnimation;
import unnamed.AppConfig;
import unnamed.FmAudioListAdapter;
import unnamed.CancelCollectCallback;
import unnamed.CollectCallback;
import unnamed.CollectionManager;
import unnamed.BaseListAdapter;
import unnamed.DateUtil;
import unnamed.DetailHideListener;
import unnamed.DetailRetryListener;
import unnamed.DetailShowListener;
import unnamed.PlayingThumbnailCallback;
import unnamed.DialogHelper;
import unnamed.DownloadDialogCancelListener;
import unnamed.DownloadDialogConfirmListener;
import unnamed.DownloadManager;
import unnamed.TimeUtils;
import unnamed.DrawableLoader;
import com.google.gson.Gson;
import unnamed.LoginCreditCallback;
import unnamed.BeanRequest;
import unnamed.NetworkUtils;
import unnamed.PanelHideListener;
import unnamed.PanelShowListener;
import unnamed.ApiUrls;
import unnamed.PlayDialogCancelListener;
import unnamed.PlayDialogConfirmListener;
import unnamed.PlayServiceConnection;
import unnamed.AudioPlayer;
import unnamed.PlayerStatusReceiver;
import unnamed.PlayingRefreshTask;
import unnamed.PreferenceUtil;
import unnamed.ProgressSeekListener;
import unnamed.RecommendLoadCallback;
import unnamed.RecommendScrollListener;
import unnamed.ResourceDialogConfirmListener;
import unnamed.ResumeRefreshTask;
import unnamed.ShareDialogConfirmListener;
import unnamed.ShareHelper;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.ToastHelper;
import unnamed.TouchGestureDetector;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.LoadListener;

/**
 * fm 详情播放页
 */
public class AudioDetailActivity extends FunctionActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AudioPlayService.PlayListener,
        LoadListener<AudioDetailItem>
{

    /**
     * Request and result codes share the value 101; onActivityResult awards login credit only when
     * both match.
     */
    private static final int REQUEST_CODE_LOGIN = 101;
    private static final int RESULT_CODE_LOGIN = 101;

    /**
     * Static, so other classes can read it without an instance; true between onResume and onPause
     * of the most recent instance.
     */
    public static boolean isResumed = false;

    /**
     * Assigned through setPlayService by the service connection; null before binding completes and
     * after onDestroy, so every reader null-checks it.
     */
    private AudioPlayService playService;

    private RelativeLayout controlPanel;

    private TouchGestureDetector gestureDetector;

    private View topPanel;
    private View bottomPanel;
    protected View headerView;
    public View footerView;
    private IfengBottomToolbar bottomToolbar;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView collectButton;

    private TextView titleView;

    private ImageView albumImage;

    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;

    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;

    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;

    protected View headerButton;
    private ImageView headerAlbumImage;

    private TextView programNameView;
    private TextView infoView;

    private TextView detailTextView;
    private ImageView expandButton;

    public LoadableViewWrapper loadableWrapper;
    private View contentView;

    public ListView listView;
    public FmAudioListAdapter adapter;
    /**
     * A ListView position, so it counts the header row: with one header the first audio is at 1.
     * The value -1 means nothing is selected yet, and resetPlayingState and updateNavButtons skip
     * their work while it is negative.
     */
    public int currentIndex = -1;

    public AudioDetailItem detailItem;

    /**
     * Referring page id taken from the launching intent; used for statistics, passed to the
     * service as "key_page_ref", and checked in finish.
     */
    private String refPage;
    /**
     * Starts as the id from the intent, which selects the detail to load; showAudioDetail replaces
     * it with the detail's currently playing audio id, so later page requests use that id.
     */
    public String audioId;
    private String pageId;
    public String lastPlayingAudioId;
    /**
     * Defaults to 0, which means no saved position; showAudioDetail forwards it to the service
     * only when it is nonzero.
     */
    private long lastListenPosition;

    private int pageSize = 10000;
    /**
     * Written only through setControlsHidden; while true, back presses and taps on the control
     * panel or detail text restore the panels instead of their normal action.
     */
    private boolean controlsHidden = false;

    /**
     * Rebuilt on each showAudioDetail call; afterwards it is paused and resumed rather than
     * restarted, so the album art keeps its angle between tracks.
     */
    private AlbumRotateAnimation rotateAnimation = null;
    protected View selectedView = null;

    /**
     * Created during field initialisation on the main thread, so posted tasks run there; onDestroy
     * drops everything still queued on it.
     */
    private Handler handler = new Handler();
    /**
     * When set, the next playOrResume sends the full start command carrying detailItem instead of
     * the plain resume command, then clears the flag.
     */
    private volatile boolean autoPlayPending = false;

    public boolean isAvailable = true;
    /**
     * Blocks a second toggleControlsPanel while one is running; only clearAnimating resets it.
     */
    private volatile boolean isAnimating = false;
    /**
     * Raised by markSwitching while a track change is in progress; onItemClick ignores taps until
     * resetPlayingState or refreshPlayingState lowers it.
     */
    private volatile boolean isSwitching = false;
    /**
     * Page counters for the recommendation list: showAudioDetail sets nextPage to startPage plus
     * the header count, so start page 1 with one header gives 2, and takeNextPage hands it out and
     * advances it.
     */
    private volatile int nextPage = 1;
    private volatile int totalPages = 1;
    private volatile int startPage = 1;

    /**
     * 标志是否正在加载中，用于分页加载防重复
     */
    private boolean isRequesting = false;


    /**
     * Reads pageId and refPage when it is called, so onCreate calls it only after both are set.
     */
    protected void reportPageStatistic() {
        new PageStatistic.Builder()
                .addID(pageId)
                .addRef(refPage)
                .addType(StatisticUtil.StatisticPageType.fmpg)
                .builder()
                .runStatistics();
    }

    /**
     * Because currentIndex already counts header rows, it is passed straight to getItemAtPosition.
     * A negative index gives null, and the header position gives the header's data, which is null
     * because addHeaderView was called without data; callers therefore null-check the result.
     */
    private AudioRsource getCurrentRsource(){
        if(this.listView != null){
            return (AudioRsource) this.listView.getItemAtPosition(currentIndex);
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: views are looked up after setContentView, header and footer are
        // added before initAdapter sets the adapter, and the receiver and service binding come
        // last, once all the views they update exist.
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_audio_detail);

        IfengTabMainActivity.isForeground = false;

        this.pageId = StatisticUtil.SpecialPageId.fmplay.toString();

        // Reads the referrer, the audio id to load, the last played id and position, and the
        // starting page; all keep their defaults when there is no intent.
        Intent intent = this.getIntent();
        if (intent != null) {
            this.refPage = intent.getStringExtra("ifeng.page.attribute.ref");
            this.audioId = intent.getStringExtra("audioId");
            this.lastPlayingAudioId = intent.getStringExtra("lastPlayingAudio");
            this.lastListenPosition = intent.getLongExtra("lastListenPosition", 0);
            // 根据起始页加载数据
            startPage = intent.getIntExtra("loagingPage", 1);
        }

        reportPageStatistic();
        // The content, header and footer layouts are inflated separately: the content is wrapped
        // for load and retry states, and the other two are attached to the list.
        this.contentView = View.inflate(this, R.layout.audio_detail_content, null);
        this.headerView = View.inflate(this, R.layout.audio_list_item_header, null);
        this.footerView=View.inflate(this, R.layout.audio_info_footer, null);

        // The wrapper switches between the normal content and a retry view; its retry listener
        // lets the user reload after loadFail or an empty result.
        this.loadableWrapper = new LoadableViewWrapper(this, this.contentView);
        this.loadableWrapper.setOnRetryListener(new DetailRetryListener(this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The wrapper fills the root layout in both directions, so the retry view covers the same
        // area as the content.
        LinearLayout rootView = (LinearLayout) this.findViewById(R.id.rootLayout);
        rootView.addView(this.loadableWrapper, params);

        this.seekBar=(SeekBar)this.findViewById(R.id.play_progress);
        this.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

        this.controlPanel = (RelativeLayout) this.findViewById(R.id.control_panel);
        this.controlPanel.setOnClickListener(this);

        this.topPanel = this.findViewById(R.id.top_panel);
        this.bottomPanel = this.findViewById(R.id.bottom_panel);
        this.bottomToolbar = (IfengBottomToolbar) findViewById(R.id.bottom_toolbar);
        // Toolbar buttons are looked up inside the toolbar view, not the whole activity tree.
        this.backButton = (ImageView) this.bottomToolbar.findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.shareButton = (ImageView) this.bottomToolbar.findViewById(R.id.share);
        this.shareButton.setOnClickListener(this);
        this.collectButton = (ImageView) this.bottomToolbar.findViewById(R.id.collect);
        this.collectButton.setOnClickListener(this);

        this.titleView = (TextView) this.findViewById(R.id.title);

        this.albumImage = (ImageView) this.findViewById(R.id.album_image);

        this.currentTimeView = (TextView) this.findViewById(R.id.time_current_display);
        this.durationView = (TextView) this.findViewById(R.id.track_length_display);

        this.prevButton = (ImageView) this.findViewById(R.id.prev);
        this.prevButton.setOnClickListener(this);

        this.playButton = (ImageView) this.findViewById(R.id.play_button);
        // Play is shown and the loading spinner hidden until the player reports a state.
        this.playButton.setVisibility(View.VISIBLE);
        this.playButton.setOnClickListener(this);

        this.loadingView = (ImageView) this.findViewById(R.id.play_loading);
        // Cast of the loading view's background; the layout must give it an animation-list
        // background, or this cast fails at startup.
        this.loadingAnimation = (AnimationDrawable) this.loadingView.getBackground();
        this.loadingView.setVisibility(View.GONE);

        this.nextButton = (ImageView) this.findViewById(R.id.next);
        this.nextButton.setOnClickListener(this);

        View ad = this.findViewById(R.id.media_ad);
        ad.setOnClickListener(this);

        // These three views belong to headerView and are not in the activity tree yet, so they are
        // looked up on headerView itself.
        this.headerAlbumImage = (ImageView) this.headerView.findViewById(R.id.img);
        this.programNameView = (TextView) this.headerView.findViewById(R.id.program_name);
        this.infoView = (TextView) this.headerView.findViewById(R.id.audio_info);

        this.detailTextView = (TextView) this.findViewById(R.id.audio_detail);
        this.detailTextView.setOnClickListener(this);


        this.headerButton = this.headerView.findViewById(R.id.img_container);
        this.headerButton.setOnClickListener(this);

        this.listView = (ListView) this.findViewById(R.id.play_list);
        // Header and footer are added before setAdapter in initAdapter; older platforms throw when
        // addHeaderView follows setAdapter, and the header becomes position 0.
        this.listView.addHeaderView(this.headerView);

        // The footer is added but stays hidden until something makes it visible.
        footerView.setVisibility(View.GONE);
        this.listView.addFooterView(this.footerView);
        // Over-scroll is disabled only on versions above the Gingerbread version code.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            this.listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }

        this.expandButton = (ImageView) this.findViewById(R.id.expand_button);
        this.expandButton.setOnClickListener(this);

        this.initAdapter();
        this.listView.setOnItemClickListener(this);

        // The detector sees every touch first in dispatchTouchEvent, before the view hierarchy.
        this.gestureDetector = TouchGestureDetector.create(this);

        // Player status and audio info broadcasts go to PlayerStatusReceiver; this registration is
        // paired with the unregisterReceiver call in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_player_status_changed_ina");
        intentFilter.addAction("action_player_audio_info_ina");
        this.registerReceiver(this.playerReceiver, intentFilter);

        // BIND_AUTO_CREATE creates the service if needed; PlayServiceConnection stores the bound
        // instance through setPlayService.
        this.bindService(AudioPlayService.buildCommandIntent(101), this.serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Starts with an empty list so the ListView has an adapter before any data arrives;
     * showAudioDetail later fills it through setItems.
     */
    protected void initAdapter() {
        adapter = new FmAudioListAdapter(this);
        adapter.setItems(new ArrayList<AudioRsource>());
        this.listView.setAdapter(adapter);
    }

    @Override
    protected final void onShare() {
        // Shares the selected audio: its share URL, a title made of the program name and the audio
        // title, and its thumbnail as the only picture. With no detail or no selection it falls
        // back to the parent share behaviour.
        if(detailItem != null && getCurrentRsource() != null) {
            final AudioRsource resource = getCurrentRsource();
            ArrayList<String> pics = new ArrayList<String>();
            pics.add(resource.getAudioThumbnail());
            new WechatResultHandler(this);
            new ShareDialog(this, new WechatResultHandler(this),
                    resource.getShareUrl(),
                    "\u3010FM\u3011" + detailItem.getProgramName() + ":" + resource.getTitle(),
                    null,
                    pics,
                    detailItem.getProgramId(),
                    StatisticUtil.StatisticPageType.fmpg,
                    BaseShareUtil.ArticleType.other).showShareDialog(this);
        }else {
            super.onShare();
        }

    }


    /**
     * FM相关
     * 转为可订阅的 docid
     */
    private static String toSubscribeDocId(String docid) {
        // Makes the key used for collection lookups: "imcp_42" becomes "sub_imcp_42", while empty,
        // null or other ids come back unchanged. The add, remove and isCollected paths all go
        // through it, so their keys match.
        if (!TextUtils.isEmpty(docid)
                && docid.startsWith("imcp_")) {
            return "sub_" + docid;
        } else {
            return docid;
        }
    }

    /**
     * 收藏声音
     */
    private String buildCollectionJson(final AudioRsource resource) {
        // Builds a one-element JSON array. The url is the detail's playing audio id, and the
        // docid, title, thumbnail and type come from resource only when it is non-null. A Gson
        // failure yields an empty string. detailItem must be non-null, which onClick checks.
        List<CollectionSyncBean> beans = new ArrayList<CollectionSyncBean>();
        CollectionSyncBean collected = new CollectionSyncBean();
        collected.setUrl(this.detailItem.getAudioData().getIsPlayingAudioId());
        if (resource != null) {
            collected.setDocid(toSubscribeDocId(resource.getId()));
            collected.setTitle(resource.getTitle());
            collected.setThumbnail(resource.getAudioThumbnail());
            collected.setType("FMItemViewController");
        }

        beans.add(collected);
        String json = "";
        try {
            json = new Gson().toJson(beans);
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    protected final void uploadCollection(HashMap<String, String> uploadParams) {
        // The false flag selects the add request; CollectCallback receives the result.
        CollectionManager.requestCollect(uploadParams, false, new CollectCallback(this));
    }

    @Override
    public final void onCollectSuccess() {
        // After a successful add, the key goes into the shared cache so the next collect click
        // takes the cancel path. The icon, the statistic and the button state then follow.
        ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.icon_top_correct, R.string.collect_success_title,R.string.collect_success_content);
        final AudioRsource resource = getCurrentRsource();
        if (resource != null) {
            CollectionManager.collectCache.add(toSubscribeDocId(resource.getId()));
        }
        updateFavoriteIcon(true);
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store).addId(
                pageId).addPty(StatisticUtil.StatisticPageType.fmpg.toString()).
                addSrc(getIntent().getStringExtra("ifeng.page.attribute.src")).builder()
                .runStatistics();
        // The button was made unclickable in onClick before the request, so every result callback
        // makes it clickable again.
        collectButton.setClickable(true);
        super.onCollectSuccess();
    }

    @Override
    public final void onCancelCollectSuccess() {
        // Removing the key from the cache makes the next collect click send an add request again.
        ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.icon_top_wrong, R.string.cancel_collect_success_title,R.string.cancel_collect_success_content);
        final AudioRsource resource = getCurrentRsource();
        if (resource != null) {
            CollectionManager.collectCache.remove(toSubscribeDocId(resource.getId()));
        }
        updateFavoriteIcon(false);
        collectButton.setClickable(true);
        super.onCancelCollectSuccess();
    }

    @Override
    public final void onCollectFailed() {
        // Cache and icon stay as they were; only the button is made usable again.
        collectButton.setClickable(true);
        super.onCollectFailed();
    }

    @Override
    public final void onCancelCollectFailed() {
        ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.icon_top_wrong, R.string.cancel_collect_success_title,R.string.cancel_collect_success_content);
        collectButton.setClickable(true);
        super.onCancelCollectFailed();
    }

    /**
     * The icon reflects only the state passed in; callers decide it from isCollected or from a
     * request result.
     */
    private void updateFavoriteIcon(boolean collected){
        int drawable = collected ? R.drawable.collected : R.drawable.collect;
        collectButton.setImageResource(drawable);
    }

    @Override
    protected final void removeCollection(HashMap<String, String> uploadParams, boolean isCancelCollectApi) {
        // Same request path as uploading, with the cancel flag passed through;
        // CancelCollectCallback receives the result.
        CollectionManager.requestCollect(uploadParams, isCancelCollectApi, new CancelCollectCallback(this));
    }

    /**
     * The check is inclusive at both ends of the visible range; with no list it reports false.
     */
    public final boolean isPositionVisible(int position){
        if(this.listView != null && position >= this.listView.getFirstVisiblePosition() && position <= this.listView.getLastVisiblePosition()){
            return true;
        }
        return false;
    }

    /**
     * Both values are in milliseconds. The maximum is always updated, but while the user holds the
     * bar the thumb and elapsed text are left alone so a drag is not overwritten. The text gets
     * seconds: 125000 ms becomes 125 for DateUtil.formatDuration.
     */
    private void updateSeekProgress(int progress, int duration) {
        boolean isPressed = false;
        if (this.seekBar != null) {
            this.seekBar.setMax(duration);
            isPressed = this.seekBar.isPressed();
            if (!isPressed) {
                this.seekBar.setProgress(progress);
            }
        }

        if (this.currentTimeView != null && !isPressed) {
            this.currentTimeView.setText(DateUtil.formatDuration(progress / 1000));
        }

        if (this.durationView != null) {
            this.durationView.setText(DateUtil.formatDuration(duration / 1000));
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the gesture detector consumes the event, the short-circuit skips
        // super.dispatchTouchEvent, so views never see it. Otherwise normal dispatch decides. An
        // IllegalArgumentException thrown during dispatch is swallowed and reported as not
        // handled.
        boolean handled = false;
        try {
            if ((this.gestureDetector == null || !this.gestureDetector.onTouchEvent(ev))
                    && !super.dispatchTouchEvent(ev)) {
                return handled;
            }
            handled = true;
        }
        catch (IllegalArgumentException e) {
        }
        return handled;
    }

    public void loadAudioDetail() {
        // Requests the page given by startPage for audioId. Forced refresh asks the loader not to
        // reuse a cached result, and the response comes back to this activity's postExecut,
        // loadComplete and loadFail.
        String recommendUrl = String.format(AppConfig.AUDIO_DETAIL_URL, this.audioId, startPage);
        String url = UrlUtil.buildUrl(recommendUrl);
        BeanRequest request = new BeanRequest<>(
                url, this, AudioDetailItem.class, ApiUrls.audioDetailParser(), 258);
        request.setForceRefresh(true);
        IfengNewsApp.getBeanLoader().addRequest(request);
    }

    @Override
    public final void postExecut(BeanRequest<?, ?, AudioDetailItem> request) {
        AudioDetailItem item = request.getResult();
        // A missing result or an empty recommendation list is turned into a null result, so
        // loadComplete shows the retry view instead of an empty screen.
        if (item == null || item.getRecommendAudioList().isEmpty()) {
            request.setResult(null);
        }
    }

    @Override
    public final void loadComplete(BeanRequest<?, ?, AudioDetailItem> request) {
        // Results arriving after finish() are dropped so views of a closing screen are not
        // touched.
        if (this.isFinishing()){
           return;
        }
        this.detailItem = request.getResult();
        if (this.detailItem != null) {
            if (this.loadableWrapper != null) {
                this.loadableWrapper.showNormal();
            }
            // A null resource with flag -1 selects the first-load path in showAudioDetail, which
            // starts the play service with the whole detail.
            this.showAudioDetail(null, -1);
        } else {
            if(this.loadableWrapper != null) {
                this.loadableWrapper.showRetryView();
            }
        }
    }

    @Override
    public final void loadFail(BeanRequest<?, ?, AudioDetailItem> request) {
        // Network failure shows the same retry view as an empty result.
        if (this.isFinishing()){
            return;
        }
        if (this.loadableWrapper != null) {
            this.loadableWrapper.showRetryView();
        }
    }

    public final void showAudioDetail(AudioRsource resourceToUpdate, int flag) {
        // With a null resourceToUpdate this is the first render and starts playback through the
        // service. With a non-null resource it refreshes the screen for that audio, and flag 2
        // marks it as playing. Page counters, header text and the rotation animation are set in
        // both cases.
        if (this.isFinishing() || this.detailItem == null) {
            return;
        }
        this.audioId = this.detailItem.getAudioData().getIsPlayingAudioId();
        nextPage = startPage + this.listView.getHeaderViewsCount();
        this.detailTextView.setText(this.detailItem.getProgramInfoDescription());
        this.programNameView.setText(this.detailItem.getProgramName());
        // With no description the header shows a placeholder text and the expand button is hidden,
        // so the empty detail panel cannot be opened.
        String info = this.detailItem.getProgramInfoDescription();
        if (!TextUtils.isEmpty(info)) {
            this.infoView.setText(info);
        } else {
            this.infoView.setText(R.string.empty_text_common);
            this.expandButton.setVisibility(View.GONE);
        }
        this.totalPages = this.detailItem.getPageSum();

        if (!this.detailItem.getRecommendAudioList().isEmpty() && this.adapter != null) {
            this.adapter.setDetailItem(this.detailItem);
            this.adapter.setItems(this.detailItem.getRecommendAudioList());
            List<AudioRsource> audios = this.adapter.getItems();
            //正在播放的FM显示
            if (resourceToUpdate != null) {
                if(!TextUtils.isEmpty(resourceToUpdate.getAudioThumbnail())){
                    BeanRequest netRequestThumb = new BeanRequest<>(
                            resourceToUpdate.getAudioThumbnail(), this.albumImage,
                            Bitmap.class, 258, this);
                    PlayingThumbnailCallback albumImgCallback = new PlayingThumbnailCallback(this);
                    IfengNewsApp.getImageLoader().loadImage(netRequestThumb, albumImgCallback);
                }else{
                    this.albumImage.setImageResource(R.drawable.default_audio_album_icon);
                }

                // Defaults to the first audio row, then looks for the resource; a match at list
                // index i becomes position i plus the header count, so index 3 with one header
                // gives 4.
                this.currentIndex = this.listView.getHeaderViewsCount();
                for (int i = 0, len = audios.size(); i < len; i++) {
                    if (resourceToUpdate.equals(audios.get(i))) {
                        this.currentIndex = i + this.listView.getHeaderViewsCount();
                        if (flag == 2) {
                            audios.get(i).setIsPlaying(true);
                        }
                        break;
                    }
                }

                if (this.currentIndex >= this.listView.getHeaderViewsCount()) {
                    // Only a playing resource (flag 2) scrolls the list to its row and shows the
                    // pause icon; otherwise the play icon is shown.
                    if (flag == 2) {
                        if(this.listView != null){
                            this.listView.setSelection(currentIndex);
                        }

                        this.playButton.setImageResource(R.drawable.common_detail_icon_pause);
                    }else {
                        this.playButton.setImageResource(R.drawable.common_detail_play_button);
                    }

                    // The collect icon follows the shared cache through the same key
                    // transformation used when adding and removing.
                    if(this.getCurrentRsource() != null && isCollected(toSubscribeDocId(this.getCurrentRsource().getId()))){
                        this.updateFavoriteIcon(true);
                    }else {
                        this.updateFavoriteIcon(false);
                    }
                }
                this.titleView.setText(resourceToUpdate.getResourceTitle());
                this.titleView.setSelected(true);
            } else {
                // First load: every item is cleared of the playing mark and stamped with the start
                // page before the service receives the list.
                for (int i = 0, len = audios.size(); i < len; i++) {
                    audios.get(i).setIsPlaying(false);
                    audios.get(i).setItemPageNo(startPage);
                }

                if (this.detailItem != null) {
                    // The service gets the whole detail, plus the id to resume from: the id from
                    // the intent, or else the detail's playing id. The saved position is added
                    // only when nonzero, along with the referring page.
                    Intent intent = AudioPlayService.buildCommandIntent(101, this.detailItem);
                    if (!TextUtils.isEmpty(this.lastPlayingAudioId)) {
                        intent.putExtra("key_play_current_id", lastPlayingAudioId);
                    } else {
                        this.lastPlayingAudioId = this.detailItem.getAudioData().getIsPlayingAudioId();
                        if(!TextUtils.isEmpty(lastPlayingAudioId)){
                            intent.putExtra("key_play_current_id", lastPlayingAudioId);
                        }
                    }
                    if(this.lastListenPosition != 0){
                        intent.putExtra("key_play_current_position", lastListenPosition);
                    }
                    intent.putExtra("key_page_ref", this.refPage);

                    this.startService(intent);
                }
            }

            // After the list is redrawn, the prev and next buttons are updated, and the list
            // scrolls to the entry whose id matches lastPlayingAudioId, or to position 0 when none
            // matches.
            this.adapter.notifyDataSetChanged();
            this.updateNavButtons();
            if (!TextUtils.isEmpty(lastPlayingAudioId)) {
                int selected = 0;
                for (int i = 0, len = audios.size(); i < len; i++) {
                    if (lastPlayingAudioId.equals(audios.get(i).getId())) {
                        selected = i;
                        break;
                    }
                }
                this.listView.setSelection(selected);
            }
        }

            // 创建图片访问请求
        if (PhotoModeUtil.getPhotoMode(this) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                || DrawableLoader.isLoadable(this.detailItem.getProgramThumbnail())) {
            // The program cover loads when photo mode is visible or the loader reports the URL as
            // loadable; otherwise the header image is cleared.
            BeanRequest netRequestThumb = new BeanRequest<>(
                    this.detailItem.getProgramThumbnail(), this.headerAlbumImage,
                    Bitmap.class, 258, this);
            IfengNewsApp.getImageLoader().displayImage(netRequestThumb);
        } else {
            this.headerAlbumImage.setImageDrawable(null);
        }

        // 动画效果
        rotateAnimation = new AlbumRotateAnimation();
        // One full turn takes 30 seconds at constant speed and repeats forever. fillAfter keeps
        // the last angle, and the animation is paused right away unless the resource is playing
        // (flag 2); refreshPlayingState resumes it.
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(30*1000);      //30s
        albumImage.clearAnimation();
        albumImage.setAnimation(rotateAnimation);
        rotateAnimation.startNow();

        if(rotateAnimation != null && flag != 2){
            rotateAnimation.pauseRotation();
        }

        // The listener is set only after data is shown; it drives paging through the static page
        // accessors below.
        this.listView.setOnScrollListener(new RecommendScrollListener(this));
    }

    /**
     * 加载更多推荐，分页请求
     */
    LoadListener<AudioDetailItem> detailCallback = new RecommendLoadCallback(this);

    public static void requestRecommendPage(AudioDetailActivity activity, int page) {
        // Same URL template as the first load but for any page. The result goes to detailCallback
        // instead of the activity, so the first-load handling in loadComplete is not rerun.
        String detailUrl = String.format(AppConfig.AUDIO_DETAIL_URL, activity.audioId, page);
        String url = UrlUtil.buildUrl(detailUrl);
        BeanRequest request = new BeanRequest<>(
                url, activity.detailCallback, AudioDetailItem.class, ApiUrls.audioDetailParser(), 258);
        request.setForceRefresh(true);
        IfengNewsApp.getBeanLoader().addRequest(request);
    }

    /**
     * 取消上次播放单元的显示状态
     */
    public final void resetPlayingState() {
        // The row view is found by subtracting the first visible position: currentIndex 5 with
        // first visible 3 gives child 2. Off-screen rows give null and are skipped. The item's
        // playing flag is still cleared, the spinner stops, the play icon returns, the rotation
        // pauses and isSwitching is cleared.
        if (this.listView != null && this.currentIndex >= 0) {
            View playingView = this.listView.getChildAt(this.currentIndex
                    - this.listView.getFirstVisiblePosition());
            if (playingView != null) {
                ImageView playImage = (ImageView) playingView
                        .findViewById(R.id.play_image);
                if (playImage != null) {
                    playImage.setVisibility(View.GONE);
                }
            }
            AudioRsource resource = this.getCurrentRsource();
            if(resource != null){
                resource.setIsPlaying(false);
            }
        }

        if (this.loadingView != null) {
            this.loadingAnimation.stop();
            this.loadingView.setVisibility(View.GONE);
        }

        if (this.playButton != null) {
            this.playButton.setVisibility(View.VISIBLE);
            this.playButton.setImageResource(R.drawable.common_detail_play_button);
        }

        if(rotateAnimation != null){
            rotateAnimation.pauseRotation();
        }

        this.isSwitching = false;
    }

    private void updateNavButtons() {
        // Does nothing until something is selected and the recommendation list has entries.
        if (this.prevButton == null || this.prevButton == null || this.currentIndex < 0 || detailItem == null || detailItem.getRecommendAudioList().isEmpty()) {
            return;
        }

        // getItemCount is the ListView count, which includes header and footer rows. Next is
        // disabled at or past the last position and dimmed with alpha 0x7F of 255.
        if (this.currentIndex >= getItemCount() - 1) {
            this.nextButton.setEnabled(false);
            this.nextButton.setAlpha(0x7F);
        } else {
            this.nextButton.setEnabled(true);
            this.nextButton.setAlpha(0xFF);
        }

        // Prev is disabled when the selection is at or before the first audio row, whose position
        // equals the header count.
        if (this.currentIndex <= listView.getHeaderViewsCount()) {
            this.prevButton.setEnabled(false);
            this.prevButton.setAlpha(0x7F);
        } else {
            this.prevButton.setEnabled(true);
            this.prevButton.setAlpha(0xFF);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_panel:
            case R.id.audio_detail:{
                // Taps on the control panel or detail text only matter while the panels are
                // hidden; they bring the panels back.
                if (this.controlsHidden) {
                    this.toggleControlsPanel();
                }
                break;
            }
            case R.id.back:{
                this.onBackPressed();
                break;
            }
            case R.id.share:{
                this.onShare();
                break;
            }
            case R.id.collect:{
                // Collecting needs a loaded detail and a selected audio, then a network
                // connection, then a login. requireLogin returns false when it sends the user to
                // log in instead.
                if(this.detailItem == null || this.getCurrentRsource() == null){
                    this.showMessage("此功能不可用");
                }else {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.icon_top_none,R.string.collect_fail_title,R.string.collect_cannot_action_listen);
                        return;
                    }
                    boolean isLogin = IfengBottomToolbar.requireLogin(this, this.pageId);
                    if (isLogin) {
                        // Disabled until a collect callback arrives, so double taps cannot send
                        // two requests.
                        collectButton.setClickable(false);
                        final AudioRsource resource = this.getCurrentRsource();
                        final String docId = toSubscribeDocId(resource.getId());
                        // The local cache picks the action: a known key sends a cancel by docid,
                        // and an unknown key uploads the JSON record.
                        boolean hasCollect = CollectionManager.collectCache.contains(docId);
                        if (hasCollect) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The account uid is sent under the "guid" key together with the
                            // token.
                            params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                            params.put("token", UserAccountPrefs.getInstance().getString("token"));
                            params.put("docid", docId);
                            removeCollection(params, true);
                        } else {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("guid", UserAccountPrefs.getInstance().getString("uid"));
                            params.put("token", UserAccountPrefs.getInstance().getString("token"));
                            params.put("data",
                                    this.buildCollectionJson(resource));
                            uploadCollection(params);
                        }

                    }
                }

                break;
            }
            case R.id.play_button:{
                this.playOrResume();
                break;
            }
            case R.id.next:{
                // Checks canPlay on the item at currentIndex plus the header count, then moves
                // currentIndex one forward, capped at the count minus the header count. With one
                // header and currentIndex 3, it checks position 4 and becomes 4. Command 105 asks
                // the service to move on.
                if (this.currentIndex >= 0 && this.currentIndex < getItemCount() - this.listView.getHeaderViewsCount()) {
                    int checkIndex = this.currentIndex + this.listView.getHeaderViewsCount();
                    if(this.canPlay((AudioRsource) this.listView.getItemAtPosition(checkIndex))){
                        this.resetPlayingState();
                        this.currentIndex = Math.min(this.currentIndex + 1, getItemCount() - this.listView.getHeaderViewsCount());
                        this.startService(AudioPlayService.buildCommandIntent(105));
                    }else {
                        ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.icon_top_none,R.string.collect_fail_title,R.string.collect_cannot_action_listen);
                    }
                }
                break;
            }
            case R.id.prev:{
                this.playPrevious();
                break;
            }
            case R.id.expand_button:{
                if(this.topPanel == null || this.bottomPanel == null){
                    break;
                }

                // Hides the control panels to show the full description. The top panel slides up
                // by its own height and the bottom panel down by its own height over 500 ms, and
                // the detail text fades in from 250 ms to 500 ms.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setFillAfter(true);

                float fromX = 0;
                float fromY = 0;

                float toX = 0;

                // getTop minus getBottom is the negative height, so a 120 px panel moves to -120
                // and leaves the screen upward.
                float toY = this.topPanel.getTop() - this.topPanel.getBottom();
                Animation downTranslate = new TranslateAnimation(fromX, toX, fromY, toY);

                downTranslate.setInterpolator(new AccelerateInterpolator());
                downTranslate.setDuration(500);

                this.topPanel.clearAnimation();
                this.topPanel.setAnimation(downTranslate);
                animationSet.addAnimation(downTranslate);

                toY = this.bottomPanel.getBottom() - this.bottomPanel.getTop();
                downTranslate = new TranslateAnimation(fromX, toX, fromY, toY);
                downTranslate.setInterpolator(new AccelerateInterpolator());
                downTranslate.setDuration(500);

                this.bottomPanel.clearAnimation();
                this.bottomPanel.setAnimation(downTranslate);
                animationSet.addAnimation(downTranslate);

                // The listener is attached to the bottom panel's slide, the second animation
                // created, so it fires when that slide ends.
                downTranslate.setAnimationListener(new PanelHideListener(this));

                Animation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(250);
                alphaAnimation.setStartOffset(250);
                this.detailTextView.clearAnimation();
                this.detailTextView.setAnimation(alphaAnimation);
                animationSet.addAnimation(alphaAnimation);

                // DetailShowListener runs when the fade-in of the detail text ends.
                alphaAnimation.setAnimationListener(new DetailShowListener(this));

                // Each view also holds its own animation through setAnimation; starting the set
                // starts them together, and fillAfter keeps the panels off-screen.
                animationSet.startNow();

                break;
            }
            case R.id.media_ad:{
                // Opens the ad page in AdDetailActivity with this page as referrer and a fixed
                // page address, using the push-up transition.
                Intent intent = new Intent(this, AdDetailActivity.class);
                intent.putExtra("ifeng.page.attribute.ref", this.pageId);
                intent.putExtra("URL", "http://fm.portal.example/fm/read/fmd/h5/newsFmchannel.html");
                this.startActivity(intent);
                this.overridePendingTransition(R.anim.push_up_enter, R.anim.push_up_exit);
                break;
            }
            default:
                break;
        }
    }

    protected final void playOrResume(){
        Intent intent;
        // Command 103 is sent normally; when autoPlayPending is set, the full start command with
        // the detail is sent instead and the flag is cleared.
        if (!this.autoPlayPending) {
            intent = AudioPlayService.buildCommandIntent(103);
        } else {
            intent = AudioPlayService.buildCommandIntent(101, this.detailItem);
            this.autoPlayPending = false;
        }
        this.startService(intent);
    }

    private boolean toggleControlsPanel() {
        // A toggle already in progress makes this call do nothing; the flag stays set until
        // clearAnimating runs.
        if (isAnimating) {
            return true;
        }

        this.isAnimating = true;
        if (this.topPanel == null || this.bottomPanel == null) {
            return true;
        }

        AnimationSet mainSet = new AnimationSet(true);
        mainSet.setFillAfter(true);
        Animation animation;
        float fromXDelta = 0;
        float fromYDelta = 0;
        float toXDelta = 0;
        float toYDelta = 0;

        toYDelta = this.topPanel.getTop() - this.topPanel.getBottom();
        // The translate runs from the off-screen offset back to 0, the reverse of the expand
        // button: a 120 px top panel goes from -120 to 0.
        animation = new TranslateAnimation(fromXDelta, toXDelta, toYDelta, fromYDelta);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        this.topPanel.clearAnimation();
        this.topPanel.setAnimation(animation);
        mainSet.addAnimation(animation);

        // The bottom panel fades in over 400 ms while it slides back up, and PanelShowListener
        // runs when the slide ends.
        AnimationSet upSet = new AnimationSet(true);
        upSet.setFillAfter(true);

        animation = new AlphaAnimation(0, 1);
        animation.setDuration(400);
        upSet.addAnimation(animation);

        toYDelta = this.bottomPanel.getBottom() - this.bottomPanel.getTop();
        animation = new TranslateAnimation(fromXDelta, toXDelta, toYDelta, fromYDelta);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);

        animation.setAnimationListener(new PanelShowListener(this));
        upSet.addAnimation(animation);
        this.bottomPanel.clearAnimation();
        this.bottomPanel.setAnimation(upSet);
        mainSet.addAnimation(upSet);

        // The detail text fades out over 250 ms while the panels return, and DetailHideListener
        // runs when the fade ends.
        animation = new AlphaAnimation(1, 0);
        animation.setDuration(250);

        this.detailTextView.clearAnimation();
        this.detailTextView.setAnimation(animation);
        animation.setAnimationListener(new DetailHideListener(this));
        mainSet.addAnimation(animation);
        mainSet.startNow();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps during a track switch are ignored so two play commands do not overlap.
        if(this.isSwitching){
            return;
        }

        // A new row is checked with canPlay; a tap on the header gives null from getItemAtPosition
        // and shows the toast. The playing state is reset, command 108 with the id starts it, and
        // the tapped position becomes currentIndex. Tapping the current row toggles play or resume
        // instead.
        if(this.currentIndex != position){
            if(this.canPlay((AudioRsource) parent.getItemAtPosition(position))){
                this.resetPlayingState();
                this.playAudioById(((AudioRsource) parent.getItemAtPosition(position)).getId());
                this.currentIndex = position;
                this.selectedView = view;
            }else {
                ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.icon_top_none,R.string.collect_fail_title,R.string.collect_cannot_action_listen);
            }
        }else {
            this.playOrResume();
        }
    }

    protected boolean canPlay(AudioRsource audio) {
        // A null audio cannot play. With a network any audio can; offline, only one whose file
        // path has a completed download can.
        if (audio != null) {
            if (NetworkUtils.isNetworkAvailable()) {
                return true;
            }
            AudioFileItem audioFileItem = audio.getAudioFileResource();
            if (audioFileItem != null) {
                DownloadInfo downloadInfo = DownloadManager.getInstance()
                        .findDownload(audioFileItem.getFilePath());
                if (downloadInfo != null && downloadInfo.isCompleted()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // The refresh task is created once and reused, so onPause can remove it by reference.
        isResumed = true;

        if(resumeRunnable == null) {
            resumeRunnable = new ResumeRefreshTask(this);
        }
        this.handler.post(resumeRunnable);
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.fmplay.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.fmpg.toString();
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        // With hidden panels, back only restores them. Otherwise, when the player reports status
        // 3, command 104 is sent before leaving, and the screen closes with the push-down
        // transition.
        if (this.controlsHidden) {
            this.toggleControlsPanel();
        } else {
            if(this.playService != null && this.playService.getPlayer() != null
                    && this.playService.getPlayer().getPlayStatus() == 3){
                this.startService(AudioPlayService.buildCommandIntent(104));
            }
            super.onBackPressed();
            overridePendingTransition(R.anim.push_down_enter, R.anim.push_down_exit);
        }
    }
    

    @Override
    public void finish(){
        // History, download and "noid" referrers raise the FM-record return flag; any other
        // referrer raises the FM-play return flag.
        if (StatisticUtil.SpecialPageId.fmhis.toString().equals(this.refPage)
                || StatisticUtil.SpecialPageId.fmdl.toString().equals(this.refPage)
                || StatisticUtil.StatisticPageType.noid.toString().equals(this.refPage)) {
            StatisticUtil.isBackFromFmRecord = true;
        } else {
            StatisticUtil.isBackFromFmPlay = true;
        }
        super.finish();
    }

    @Override
    public void onPause(){
        isResumed = false;
        super.onPause();
        // Removes the refresh task if it has not run yet, so it cannot run while the screen is
        // paused.
        if(this.resumeRunnable != null){
            this.handler.removeCallbacks(resumeRunnable);
        }
    }

    private Runnable resumeRunnable;

    @Override
    public void onDestroy(){
        // Drawable callbacks are detached and animations cleared so the drawables no longer call
        // back into these views.
        if (this.loadingView != null) {
            Drawable drawable = this.loadingView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            this.loadingView = null;
        }

        if (this.albumImage != null) {
            this.albumImage.clearAnimation();
            Drawable drawable = this.albumImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
                this.albumImage = null;
            }
        }

        // Unbinding is paired with bindService in onCreate. The play callback is set to null so
        // the service stops calling into this activity, and the local reference is dropped.
        if(this.serviceConnection != null){
            this.unbindService(this.serviceConnection);
            if(this.playService != null){
                this.playService.setPlayCallback((AudioPlayService.PlayListener) null);
            }
            this.playService = null;
        }

        // Paired with registerReceiver in onCreate; onDestroy unregisters without a check, since
        // registration always happens in onCreate.
        this.unregisterReceiver(this.playerReceiver);

        // A null token removes all queued runnables and messages, including the refresh tasks.
        this.handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Field initialisers run before onCreate, so the connection and receiver exist by the time
     * bindService and registerReceiver use them.
     */
    private ServiceConnection serviceConnection = new PlayServiceConnection(this);

    private BroadcastReceiver playerReceiver = new PlayerStatusReceiver(this);

    /**
     * Static setters like this let helper classes change private fields; each returns the value it
     * just wrote.
     */
    public static boolean markSwitching(AudioDetailActivity activity) {
        activity.isSwitching = true;
        return true;
    }

    public static boolean setAutoPlayPending(AudioDetailActivity activity) {
        activity.autoPlayPending = true;
        return true;
    }

    public static void refreshPlayingState(AudioDetailActivity activity){
        // Runs once playback of the current item is shown as active: any pending auto-play is
        // dropped, and the rest updates only when currentIndex points at an audio row.
        if (activity.autoPlayPending) {
            activity.autoPlayPending = false;
        }
        if (activity.listView != null
                && activity.currentIndex >= activity.listView.getHeaderViewsCount()) {
            // Same visible-child arithmetic as resetPlayingState; the indicator is shown only if
            // the row is on screen.
            View playingView = activity.listView.getChildAt(activity.currentIndex
                    - activity.listView.getFirstVisiblePosition());
            if (playingView != null) {
                ImageView playImage = (ImageView) playingView
                        .findViewById(R.id.play_image);
                if (playImage != null) {
                    playImage.setVisibility(View.VISIBLE);
                }
            }
            if (activity.adapter != null) {
                AudioRsource audio = activity.getCurrentRsource();
                if (audio != null) {
                    audio.setIsPlaying(true);

                    if(activity.isCollected(toSubscribeDocId(audio.getId()))) {
                        activity.updateFavoriteIcon(true);
                    }else {
                        activity.updateFavoriteIcon(false);
                    }

                    // An empty thumbnail shows the default album icon. A URL the loader marks as
                    // not loadable, outside visible photo mode, shows the default show icon.
                    // Otherwise it loads through PlayingThumbnailCallback.
                    if(!TextUtils.isEmpty(audio.getAudioThumbnail())){
                        if(!DrawableLoader.isLoadable(audio.getAudioThumbnail())
                                && PhotoModeUtil.getPhotoMode(activity) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN){
                            activity.albumImage.setImageResource(R.drawable.default_show_icon);
                        }else {
                            BeanRequest netRequestThumb = new BeanRequest<>(
                                    audio.getAudioThumbnail(), activity.albumImage,
                                    Bitmap.class, 258, activity);
                            PlayingThumbnailCallback albumImgCallback = new PlayingThumbnailCallback(activity);
                            IfengNewsApp.getImageLoader().loadImage(netRequestThumb, albumImgCallback);
                        }
                    }else{
                        activity.albumImage.setImageResource(R.drawable.default_audio_album_icon);
                    }
                }
                // The follow-up refresh task is posted to the main handler after the list item is
                // marked.
                activity.handler.post(new PlayingRefreshTask(activity));
            }
            activity.updateNavButtons();
        }

        // Whatever happened above, the spinner is stopped, the pause icon is shown, the album art
        // spins again and the switch guard is lowered.
        if (activity.loadingView != null) {
            activity.loadingAnimation.stop();
            activity.loadingView.setVisibility(View.GONE);
        }
        if (activity.playButton != null) {
            activity.playButton.setVisibility(View.VISIBLE);
            activity.playButton.setImageResource(R.drawable.common_detail_icon_pause);
        }

        if(activity.rotateAnimation != null){
            activity.rotateAnimation.resumeRotation();
        }

        activity.isSwitching = false;
    }

    public final void onPlayerCommand(int command) {
        // Command 2 from the player closes the screen as if back were pressed.
        if (command == 2) {
            onBackPressed();
        }
    }

    protected final void playAudioById(String resourceId){
        // Empty ids are ignored; otherwise command 108 carries the id to the service.
        if(!TextUtils.isEmpty(resourceId)){
            this.startService(AudioPlayService.buildCommandIntent(108, resourceId));
        }
    }

    private int getItemCount() {
        // Counts every ListView row, header and footer included, and 0 before the list exists.
        return this.listView != null ? this.listView.getCount() : 0;
    }

    public static void showPlayingTitle(AudioDetailActivity activity, AudioRsource resourceToUpdate){
        if(resourceToUpdate != null){
            resourceToUpdate.setIsPlaying(true);
            activity.titleView.setText(resourceToUpdate.getResourceTitle());
            // Selecting the title is what lets a TextView run a marquee, if its layout uses one.
            activity.titleView.setSelected(true);
        }
    }

    protected void playPrevious(){
        // Unlike canPlay, this also requires a network. It checks the item at currentIndex minus
        // the header count, then steps back one, floored at 0: with one header and currentIndex 4,
        // it checks position 3 and becomes 3. Command 106 asks the service for the previous track.
        if(NetworkUtils.isNetworkAvailable() && this.currentIndex > 0){
            int checkIndex = this.currentIndex - this.listView.getHeaderViewsCount();
            if(this.canPlay((AudioRsource) this.listView.getItemAtPosition(checkIndex))){
                this.resetPlayingState();
                this.currentIndex = Math.max(this.currentIndex - 1, 0);
                this.startService(AudioPlayService.buildCommandIntent(106));
            }else {
                ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.icon_top_none,R.string.collect_fail_title,R.string.collect_cannot_action_listen);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, credit is requested only when it has not been recorded today
        // (-1 means never stored) and the stored added-flag is false.
        if (requestCode == REQUEST_CODE_LOGIN
            && resultCode == RESULT_CODE_LOGIN) {
            long loginScoreDate = PreferenceUtil.getLong(context,
                    "loginScroeTimeKey", -1L);
            boolean ischecked = PreferenceUtil.getBoolean(context,
                    "loginScroeAddedKey", false);
            if ((loginScoreDate == -1L || !DateUtil.isToday(loginScoreDate))
                    && !ischecked) {
                UserCreditManager.addCredit(this, new LoginCreditCallback(this), null, UserCreditManager.CreditType.addbyLogin);
            }
        }
    }

    @Override
    public final void onPlayConfirmed(String resourceId, int tag) {
        // Service callbacks asking for confirmation are ignored once the screen is finishing,
        // because a dialog cannot be shown on a closing activity.
        if (this.isFinishing())
        {
            return;
        }
        // All four confirmation callbacks show the same two-button dialog text; only the confirm
        // and cancel listeners differ, and here the confirm carries the resource id and tag.
        DialogHelper.showTwoButtonDialog(
                this,
                getResources().getString(R.string.download_network_wifi_dialog_title),
                getResources().getString(R.string.download_network_wifi_dialog_detail),
                getResources()
                        .getString(R.string.order_download_dialog_defbuttom),
                getResources().getString(R.string.order_download_dialog_canl),
                new ResourceDialogConfirmListener(this, resourceId, tag),
                new PlayDialogCancelListener(this)
        );
    }

    @Override
    public final void onNext() {
        if (this.isFinishing())
        {
            return;
        }
        // The confirm listener here takes only the activity, with no id.
        DialogHelper.showTwoButtonDialog(
                this,
                getResources().getString(R.string.download_network_wifi_dialog_title),
                getResources().getString(R.string.download_network_wifi_dialog_detail),
                getResources()
                        .getString(R.string.order_download_dialog_defbuttom),
                getResources().getString(R.string.order_download_dialog_canl),
                new PlayDialogConfirmListener(this),
                new PlayDialogCancelListener(this)
        );
    }

    @Override
    public final void onPrevious() {
        if (this.isFinishing())
        {
            return;
        }
        // Same dialog again; this path uses ShareDialogConfirmListener as its confirm action.
        DialogHelper.showTwoButtonDialog(
                this,
                getResources().getString(R.string.download_network_wifi_dialog_title),
                getResources().getString(R.string.download_network_wifi_dialog_detail),
                getResources()
                        .getString(R.string.order_download_dialog_defbuttom),
                getResources().getString(R.string.order_download_dialog_canl),
                new ShareDialogConfirmListener(this),
                new PlayDialogCancelListener(this)
        );
    }

    @Override
    public final void onPlayConfirmedById(String resourceId) {
        if (this.isFinishing())
        {
            return;
        }
        // This variant uses the download confirm and cancel listeners with the resource id.
        DialogHelper.showTwoButtonDialog(
            this,
            getResources().getString(R.string.download_network_wifi_dialog_title),
            getResources().getString(R.string.download_network_wifi_dialog_detail),
            getResources().getString(R.string.order_download_dialog_defbuttom),
            getResources().getString(R.string.order_download_dialog_canl),
            new DownloadDialogConfirmListener(this, resourceId),
            new DownloadDialogCancelListener(this)
        );
    }

    /**
     * Called from the service connection; passing null clears the reference.
     */
    public static AudioPlayService setPlayService(AudioDetailActivity activity, AudioPlayService audioPlayService) {
        activity.playService = audioPlayService;
        return activity.playService;
    }


    public static AudioPlayService getPlayService(AudioDetailActivity activity) {
        return activity.playService;
    }

    /**
     * 跟随Player进行刷新
     */
    public static void refreshProgress(AudioDetailActivity activity) {
        // With no bound service or no media player it returns without touching the views.
        if (activity.playService != null) {
            AudioPlayer playbackState = activity.playService.getPlayer();
            if (playbackState == null || playbackState.getMediaPlayer() == null) {
                return;
            }

            long currentPosition = 0;
            long duration = 0;
            int state = playbackState.getPlayStatus();
            // In statuses 3 and 2 the media player's own position and duration are shown.
            // Otherwise the bar shows 0 and the duration from the audio's text: parseDuration
            // giving 90 becomes 90000 ms.
            if (state == 3 ||
                    state == 2) {

                currentPosition = playbackState.getMediaPlayer().getCurrentPosition();
                duration = playbackState.getMediaPlayer().getDuration();
                activity.updateSeekProgress((int) currentPosition, (int) duration);
            } else {
                currentPosition = 0;
                AudioRsource rsource = playbackState.getCurrentAudio();
                if (rsource != null) {
                    duration = TimeUtils.parseDuration(rsource.getAudioDuration()) * 1000L;
                    activity.updateSeekProgress((int) currentPosition, (int) duration);
                }
            }
        }

    }

    /**
     * Called from the panel animation listeners to record whether the panels are off-screen.
     */
    public static boolean setControlsHidden(AudioDetailActivity audioDetailActivity, boolean hidden) {
        audioDetailActivity.controlsHidden = hidden;
        return audioDetailActivity.controlsHidden;
    }

    public static TextView getDetailTextView(AudioDetailActivity audioDetailActivity) {
        return audioDetailActivity.detailTextView;
    }

    public static Handler getHandler(AudioDetailActivity playActivity) {
        return playActivity.handler;
    }

    public static ImageView getAlbumImage(AudioDetailActivity playActivity) {
        return playActivity.albumImage;
    }

    public static Activity getOwnerActivity(AudioDetailActivity activity) {
        return activity;
    }

    public static Activity getParentActivity(AudioDetailActivity activity) {
        return activity;
    }

    public static Activity getContextActivity(AudioDetailActivity activity) {
        return activity;
    }

    /**
     * Page count from the latest detail; the scroll listener compares the next page against it.
     */
    public static int getTotalPages(AudioDetailActivity activity) {
        return activity.totalPages;
    }

    /**
     * Paging guard read by the scroll logic so that only one page request runs at a time.
     */
    public static boolean isRequestingPage(AudioDetailActivity activity) {
        return activity.isRequesting;
    }

    /**
     * Returns the current value and then increments it: with nextPage at 2 the caller gets 2 and
     * the field becomes 3. getCurrentPage reads it without advancing.
     */
    public static int takeNextPage(AudioDetailActivity activity) {
        return activity.nextPage++;
    }

    public static int getCurrentPage(AudioDetailActivity activity) {
        return activity.nextPage;
    }

    public static TextView getCurrentTimeView(AudioDetailActivity activity) {
        return activity.currentTimeView;
    }

    public static ImageView getLoadingView(AudioDetailActivity activity) {
        return activity.loadingView;
    }

    public static ImageView getPlayButton(AudioDetailActivity activity) {
        return activity.playButton;
    }

    public static AnimationDrawable getLoadingAnimation(AudioDetailActivity activity) {
        return activity.loadingAnimation;
    }

    public static ImageView getPrevButton(AudioDetailActivity activity) {
        return activity.prevButton;
    }

    public static ImageView getNextButton(AudioDetailActivity activity) {
        return activity.nextButton;
    }

    public static View getTopPanel(AudioDetailActivity activity) {
        return activity.topPanel;
    }

    public static View getBottomPanel(AudioDetailActivity activity) {
        return activity.bottomPanel;
    }

    /**
     * Clears the guard set in toggleControlsPanel so the next toggle can run.
     */
    public static boolean clearAnimating(AudioDetailActivity activity) {
        activity.isAnimating = false;
        return activity.isAnimating;
    }

    /**
     * Lets helpers recompute the prev and next buttons after currentIndex or the list size
     * changes.
     */
    public static void refreshNavButtons(AudioDetailActivity activity) {
        activity.updateNavButtons();
    }

    /**
     * Set true before a page request and false when it completes, so the scroll listener does not
     * send duplicates.
     */
    public static boolean setRequesting(AudioDetailActivity activity, boolean requesting) {
        activity.isRequesting = requesting;
        return activity.isRequesting;
    }
}
