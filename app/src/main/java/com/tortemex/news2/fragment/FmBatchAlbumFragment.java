/*
 * Shows a paid radio album's detail page inside its host activity: cover, title, price, listen
 * count, star rating, text info blocks, up to five tracks, and the tracks that cannot be
 * purchased, listed as playable auditions. The album comes from the fragment arguments or from
 * setDetailItem, and updateContent rebuilds every section from it, so it needs the views that
 * initViews finds. Playback goes through AudioPlayService: the fragment binds to it to learn the
 * current audio, sends it command intents, and listens to status broadcasts to move the play/pause
 * icon across the audition rows. View creation binds the service and registers the receiver;
 * onDestroy unregisters the receiver and, once a service has connected, unbinds. Buying the whole
 * album is handed to FmPayDialogs, whose result and error callbacks go back to the host
 * FmAlbumActivity.
 */
package com.tortemex.news2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.FmCheckMoreActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioProgramInfo;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengTop;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AudioPlayer;
import unnamed.DialogHelper;
import unnamed.FmPayDialogs;
import unnamed.ImageOverlayUtil;
import unnamed.TimeUtils;

/**
 * 电台专辑详情页面，展示节目信息、试听内容及打包购买入口。
 */
@NBSInstrumented
public class FmBatchAlbumFragment extends BaseFragment implements ServiceConnection, View.OnClickListener,
        FmPayDialogs.PurchaseResultListener, AudioPlayService.PlayListener {

    private IfengTop topBar; // 顶部栏
    private ScrollView scrollView; // 整个非顶部栏部分
    private GalleryListRecyclingImageView thumbnail; // 专辑封面
    private TextView titleView; // 专辑标题
    private TextView totalPriceView; // 专辑总价
    private TextView playTimeView; // 播放次数
    private LinearLayout starLayout; // 评星
    private LinearLayout programInfoLayout; // 各种详情、出版信息等
    private LinearLayout auditionLayout; // 试听内容
    private LinearLayout playingListLayout; // 节目列表（最多显示5条）
    private View checkAllView; // 查看全部
    private View toAuditionView; // “去试听”
    private View purchaseAllView; // “打包购买”

    /**
     * Set in onCreate or replaced by setDetailItem; its getData list feeds both the track list and
     * the auditions, and playRsource writes the audition list back into it before starting
     * playback.
     */
    private AudioDetailItem detailItem; // 电台专辑数据
    private String pageId; // 页面属性id
    /**
     * Rebuilt by showAuditions in the same order as the rows of auditionLayout; highlightPlaying
     * relies on entry i of this list matching child i of that layout.
     */
    private List<AudioRsource> playList; // 不可购买（可试听）的音频列表

    /**
     * Null until onServiceConnected runs; every read checks for null, and onDestroy unbinds only
     * when it has been set.
     */
    private AudioPlayService playService;
    /**
     * Keeps the audition rows' play/pause icons in step with the player; registered in
     * registerStatusReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || !isAdded()) {
                return;
            }
            // A missing extra reads as 0, so such an intent takes the same branch as status 0.
            int status = intent.getIntExtra("key_play_status", 0);
            // Status values other than 0, 2, 3, 4 and 5 change nothing.
            switch (status) {
                // Statuses 0, 4 and 5 pass the first audition with false; because highlightPlaying
                // resets every row's icon first, all auditions end up showing the play icon and
                // row 0 is refilled.
                case 0:
                case 4:
                case 5:
                    if (null == playList || playList.isEmpty()) {
                        break;
                    }
                    AudioRsource rsource = playList.get(0);
                    highlightPlaying(rsource, false);
                    break;
                // Status 2 is the only branch that marks the service's current audio as playing;
                // if that audio is not in playList, highlightPlaying only resets the icons.
                case 2:
                    if (null == playService || null == playService.getPlayer()
                            || null == playService.getPlayer().getCurrentAudio()) {
                        break;
                    }
                    rsource = playService.getPlayer().getCurrentAudio();
                    highlightPlaying(rsource, true);
                    break;
                // Status 3 redraws the current audio with the play icon, still through the same
                // reset of all rows.
                case 3:
                    if (null == playService || null == playService.getPlayer()
                            || null == playService.getPlayer().getCurrentAudio()) {
                        break;
                    }
                    rsource = playService.getPlayer().getCurrentAudio();
                    highlightPlaying(rsource, false);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket the real work of each lifecycle method and do not affect the
        // fragment's state.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments detailItem stays null, and updateContent returns early until
        // setDetailItem supplies an album.
        Bundle bundle = getArguments();
        if (null != bundle) {
            detailItem = (AudioDetailItem) bundle.getSerializable("fm.program.content");
            pageId = bundle.getString("ifeng.page.attribute.id");
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.tortemex.news2.fragment.FmBatchAlbumFragment", container);
        View root = inflater.inflate(R.layout.item_batch_fm_program_detail, container, false);
        // Runs before binding and registering, so the views the service and receiver callbacks
        // write into already exist.
        initViews(root);
        bindPlayService();
        registerStatusReceiver();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "com.tortemex.news2.fragment.FmBatchAlbumFragment");
        return root;
    }

    /**
     * 初始化所有可操作的UI元素。
     *
     * @param root 布局文件。
     */
    private void initViews(@NonNull View root) {
        topBar = (IfengTop) root.findViewById(R.id.fm_album_top);
        topBar.setRightImageSource(R.drawable.doc_share_point);
        topBar.setAllContentClickListener(new IfengTop.OnTopClickListener() {

            // Shared across taps on the title; 0 means no pending first tap.
            private long lastClickTime = 0;

            @Override
            public void onBackClick() {
                // 返回
                if (isAdded()) {
                    // The instanceof test is also false when the fragment has no activity, so
                    // nothing happens then.
                    if (getActivity() instanceof FmAlbumActivity) {
                        ((FmAlbumActivity) getActivity()).onBackPressed();
                    }
                }
            }

            @Override
            public void onRightClick() {
                // 分享
                if (isAdded()) {
                    if (getActivity() instanceof FmAlbumActivity) {
                        ((FmAlbumActivity) getActivity()).showShareDialog(false, false, false, null);
                    }
                }
            }

            @Override
            public void onTextClick() {
                // 双击顶部栏滚动至顶端
                long currentClickTime = System.currentTimeMillis();
                // Example: taps at 1000 ms and 1250 ms differ by 250, within 300, so the view
                // scrolls to the top and the time resets to 0; a third tap at 1400 ms then starts
                // a new pair instead of scrolling again.
                if (currentClickTime - lastClickTime <= 300) {
                    scrollView.scrollTo(0, 0);
                    lastClickTime = 0;
                } else {
                    lastClickTime = currentClickTime;
                }
            }
        });
        scrollView = (ScrollView) root.findViewById(R.id.scroll_view);
        thumbnail = (GalleryListRecyclingImageView) root.findViewById(R.id.img_fm_album_thumbnail);
        titleView = (TextView) root.findViewById(R.id.txt_album_title);
        totalPriceView = (TextView) root.findViewById(R.id.txt_total_price);
        playTimeView = (TextView) root.findViewById(R.id.txt_play_time_cnt);
        starLayout = (LinearLayout) root.findViewById(R.id.layout_star);
        programInfoLayout = (LinearLayout) root.findViewById(R.id.layout_fm_program_info);
        auditionLayout = (LinearLayout) root.findViewById(R.id.layout_audition_content);
        toAuditionView = root.findViewById(R.id.layout_to_audition);
        // The three clickable views share this fragment's onClick, which dispatches on the view
        // id.
        toAuditionView.setOnClickListener(this);
        purchaseAllView = root.findViewById(R.id.txt_purchase_all);
        purchaseAllView.setOnClickListener(this);
        playingListLayout = (LinearLayout) root.findViewById(R.id.layout_playing_list);
        checkAllView = root.findViewById(R.id.txt_check_all);
        checkAllView.setOnClickListener(this);
        // Called last because it writes into every view found above.
        updateContent();
    }

    /**
     * Replaces the album and redraws at once, so it depends on onCreateView having already found
     * the views.
     */
    public void setDetailItem(AudioDetailItem detailItem) {
        this.detailItem = detailItem;
        updateContent();
    }

    private void bindPlayService() {
        Activity activity = getActivity();
        if (null != activity) {
            // The same command number is used with the album attached in playRsource; here it only
            // serves as the binding intent.
            Intent bindIntent = AudioPlayService.buildCommandIntent(101);
            // The binder arrives later in onServiceConnected, so playService is still null right
            // after this call.
            activity.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        }
    }

    private void registerStatusReceiver() {
        Activity activity = getActivity();
        if (null != activity) {
            // The receiver handles both actions the same way, reading only key_play_status.
            IntentFilter filters = new IntentFilter();
            filters.addAction("action_player_status_changed_ina");
            filters.addAction("action_player_audio_info_ina");
            activity.registerReceiver(playStatusReceiver, filters);
        }
    }

    /**
     * 主体内容初始化。
     */
    public void updateContent() {
        // Returns without touching the views, so whatever was shown before stays.
        if (null == detailItem || null == detailItem.getAudioData()) {
            return;
        }
        ImageOverlayUtil.setMask(getActivity(), thumbnail);
        thumbnail.setImageUrl(detailItem.getProgramThumbnail());
        titleView.setText(detailItem.getProgramName());
        int totalPrice = 0;
        String listenNumShow = null;
        String purchaseNum = null;
        int starCnt = 0;
        AudioProgramInfo programInfo = detailItem.getAudioData().getProgramInfo();
        if (null != programInfo) {
            totalPrice = programInfo.getProgramFinalPrice();
            listenNumShow = programInfo.getListenNumShow();
            starCnt = programInfo.getRatingStar();
        }
        // A price of 0 or below leaves purchaseNum null and setText(null) clears the field; a
        // positive price is formatted by StringUtil.getShowingPriceStr and followed by the
        // currency word.
        if (totalPrice > 0) {
            purchaseNum = StringUtil.getShowingPriceStr(totalPrice) + "凤凰币";
        }
        totalPriceView.setText(purchaseNum);
        // Only set when a value exists, so an empty listen count leaves the previous text in
        // place.
        if (!TextUtils.isEmpty(listenNumShow)) {
            playTimeView.setText(StringUtil.getTimesStr(listenNumShow) + getString(R.string.video_play_count));
        }
        // Without program info the block list is emptied so details from an earlier album do not
        // remain.
        if (null != programInfo) {
            fillProgramInfo(programInfo);
        } else {
            programInfoLayout.removeAllViews();
        }
        // starCnt stays 0 when there is no program info, which draws five empty stars.
        setRatingStars(starCnt);
        showTrackList();
        showAuditions();
    }

    /**
     * 节目详单界面初始化，将节目简介、主播、推荐原因、适合人群、相关赠品、购买须知、最新剧透、出版信息等项目用文本显示出来。
     *
     * @param info 节目信息内容。
     */
    private void fillProgramInfo(@NonNull AudioProgramInfo info) {
        // Cleared first so repeated updateContent calls do not stack duplicate blocks.
        programInfoLayout.removeAllViews();
        String brief = info.getProgramDetails();
        // The brief block is always added, using a fallback string when the album has no details;
        // every block after it is added only when its text is non-empty.
        if (TextUtils.isEmpty(brief)) {
            brief = getString(R.string.tag_txt_fm_no_detail);
        }
        // 节目简介
        View item = View.inflate(getActivity(), R.layout.item_program_info, null);
        // Each block inflates its own row and the holder variable is reused for each one.
        ProgramInfoHolder holder = createInfoHolder(item);
        holder.titleView.setText(getString(R.string.tag_brief));
        holder.descView.setText(brief);
        programInfoLayout.addView(item);
        // 主播信息
        String presenter = info.getPresenter();
        if (!TextUtils.isEmpty(presenter)) {
            View presenterItem = View.inflate(getActivity(), R.layout.item_program_info, null);
            holder = createInfoHolder(presenterItem);
            holder.titleView.setText(getString(R.string.tag_presenter));
            holder.descView.setText(presenter);
            programInfoLayout.addView(presenterItem);
        }
        // 推荐原因
        String reason = info.getRecommendedReason();
        if (!TextUtils.isEmpty(reason)) {
            View reasonItem = View.inflate(getActivity(), R.layout.item_program_info, null);
            holder = createInfoHolder(reasonItem);
            holder.titleView.setText(getString(R.string.tag_recommended_reason));
            holder.descView.setText(reason);
            programInfoLayout.addView(reasonItem);
        }
        // 适合人群
        String suitable = info.getSuitable();
        if (!TextUtils.isEmpty(suitable)) {
            View suitableItem = View.inflate(getActivity(), R.layout.item_program_info, null);
            holder = createInfoHolder(suitableItem);
            holder.titleView.setText(getString(R.string.tag_suitable));
            holder.descView.setText(suitable);
            programInfoLayout.addView(suitableItem);
        }
        // 相关赠品
        String reward = info.getReward();
        if (!TextUtils.isEmpty(reward)) {
            View rewardItem = View.inflate(getActivity(), R.layout.item_program_info, null);
            holder = createInfoHolder(rewardItem);
            holder.titleView.setText(getString(R.string.tag_reward));
            holder.descView.setText(reward);
            programInfoLayout.addView(rewardItem);
        }
        // 购买须知
        String purchaseInfo = info.getPurchaseNotes();
        if (!TextUtils.isEmpty(purchaseInfo)) {
            View purchaseItem = View.inflate(getActivity(), R.layout.item_program_info, null);
            holder = createInfoHolder(purchaseItem);
            holder.titleView.setText(getString(R.string.tag_purchase_notes));
            holder.descView.setText(purchaseInfo);
            programInfoLayout.addView(purchaseItem);
        }
        // 最新剧透
        String spoiler = info.getLatestSpoilers();
        if (!TextUtils.isEmpty(spoiler)) {
            View spoilerItem = View.inflate(getActivity(), R.layout.item_program_info, null);
            holder = createInfoHolder(spoilerItem);
            holder.titleView.setText(getString(R.string.tag_latest_spoilers));
            holder.descView.setText(spoiler);
            programInfoLayout.addView(spoilerItem);
        }
        // 出版信息
        String pubInfo = buildPublishingInfo(info);
        if (!TextUtils.isEmpty(pubInfo)) {
            View pubInfoItem = View.inflate(getActivity(), R.layout.item_program_info, null);
            holder = createInfoHolder(pubInfoItem);
            holder.titleView.setText(getString(R.string.tag_publishing_info));
            holder.descView.setText(pubInfo);
            programInfoLayout.addView(pubInfoItem);
        }
    }

    /**
     * 节目详单的元素由一个题目字段和一个内容字段组成，这里是初始化这两个子项的过程。
     *
     * @param root 布局文件。
     * @return 装有这两个布局元素的容器。
     */
    private ProgramInfoHolder createInfoHolder(@NonNull View root) {
        // Looks up the title and content fields inside one inflated info row.
        ProgramInfoHolder holder = new ProgramInfoHolder();
        holder.titleView = (TextView) root.findViewById(R.id.txt_info_title);
        holder.descView = (TextView) root.findViewById(R.id.txt_info_des);
        return holder;
    }

    /**
     * Plain pair of views for one info row, created only by createInfoHolder.
     */
    static class ProgramInfoHolder {
        TextView titleView;
        TextView descView;

        private ProgramInfoHolder() {
        }
    }

    @Override
    public void onResult(PurchaseResult result) {
        Activity activity = getActivity();
        if (activity instanceof FmAlbumActivity) {
            ((FmAlbumActivity) activity).setPurchaseResult(result);
        }
    }

    /**
     * 出版信息的各子项只要有其中一项不为空就会被显示为非空文本，因此每一子项单独检测是否为空，然后拼接起来就是要显示的内容。
     *
     * @param info 节目详单用于显示的信息。
     * @return 拼接好的字符串。
     */
    private String buildPublishingInfo(@Nullable AudioProgramInfo info) {
        // An empty string makes the caller's isEmpty check skip the publishing block.
        if (null == info) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (null != info) {
            // hasSection makes the newline go only between sections; example: a publisher and an
            // author, no price and no link give "出版社：X\n作者：Y" with no trailing newline.
            boolean hasSection = false;
            if (!TextUtils.isEmpty(info.getPublishingHouse())) {
                builder.append("出版社：")
                        .append(info.getPublishingHouse());
                hasSection = true;
            }
            if (!TextUtils.isEmpty(info.getAuthor())) {
                if (hasSection) {
                    builder.append("\n");
                }
                builder.append("作者：")
                        .append(info.getAuthor());
                hasSection = true;
            }
            // Only a positive reference price is shown, formatted the same way as the total price.
            int referencePrice = info.getReferencePriceFen();
            if (referencePrice > 0) {
                if (hasSection) {
                    builder.append("\n");
                }
                builder.append("市场参考价格：")
                        .append(StringUtil.getShowingPriceStr(referencePrice));
                hasSection = true;
            }
            // Last section, so hasSection need not be updated after it.
            if (!TextUtils.isEmpty(info.getBuyUrl())) {
                if (hasSection) {
                    builder.append("\n");
                }
                builder.append("购买地址：")
                        .append(info.getBuyUrl());
            }
        }
        return builder.toString();
    }

    /**
     * 试听内容只显示不可购买（即可试听）的音频条目。
     */
    private void showAuditions() {
        // With no tracks the method returns before clearing, leaving the old audition rows and
        // playList in place.
        if (null == detailItem || null == detailItem.getData() || detailItem.getData().isEmpty()) {
            return;
        }
        auditionLayout.removeAllViews();
        // The list is cast to AudioRsource items; both this method and showTrackList read it this
        // way.
        List<AudioRsource> list = (List<AudioRsource>) detailItem.getData();
        // The list object is reused across refreshes and only emptied, so its entries are rebuilt
        // from scratch.
        if (null == playList) {
            playList = new ArrayList<>();
        } else if (!playList.isEmpty()) {
            playList.clear();
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            AudioRsource rsource = list.get(i);
            // Null entries and purchasable tracks are skipped, and a row is added only with its
            // entry, keeping list indices and row indices aligned.
            if (null != rsource && !rsource.couldBePurchased()) {
                playList.add(rsource);
                View item = View.inflate(getActivity(), R.layout.item_fm_audition, null);
                // Adding the row before the call keeps playList size equal to the row count, which
                // highlightPlaying requires; that call also resets earlier rows' icons to the play
                // state and fills the new row.
                auditionLayout.addView(item);
                // 填充刚加入的条目
                highlightPlaying(playList.get(playList.size() - 1), false);
            }
        }
    }

    /**
     * 显示专辑的节目列表，最多显示5条。
     */
    private void showTrackList() {
        // Unlike the auditions, this list includes purchasable tracks.
        if (null == detailItem || null == detailItem.getData() || detailItem.getData().isEmpty()) {
            return;
        }
        List<AudioRsource> rsourceList = (List<AudioRsource>) detailItem.getData();
        playingListLayout.removeAllViews();
        int cnt = 0;
        // Each row shows formatted listen count, duration and creation time; these rows get no
        // click listener.
        for (final AudioRsource rsource : rsourceList) {
            final View item = View.inflate(getActivity(), R.layout.item_album_auditions, null);
            ((TextView) item.findViewById(R.id.txt_fm_title)).setText(rsource.getResourceTitle());
            ((TextView) item.findViewById(R.id.txt_play_num))
                    .setText(StringUtil.getTimesStr(rsource.getListenNumShow()));
            ((TextView) item.findViewById(R.id.txt_fm_length))
                    .setText(TimeUtils.formatDuration(rsource.getAudioDuration()));
            ((TextView) item.findViewById(R.id.txt_update_date)).setText(rsource.getAudioCreateTime());
            playingListLayout.addView(item);
            ++cnt;
            // Example: an album with eight tracks shows rows for the first five and stops.
            if (cnt >= 5) {
                break;
            }
        }
    }

    /**
     * The rating is in tenths of five stars: every 10 is a full star and a remainder of 5 to 9 is
     * a half star.
     */
    private void setRatingStars(int rating) {
        // 评价星数本来应该在0-50之间，保险起见处理一下
        rating = Math.min(Math.max(0, rating), 50);
        starLayout.removeAllViews();
        int fullStarCnt = rating / 10;
        // Example: 37 gives 3 full stars, (37 % 10) / 5 = 1 half star and 1 empty star.
        int halfStarCnt = (rating% 10) / 5;
        // After clamping the three counts always add up to five; 50 gives five full stars and no
        // half star.
        int emptyStarCnt = 5 - fullStarCnt - halfStarCnt;
        if (fullStarCnt > 0) {
            for (int i = 0; i < fullStarCnt; ++i) {
                View star = View.inflate(getActivity(), R.layout.item_fm_evaluation_star, null);
                if (star instanceof ImageView) {
                    ((ImageView) star).setImageResource(R.drawable.ic_star_fill);
                }
                starLayout.addView(star);
            }
        }
        if (halfStarCnt > 0) {
            for (int i = 0; i < halfStarCnt; ++i) {
                View star = View.inflate(getActivity(), R.layout.item_fm_evaluation_star, null);
                if (star instanceof ImageView) {
                    ((ImageView) star).setImageResource(R.drawable.ic_star_half_fill);
                }
                starLayout.addView(star);
            }
        }
        if (emptyStarCnt > 0) {
            for (int i = 0; i < emptyStarCnt; ++i) {
                View star = View.inflate(getActivity(), R.layout.item_fm_evaluation_star, null);
                if (star instanceof ImageView) {
                    ((ImageView) star).setImageResource(R.drawable.ic_star_empty);
                }
                starLayout.addView(star);
            }
        }
    }

    /**
     * Resets all audition icons, then fills the row matching rsource with its data, icon and click
     * handler.
     */
    private void highlightPlaying(AudioRsource rsource, boolean isPlaying) {
        if (null == rsource) {
            return;
        }
        // No auditions means no rows to update.
        int listSize = null == playList ? 0 : playList.size();
        if (listSize <= 0) {
            return;
        }
        final int childCnt = auditionLayout.getChildCount();
        // Returns when rows and list are out of step, for example while showAuditions is still
        // adding rows.
        if (listSize != childCnt) {
            return;
        }
        // 在列表中查找指定节目
        int position = -1;
        // Searches from the end, so with duplicate ids the last match wins; inside showAuditions
        // that is the row just added.
        for (int i = listSize - 1; null != playList && i >= 0 && !playList.isEmpty(); --i) {
            if (playList.get(i).getId().equals(rsource.getId())) {
                position = i;
                break;
            }
        }
        // 在容器中把所有节目的播放状态恢复为可播放
        for (int i = 0; i < childCnt; ++i) {
            View item = auditionLayout.getChildAt(i);
            setPlayStateIcon((ImageView) item.findViewById(R.id.img_fm_play_state), false);
        }
        // 显示指定节目的信息和播放状态
        if (position < 0 || position > listSize) {
            return;
        }
        View item = auditionLayout.getChildAt(position);
        GalleryListRecyclingImageView thumbnail =
                (GalleryListRecyclingImageView) item.findViewById(R.id.img_fm_thumbnail);
        ImageView playState = (ImageView) item.findViewById(R.id.img_fm_play_state);
        TextView title = (TextView) item.findViewById(R.id.txt_playing_title);
        TextView playNumTxt = (TextView) item.findViewById(R.id.txt_play_num);
        TextView lengthTxt = (TextView) item.findViewById(R.id.txt_fm_length);
        TextView updateTxt = (TextView) item.findViewById(R.id.txt_update_date);
        ImageOverlayUtil.setMask(getActivity(), thumbnail);
        thumbnail.setImageUrl(rsource.getAudioThumbnail());
        title.setText(rsource.getResourceTitle());
        lengthTxt.setText(TimeUtils.formatDuration(rsource.getAudioDuration()));
        updateTxt.setText(rsource.getAudioCreateTime());
        // Shows the raw listen value, while the track list passes the same field through
        // StringUtil.getTimesStr.
        playNumTxt.setText(rsource.getListenNumShow());
        setPlayStateIcon(playState, isPlaying);
        // A row gets its click handler the first time it is filled, which happens in
        // showAuditions; later calls replace it with an equivalent one.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                playRsource(rsource);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void setPlayStateIcon(@NonNull ImageView imageView, boolean isPlaying) {
        // The pause drawable marks the playing row and the play drawable marks every other row.
        if (isPlaying) {
            if (AppConfig.isNightMode) {
                imageView.setImageResource(R.drawable.tag_album_state_pause);
            } else {
                imageView.setImageResource(R.drawable.tag_album_state_pause);
            }
        } else {
            if (AppConfig.isNightMode) {
                imageView.setImageResource(R.drawable.tag_album_state_play);
            } else {
                imageView.setImageResource(R.drawable.tag_album_state_play);
            }
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Dispatches only the three views registered in initViews; any other id does nothing.
        switch (view.getId()) {
            case R.id.layout_to_audition:
                scrollToAuditions();
                break;
            case R.id.txt_purchase_all:
                purchaseAll();
                break;
            case R.id.txt_check_all:
                openCheckMore();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 上报试听统计并滚动到试听部分。
     */
    private void scrollToAuditions() {
        // The statistic is sent before scrolling, on every tap.
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.fmtry).builder().runStatistics();
        // Scrolls to the audition block's top offset within its parent.
        scrollView.scrollTo(0, auditionLayout.getTop());
    }

    /**
     * 查看全部节目，用另一个新的页面显示。
     */
    private void openCheckMore() {
        // Only the program id is passed; the new screen loads the rest itself.
        Intent intent = new Intent(getActivity(), FmCheckMoreActivity.class);
        intent.putExtra("fm.program.id", detailItem.getProgramId());
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 打包购买。
     */
    private void purchaseAll() {
        if (null == detailItem) {
            return;
        }
        // Errors and results go to separate listeners.
        FmPayDialogs.PayListeners listeners = new FmPayDialogs.PayListeners();
        listeners.errorListener = new FmPayDialogs.ErrorCallback() {
            @Override
            public void onError(int code) {
                if (!isAdded()) {
                    return;
                }
                // Only code 200 asks the host to reload the album detail; other codes are ignored
                // here.
                if (200 == code) {
                    if (getActivity() instanceof FmAlbumActivity) {
                        ((FmAlbumActivity) getActivity()).loadAlbumDetail();
                    }
                }
            }
        };
        // A successful result reaches onResult, which forwards it to the host.
        listeners.resultListener = this;
        FmPayDialogs.startPurchase(getActivity(), listeners, detailItem, null, true, "");
    }

    /**
     * 点击试听音频，进入播放流程。
     *
     * @param rsource 要播放的音频。
     */
    private void playRsource(@NonNull AudioRsource rsource) {
        // Tapping the audio that is already current sends command 103; any other audition starts a
        // new play request with command 101.
        if (isCurrentlyPlaying(rsource)) {
            Intent intent = AudioPlayService.buildCommandIntent(103);
            getActivity().startService(intent);
        } else {
            // 以试听列表作为播放列表
            detailItem.setRecommendAudioList((ArrayList) playList);
            Intent intent = AudioPlayService.buildCommandIntent(101, detailItem);
            // Tells the service which audition in that list to begin with.
            intent.putExtra("key_play_current_id", rsource.getId());
            intent.putExtra("key_page_ref", StatisticUtil.SpecialPageId.buysift);
            getActivity().startService(intent);
        }
    }

    /**
     * 查询给定的音频是否为当前播放器中的音频。值不为空且ID匹配时返回true。
     *
     * @param rsource 音频。
     * @return 是否为当前播放的音频。
     */
    private boolean isCurrentlyPlaying(@NonNull AudioRsource rsource) {
        // Before the service connects this reports false, so every tap takes the new-request
        // branch.
        if (null == playService || null == playService.getPlayer()) {
            return false;
        }
        AudioRsource playing = playService.getPlayer().getCurrentAudio();
        // An audition without an id never matches the current audio.
        if (TextUtils.isEmpty(rsource.getId())) {
            return false;
        }
        return null != playing && rsource.getId().equals(playing.getId());
    }

    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (null != activity) {
            // Matches the registration made in onCreateView through the same activity.
            activity.unregisterReceiver(playStatusReceiver);
            if(playService != null){
                // Clears the callback before unbinding so the service stops calling back into this
                // fragment.
                playService.setPlayCallback(null);
                activity.unbindService(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Binder or service being null leaves playService unset, and onDestroy will then skip
        // unbinding.
        AudioPlayService.LocalBinder binder = (AudioPlayService.LocalBinder) iBinder;
        if (null == binder || null == binder.getService()) {
            return;
        }
        playService = binder.getService();
        if(playService != null){
            // Registering this fragment as the callback is what routes onPlayConfirmed, onPrevious
            // and onNext here.
            playService.setPlayCallback(this);
        }
        if(playService!=null && playService.getPlayer() != null){
            AudioPlayer player = playService.getPlayer();
            AudioRsource currentRsource = player.getCurrentAudio();
            // Syncs the audition icons with the player at connect time, treating only status 2 as
            // playing.
            boolean playing = player.getPlayStatus() == 2;
            highlightPlaying(currentRsource, playing);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.FmBatchAlbumFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.fragment.FmBatchAlbumFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.tortemex.news2.fragment.FmBatchAlbumFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.FmBatchAlbumFragment");
    }

    @Override
    public void onPlayConfirmed(final String id, final int position) {
        // A detached fragment cannot build the dialog, so a late callback shows nothing.
        if (!isAdded()) {
            return;
        }
        DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.video_dialog_title),
                getString(R.string.video_dialog_play_or_not), getString(R.string.video_dialog_positive),
                getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming sends command 110 carrying the id and position received in
                        // this callback; declining sends 111.
                        Intent intent = AudioPlayService.buildCommandIntent(110);
                        intent.putExtra("DialogId", id);
                        intent.putExtra("DialogPosition", position);
                        getActivity().startService(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = AudioPlayService.buildCommandIntent(111);
                        getActivity().startService(intent);
                    }
                });
    }

    @Override
    public void onPlayConfirmedById(String id) {
    }

    /**
     * Confirming sends 113 and declining sends 111, the same decline command as onPlayConfirmed.
     */
    @Override
    public void onPrevious() {
        // Same attachment guard as onPlayConfirmed, since the dialog needs the activity and string
        // resources.
        if (!isAdded()) {
            return;
        }
        DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.video_dialog_title),
                getString(R.string.video_dialog_play_or_not), getString(R.string.video_dialog_positive),
                getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = AudioPlayService.buildCommandIntent(113);
                        getActivity().startService(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = AudioPlayService.buildCommandIntent(111);
                        getActivity().startService(intent);
                    }
                });
    }

    /**
     * Confirming sends 112 and declining sends 111.
     */
    @Override
    public void onNext() {
        // Same attachment guard; the dialog text is the same as in the other two prompts.
        if (!isAdded()) {
            return;
        }
        DialogHelper.showTwoButtonDialog(getActivity(), getString(R.string.video_dialog_title),
                getString(R.string.video_dialog_play_or_not), getString(R.string.video_dialog_positive),
                getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = AudioPlayService.buildCommandIntent(112);
                        getActivity().startService(intent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = AudioPlayService.buildCommandIntent(111);
                        getActivity().startService(intent);
                    }
                });
    }
}
