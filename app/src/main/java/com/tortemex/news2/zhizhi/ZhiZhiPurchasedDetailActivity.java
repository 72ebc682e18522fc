/*
 * Shows one purchased audio album: a header with title, host, update date, cover and purchase
 * count, and a paged list of its audio items that can be played, cached, reversed or opened in the
 * detail screen. Pages come from AlbumDataRequest through fetchAlbumData. The first successful
 * response fills the header, and later ones are appended when a downward scroll stops at the end
 * of the list. Row play flags follow AudioPlayerManager callbacks, and cache flags follow
 * AudioDownloadManager callbacks and its getCacheState. audioItems is handed to the adapter and
 * changed by all these listeners, and changes to it are followed by notifyDataSetChanged.
 */
package com.tortemex.news2.zhizhi;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;

import unnamed.VideoUtils;
import unnamed.VideoParams;
import unnamed.UserAccountPrefs;
import unnamed.PlayListener;
import unnamed.AudioPlayerListener;
import unnamed.AudioPlayerManager;
import unnamed.AudioCacheListener;
import unnamed.AudioDownloadManager;
import unnamed.CacheClickListener;
import unnamed.ItemClickListener;
import unnamed.AlbumDataCallback;
import unnamed.AlbumDataRequest;
import unnamed.ZhiZhiStatistic;
import unnamed.ListItemDecoration;
import unnamed.RoundCornerTransform;
import unnamed.DateUtil;
import unnamed.ImageLoader;
import unnamed.SafeToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import unnamed.AppConfig;

public class ZhiZhiPurchasedDetailActivity extends IfengListLoadableActivity<AudioDetailItem> {

    private LinearLayoutManager layoutManager;
    private LoadableViewWrapper loadableView;
    private RecyclerView listView;
    private IfengTop topBar;
    private LinearLayout downloadWrapper;
    private LinearLayout sortWrapper;
    private ImageView coverImage;

    private TextView titleText;
    private TextView authorText;
    private TextView updateTimeText;
    private TextView purchasedCountText;
    private ImageView sortIcon;

    /**
     * Built over audioItems in initViews; its reverse() is what the sort button uses to reorder
     * rows.
     */
    private ZhiZhiPurchasedListAdapter adapter;
    /**
     * Rows in load order: each successful page is appended and nothing clears the list, so it
     * grows across scroll loads.
     */
    private ArrayList<AudioItem> audioItems = new ArrayList<>();
    /**
     * Header data from the first successful page. It is null until then, and both the info header
     * click and startPlayback do nothing while it is null.
     */
    private AlbumDetailInfo albumInfo;
    /**
     * Response handed to the player by startPlayback; each success overwrites it, so after scroll
     * loads it holds the latest page rather than the first.
     */
    private AlbumData albumData;

    /**
     * Flipped by the sort button and used only to pick the icon; the reordering itself is
     * adapter.reverse().
     */
    private boolean ascending = true;
    /**
     * Next page number to request: it starts at 1 and is incremented after each non-empty page, so
     * after pages 1 and 2 have loaded it is 3.
     */
    private int currentPage = 1;
    /**
     * Items per normal request; also the page size given to the player's getPageInfo and to the
     * detail screen.
     */
    private int pageSize = 20;
    /**
     * Default id, overwritten by the PROGRAM_ID extra in readIntentExtras, which yields null when
     * the extra is absent.
     */
    private String programId = "zz_program_22";
    /**
     * True until the first successful response. It decides whether a response fills the header or
     * is appended as a further page, and it blocks scroll loads until then.
     */
    private boolean firstPage = true;

    private String programInfoUrlFormat = "https://api.example/zhizhiProgramInfo?id=%s&page=%d&pagesize=%d&guid=63407598";
    /**
     * Set while a scroll load is in flight so that reaching the list end again does not send a
     * second request; cleared on success of a later page and on failure.
     */
    private boolean loadingMore = false;

    private AudioDownloadManager downloadManager;
    /**
     * statPageId is built as zz_xq_ plus programId; the other strings are copied from the intent
     * extras.
     */
    private String statPageId, pageRef, pageSrc, fromSource, pageTag, playingId;
    /**
     * Resume window from the player's getPageInfo: item index, page number and page size. The
     * cleared values -1, -1 and 0, like the int defaults where resumePageSize is 0, make
     * requestPage use the normal page size.
     */
    private int resumeItemIndex;
    private int resumePage;
    private int resumePageSize;
    /**
     * Program and audio ids last reported by onProgramChanged; when both are set, the first page
     * marks the matching row with the player's state.
     */
    private String playingProgramId;
    private String playingItemId;

    private AudioPlayerManager audioPlayer;
    /**
     * Becomes true once startPlayback has handed the album to the player; before that, a new-item
     * tap starts the whole album instead of calling playResource.
     */
    private boolean playerStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhizhi_pruchased_detail);
        // Views can only be found after setContentView has inflated the layout.
        initViews();

        // The download manager is built with the programId of the intent: super.onCreate has
        // read the extras (initIntentData).
        downloadManager = new AudioDownloadManager(this, programId, cacheListener);
    }

    /**
     * Creates and registers the player once, guarded by the null check, before reading extras so
     * that readIntentExtras can already pass the page ref to it.
     */
    @Override
    public void initIntentData() {
        super.initIntentData();
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayerManager(this, playerListener);
            audioPlayer.register(this);
        }
        readIntentExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras(intent);
        statPageId = "zz_xq_" + programId;
        ZhiZhiStatistic.recordPageView(statPageId, pageRef, pageSrc, StatisticUtil.StatisticPageType.other);
    }

    private void readIntentExtras(Intent intent) {
        programId = intent.getStringExtra("zz.detail.PROGRAM_ID");
        playingId = intent.getStringExtra("zz.detail.PLAYING_ID");
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        fromSource = intent.getStringExtra("sw");
        pageTag = intent.getStringExtra("ifeng.page.attribute.tag");
        pageSrc = intent.getStringExtra("ifeng.page.attribute.src");
        if (audioPlayer != null) {
            audioPlayer.setPageRef(this, pageRef);
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.fm_album_info_title);
        authorText = (TextView) findViewById(R.id.fm_album_info_author);
        updateTimeText = (TextView) findViewById(R.id.fm_album_info_update_time);
        sortIcon = (ImageView) findViewById(R.id.iv_zhizhi_purchase_sort);
        purchasedCountText = (TextView) findViewById(R.id.tv_zhizhi_purchased_count);
        coverImage = (ImageView) findViewById(R.id.fm_album_info_img);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.default_zz_cover_attr, typedValue, true);
        int defaultCoverResId = typedValue.resourceId;

        // Until a first page arrives, the cover shows the theme's default cover resource through
        // Glide with round corner value 10.
        Glide.with(this).load(Integer.valueOf(defaultCoverResId)).placeholder(defaultCoverResId).transform(new RoundCornerTransform(this, 10))
                .error(R.drawable.app_load_default_normal).into(coverImage);

        downloadWrapper = (LinearLayout) findViewById(R.id.fm_album_info_download_wrapper);
        sortWrapper = (LinearLayout) findViewById(R.id.fm_album_info_sort_wrapper);
        // Both wrappers share clickListener, which tells them apart by view id.
        downloadWrapper.setOnClickListener(clickListener);
        sortWrapper.setOnClickListener(clickListener);

        listView = (RecyclerView) findViewById(R.id.purchased_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);

        ListItemDecoration itemDecoration = new ListItemDecoration(this);
        listView.addItemDecoration(itemDecoration);
        adapter = new ZhiZhiPurchasedListAdapter(this, audioItems);
        listView.setAdapter(adapter);
        // Click, play and cache listeners are attached before any data arrives, so taps only reach
        // rows that have loaded.
        adapter.setItemClickListener(itemClickListener);
        adapter.setPlayListener(itemActionListener);
        adapter.setCacheClickListener(itemMenuListener);
        topBar = (IfengTop) findViewById(R.id.fm_album_top);
        topBar.setTextContent("已购详情");
        // Opens the channel screen only after the first page has set albumInfo; earlier taps are
        // ignored.
        findViewById(R.id.fm_album_acti_info_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumInfo != null) {
                    Intent intent = new Intent(ZhiZhiPurchasedDetailActivity.this, ZhiZhiChannelActivity.class);
                    intent.putExtra("ifeng.page.attribute.ref", statPageId);
                    intent.putExtra("zz.detail.PROGRAM_ID", programId);
                    startActivity(intent);
                }
            }
        });

        // Only back does anything here: it finishes the activity.
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {

            @Override
            public void onRightClick() {
            }

            @Override
            public void onTextClick() {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        loadableView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        // The retry action of the load state view calls onRetry, which repeats requestPage.
        loadableView.setOnRetryListener(this);

        // scrolledDown keeps the direction of the last scroll so that settling at the end after an
        // upward scroll does not load a page.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list settles on its last item after scrolling down
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && scrolledDown && !firstPage && !loadingMore) {
                    String uid = UserAccountPrefs.getInstance().getString("uid");
                    // currentPage already points past the last loaded page, and the normal
                    // pageSize is used.
                    String url = String.format(AppConfig.zhizhiProgramInfoUrl, programId, currentPage, pageSize, uid);
                    // Set before the request so that another idle event cannot start a second one
                    // while this one is pending.
                    loadingMore = true;
                    fetchAlbumData(url);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any dy that is not positive, including 0, counts as not scrolling down.
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        });
        
    }

    private void showPurchasedCount(int count) {
        String format = getResources().getString(R.string.zhizhi_purcheased_count);
        // Fills the localized count string with the total from the response.
        purchasedCountText.setText(String.format(format, count));
    }

    @Override
    public void onRetry(View v) {
        requestPage();
    }

    /**
     * Builds the request for the first page or a reload and shows the loading state while it runs.
     */
    private void requestPage() {
        loadableView.showLoading();
        String url;
        String uid = UserAccountPrefs.getInstance().getString("uid");
        // With a resume window, one response covers everything up to it. For example, resumePage 3
        // with resumePageSize 20 asks for page currentPage, 1 on the first load, with size 60.
        // currentPage then jumps to 3, and the increment on success makes the next scroll load ask
        // for page 4 at size 20.
        if (resumeItemIndex != -1 && resumePage != -1 && resumePageSize != 0) {
            url = String.format(AppConfig.zhizhiProgramInfoUrl, programId, currentPage, resumePage * resumePageSize, uid);
            // Only a first load moves currentPage; a reload after the first page keeps it.
            if (firstPage) {
                currentPage = resumePage;
            }
        } else {
            url = String.format(AppConfig.zhizhiProgramInfoUrl, programId, currentPage, pageSize, uid);
        }
        fetchAlbumData(url);
    }

    /**
     * 异步拉取专辑详情列表
     */
    private synchronized void fetchAlbumData(String url) {
        // Both callbacks cast the response object to AlbumData before handling it.
        AlbumDataRequest.request(url, new AlbumDataCallback() {
            @Override
            public void onFailure(Object object) {
                AlbumData data = (AlbumData) object;
                handleFailure(data);
            }

            @Override
            public void onSuccess(Object object) {
                AlbumData data = (AlbumData) object;
                handleSuccess(data);
            }

            public void handleSuccess(AlbumData data) {
                // Responses that arrive while the activity is finishing, or with no data, are
                // dropped.
                if (!isFinishing() && data != null) {
                    ArrayList<AudioItem> resourceItems = data.getResourceList();
                    if (resourceItems != null && resourceItems.size() > 0) {
                        // Each item's video url is replaced by a signed url built from it and the
                        // item's duration. Later lookups by url, in the cache callbacks and
                        // download actions, see this signed value.
                        for (int i = 0; i < resourceItems.size(); i++) {
                            AudioItem item = resourceItems.get(i);
                            VideoParams playParams = new VideoParams();
                            playParams.setDuration(item.getDuration());

                            resourceItems.get(i).setVideoUrl(
                                    VideoUtils.signUrl(item.getVideoUrl(), playParams));

                            if (item.getIsVideo() == 2) {
                            }
                        }
                        data.setResourceList(resourceItems);
                    }

                    albumData = data;
                    data.getTotalPage();
                    if (firstPage) {
                        albumInfo = data.getProgramInfo();
                        if (albumInfo != null) {
                            // The page view is recorded only when program info came back, under
                            // the id zz_xq_ plus programId.
                            statPageId = "zz_xq_" + programId;
                            ZhiZhiStatistic.recordPageView(statPageId, pageRef, pageSrc, StatisticUtil.StatisticPageType.other);

                            titleText.setText(albumInfo.getTitle());
                            authorText.setText(albumInfo.getHost());
                            String updateTimeTips = getResources()
                                    .getString(R.string.zhizhi_album_update_time);
                            // The update time is formatted as yyyy-MM-dd and inserted into the
                            // localized label.
                            String updateTimeStr = DateUtil.format(albumInfo.getUpdateTime(), "yyyy-MM-dd");
                            String updateTime = String.format(updateTimeTips, updateTimeStr);
                            updateTimeText.setText(updateTime);

                            TypedValue typedValue = new TypedValue();
                            getTheme().resolveAttribute(R.attr.default_zz_cover_attr, typedValue, true);
                            int defaultCoverResId = typedValue.resourceId;

                            // Replaces the default cover with the poster, using the theme default
                            // as placeholder and error image, with corner value 6.
                            ImageLoader.loadImage(
                                    ZhiZhiPurchasedDetailActivity.this,
                                    albumInfo.getChannelPoster(),
                                    6,
                                    defaultCoverResId, defaultCoverResId,
                                    coverImage);
                        }

                        showPurchasedCount(data.getResourceListCount());

                        ArrayList<AudioItem> items = data.getResourceList();
                        if (items != null && items.size() > 0) {
                            // Marks the row the player is on, but only if onProgramChanged has
                            // already reported it.
                            if (!TextUtils.isEmpty(playingProgramId) && !TextUtils.isEmpty(playingItemId)) {
                                int index = -1;
                                // The loop does not stop at the first match, so the last row with
                                // that id wins.
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).getId().equals(playingItemId)) {
                                        index = i;
                                    }
                                }
                                if (index != -1) {
                                    // Copies the player state onto the row: 0 clears every flag, 1
                                    // sets loading, 2 playing and 3 paused; any other value leaves
                                    // the row unchanged.
                                    switch (audioPlayer.getPlayState()) {
                                        case 0:
                                            items.get(index).setIsPlaying(false);
                                            items.get(index).setIsPause(false);
                                            items.get(index).setIsLoading(false);
                                            break;
                                        case 1:
                                            items.get(index).setIsPlaying(false);
                                            items.get(index).setIsPause(false);
                                            items.get(index).setIsLoading(true);
                                            break;
                                        case 2:
                                            items.get(index).setIsPlaying(true);
                                            items.get(index).setIsPause(false);
                                            items.get(index).setIsLoading(false);
                                            break;
                                        case 3:
                                            items.get(index).setIsPlaying(false);
                                            items.get(index).setIsPause(true);
                                            items.get(index).setIsLoading(false);
                                            break;
                                    }
                                }
                                // Clears the resume window so that later requests use the normal
                                // page size and onProgramChanged may fetch a new one.
                                resumeItemIndex = -1;
                                resumePage = -1;
                                resumePageSize = 0;
                            }
                            // Rows are appended only when the page has some; an empty first page
                            // still hides the loading view and clears firstPage.
                            audioItems.addAll(items);
                            adapter.notifyDataSetChanged();

                            // Counts the page just loaded, so that a scroll load asks for the next
                            // one.
                            currentPage++;
                            // Applies stored download states to all rows, including the ones just
                            // added.
                            refreshCacheStates();
                        }
                        loadableView.showNormal();
                        firstPage = false;
                    } else {
                        // Pages from scroll loads are appended. An empty one only shows a toast
                        // that nothing more is available, and currentPage stays, so the next
                        // scroll asks for the same page again.
                        ArrayList<AudioItem> items = data.getResourceList();
                        if (items != null && items.size() > 0) {
                            audioItems.addAll(items);
                            adapter.notifyDataSetChanged();

                            currentPage++;
                        } else {
                            new SafeToast(ZhiZhiPurchasedDetailActivity.this).show("没有更多数据啦");
                        }

                        loadingMore = false;
                    }
                }
            }

            public void handleFailure(AlbumData data) {
                // A failure leaves the loading state and allows a later scroll load; nothing is
                // retried automatically, and firstPage stays true.
                loadingMore = false;
                loadableView.showNormal();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes the register call from initIntentData before the activity is destroyed.
        if (audioPlayer != null) {
            audioPlayer.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Only completion and failure change rows; start, progress and state changes are ignored.
     */
    private AudioCacheListener cacheListener = new AudioCacheListener() {
        @Override
        public void onStateChanged(boolean success, int flag) {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onCacheComplete(final String url) {
            // The work is posted with runOnUiThread because it changes rows and notifies the
            // adapter, which must happen on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = -1;
                    // The url is compared with each row's signed video url, and the last matching
                    // row is updated.
                    for (int i=0; i<audioItems.size(); i++) {
                        if (audioItems.get(i).getVideoUrl().equals(url)) {
                            index = i;
                        }
                    }
                    if (index != -1) {
                        audioItems.get(index).setCached(true);
                        audioItems.get(index).setIsCaching(false);
                        adapter.notifyDataSetChanged();
                    }

                    // The manager is told of the completion even when no row matches the url.
                    if (downloadManager != null) {
                        downloadManager.markCompleted(url);
                    }
                }
            });
        }

        @Override
        public void onCacheFailed(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = -1;
                    for (int i=0; i<audioItems.size(); i++) {
                        if (audioItems.get(i).getVideoUrl().equals(url)) {
                            index = i;
                        }
                    }
                    if (index != -1) {
                        // A failed cache leaves the row neither cached nor caching.
                        audioItems.get(index).setCached(false);
                        audioItems.get(index).setIsCaching(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onCacheStart(String url) {

        }

    };

    /**
     * Each state callback clears every row first, so at most one row shows loading, playing or
     * paused. Indexes outside the loaded rows are ignored, for example index 25 when only 20 rows
     * have loaded.
     */
    private AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void onLoading(int index) {
            if (index >= 0 && index < audioItems.size()) {
                clearPlayingState();
                audioItems.get(index).setIsPlaying(false);
                audioItems.get(index).setIsLoading(true);
                audioItems.get(index).setIsPause(false);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPlaying(int index) {
            if (index >= 0 && index < audioItems.size()) {
                clearPlayingState();
                audioItems.get(index).setIsPlaying(true);
                audioItems.get(index).setIsLoading(false);
                audioItems.get(index).setIsPause(false);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPaused(int index, boolean isSuccess) {
            if (index >= 0 && index < audioItems.size()) {
                clearPlayingState();
                audioItems.get(index).setIsPlaying(false);
                audioItems.get(index).setIsLoading(false);
                audioItems.get(index).setIsPause(true);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onReload() {
            requestPage();
        }

        @Override
        public void onProgramChanged(String programId, String audioId, String albumId) {
            playingProgramId = programId;
            playingItemId = audioId;
            if (resumeItemIndex == -1 || resumePage == -1 || resumePageSize == 0) {
                if (audioPlayer != null) {
                    int[] resumeIndex = audioPlayer.getPageInfo(pageSize);
                    resumeItemIndex = resumeIndex[0];
                    resumePage = resumeIndex[1];
                    resumePageSize = resumeIndex[2];
                }
            }
            if (firstPage) {
                requestPage();
            }
        }

        @Override
        public void onPurchaseRequired(boolean hasNext) {

        }

        private void clearPlayingState() {
            for (int i = 0; i < audioItems.size(); i++) {
                audioItems.get(i).setIsPlaying(false);
                audioItems.get(i).setIsLoading(false);
                audioItems.get(i).setIsPause(false);
            }
        }
    };


    /**
     * Handles a row's cache button. Action 0 queues the row with the album info and starts the
     * queue, 1 pauses and 2 resumes the download found by the row's video url; other actions do
     * nothing.
     */
    private CacheClickListener itemMenuListener = new CacheClickListener() {
        @Override
        public void onCacheClick(int index, int action, View view) {
            switch (action) {
                case 0:
                    downloadManager.addTask(audioItems.get(index), albumInfo);
                    downloadManager.startTasks();
                    ZhiZhiStatistic.recordCache(audioItems.get(index).getResourceId());

                    break;
                case 1:
                    // Pause and resume do nothing when the manager has no download for that url.
                    DownloadInfo pauseAction = downloadManager.getDownloadInfo(audioItems.get(index).getVideoUrl());
                    if (pauseAction != null) {
                        downloadManager.pause(pauseAction);
                    }

                    break;
                case 2:
                    DownloadInfo continueAction = downloadManager.getDownloadInfo(audioItems.get(index).getVideoUrl());
                    if (continueAction != null) {
                        downloadManager.resume(continueAction);
                    }

                    break;
            }
        }
    };


    /**
     * A play-or-pause tap toggles the current playback; a new-item tap switches the player to that
     * row.
     */
    private PlayListener itemActionListener = new PlayListener() {
        @Override
        public void onPlay(int index, String actionType) {
            switch (actionType) {
                case "zz.detail.ZZ_PLAY_OR_PAUSE":
                    if (audioPlayer != null) {
                        audioPlayer.togglePlay(ZhiZhiPurchasedDetailActivity.this, false);
                    }
                    break;
                case "zz.detail.ZZ_PLAY_NEW":
                    if (audioPlayer != null) {
                        // playingId is updated before either branch so that startPlayback passes
                        // the tapped row to the player.
                        playingId = audioItems.get(index).getResourceId();

                        // Once the album has been handed over, the tapped row is played by id and
                        // index and shown as loading right away. The player callbacks then set its
                        // real state.
                        if (playerStarted) {
                            audioPlayer.playResource(ZhiZhiPurchasedDetailActivity.this, audioItems.get(index).getId(), index);
                            audioItems.get(index).setIsPlaying(false);
                            audioItems.get(index).setIsPause(false);
                            audioItems.get(index).setIsLoading(true);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The first new-item tap hands the whole album to the player instead.
                            // If the album or its info has not loaded, nothing starts and
                            // playerStarted stays false.
                            startPlayback();
                        }
                    }
                    break;
            }
        }

    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public <T extends View> void onItemClick(T v, int position, int type) {
            // Opens the detail screen for the tapped row and passes its ids, its position, its
            // page and the page size.
            Intent intent = new Intent();
            intent.setClass(ZhiZhiPurchasedDetailActivity.this,
                    ZhiZhiDetailActivity.class);
            AudioItem item = audioItems.get(position);
            intent.putExtra("zz.detail.PROGRAM_ID",
                    item.getProgramId());
            intent.putExtra("zz.detail.ALBUM_ID",
                    item.getAlbumId());
            intent.putExtra("zz.detail.PLAYING_ID", item.getResourceId());
            intent.putExtra("zz.detail.RESOURCE_ID", item.getResourceId());
            intent.putExtra("zz.detail.LAST_PAGE_ITEM_POSITION", position);
            // currentPage points one past the last loaded page, so after pages 1 and 2 it is 3 and
            // 2 is sent; with nothing loaded it is still 1, and 1 is sent.
            intent.putExtra("zz.detail.LAST_PAGE_INDEX", currentPage > 1 ? currentPage - 1 : currentPage);
            intent.putExtra("zz.detail.LAST_PAGE_OFF_SIZE", pageSize);
            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.zzlis.toString());
            startActivity(intent);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm_album_info_sort_wrapper:
                    // The icon is chosen from the value before the flip: while ascending is true,
                    // the asc icon is set and ascending becomes false.
                    if (ascending) {
                        sortIcon.setImageResource(R.drawable.icon_zhizhi_sort_asc);
                    } else {
                        sortIcon.setImageResource(R.drawable.icon_zhizhi_sort_desc);
                    }
                    ascending = !ascending;

                    // The rows are reordered by the adapter, not by a new request.
                    adapter.reverse();
                    break;
                case R.id.fm_album_info_download_wrapper:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The batch cache screen receives programId under the key albumId.
                    bundle.putString("albumId", programId);
                    intent.putExtras(bundle);
                    intent.setClass(ZhiZhiPurchasedDetailActivity.this, ZhiZhiBatchCacheActivity.class);
                    startActivity(intent);
                    // The slide animation is set right after startActivity so that it applies to
                    // this transition.
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        // On return to this screen, for example from the batch cache screen, cache flags are read
        // again because downloads may have changed in the meantime.
        super.onRestart();
        refreshCacheStates();
    }

    /**
     * Sets each row's cached, caching and cache-paused flags from
     * AudioDownloadManager.getCacheState. 2 marks the row cached, 1 marks it caching, and 0, 3 and
     * 4 clear all three; other values leave the row unchanged.
     */
    private void refreshCacheStates() {
        if (audioItems != null) {
            for (int i = 0; i < audioItems.size(); i++) {
                switch (AudioDownloadManager.getCacheState(audioItems.get(i))) {
                    case 0:
                    case 3:
                    case 4:
                        audioItems.get(i).setCached(false);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(false);
                        break;
                    case 1:
                        audioItems.get(i).setCached(false);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(true);
                        break;
                    case 2:
                        audioItems.get(i).setCached(true);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(false);
                        break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void startPlayback() {
        // Playback starts only after the first page has set both the album data and its info.
        if (!isFinishing() && audioPlayer != null && albumData != null && albumInfo != null) {
            // The player gets platform, playing id, start position 0, album data and program id
            // before startPlay is called.
            audioPlayer.setPlatform(this, albumInfo.getPlatform());
            audioPlayer.setPlayingId(playingId);
            audioPlayer.setStartPosition(0L);
            audioPlayer.setAlbumData(albumData);
            audioPlayer.setProgramId(albumInfo.getProgramId());
            audioPlayer.startPlay(this);
            playerStarted = true;
        }
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, the player's page ref is reset to the zzlis special
        // page id.
        super.onBackPressed();
        if (audioPlayer != null) {
            audioPlayer.setPageRef(this, StatisticUtil.SpecialPageId.zzlis.toString());
        }
    }
}
