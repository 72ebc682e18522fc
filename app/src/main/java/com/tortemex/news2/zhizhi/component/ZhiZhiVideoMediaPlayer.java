/*
 * Hosts a video player inside a frame and overlays three panels on it: a pay prompt, a
 * replay-or-next panel and an end-of-album panel. Callers hand in a playlist with playList or pick
 * an entry by id with playResource. Both converge on actionListener.play, which loads the current
 * item, checks access and then either starts playback and prefills the next item's preview, or
 * shows the pay prompt. The completion listener picks which end panel to show from the position in
 * the list, and panel clicks route back into the same PlaybackActions methods. The playlist,
 * currentIndex and currentItem fields are the state all of these read and update.
 */
package com.tortemex.news2.zhizhi.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.ivideo.IVideoPlayerStandard;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.zhizhi.ZhiZhiChannelActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.VideoParams;
import unnamed.ScreenUtil;
import unnamed.SafeToast;
import unnamed.UserAccountPrefs;

public class ZhiZhiVideoMediaPlayer extends FrameLayout {


    /**
     * Internal contract behind every panel button; actionListener is its sole implementation.
     */
    interface PlaybackActions {
        void play(String url);

        void replay();

        void playNext();

        void playFirst();

        void openAlbum();

        void buy();

        void login();
    }

    private Context context;
    private IVideoPlayerStandard videoPlayer;
    /**
     * Overlay views; at most one of the three root panels is made visible by the code below, and
     * the two end panels are always hidden before playback starts.
     */
    private View payInfoRoot, payLoginView, completeRoot;
    private ImageView nextThumbnail;
    private TextView nextTitle;
    private View albumCompleteRoot;

    /**
     * Shared position state: currentItem is kept equal to playlist.get(currentIndex) by every
     * method that moves the index.
     */
    private ArrayList<AudioItem> playlist;
    private AudioItem currentItem;
    private int currentIndex;

    private BuyListener buyListener;
    private PlayingListener playingListener;

    /**
     * Passed to login prompts as the reference page; nothing in this class assigns it, so it stays
     * empty unless that changes.
     */
    private String refPage = "";

    /**
     * One-shot flag: checkAccess clears it the first time it fires the buy callback for a
     * logged-in user who has not bought the item.
     */
    private boolean buyViaLogin = false; //是否需要自动购买

    public ZhiZhiVideoMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZhiZhiVideoMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public ZhiZhiVideoMediaPlayer(@NonNull Context context) {
        this(context, null);
    }

    public ZhiZhiVideoMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        int screenWidth = ScreenUtil.getScreenWidth(context);
        LayoutInflater.from(context).inflate(R.layout.layout_zhizhi_video_media_player, this);
        videoPlayer = findViewById(R.id.zhizhi_video);
        payInfoRoot = findViewById(R.id.rl_zhizhi_video_pay_info_root);
        findViewById(R.id.tv_zhizhi_video_payinfo_buy).setOnClickListener(clickListener);
        payLoginView = findViewById(R.id.ll_zhizhi_video_payinfo_login);
        payLoginView.setOnClickListener(clickListener);
        completeRoot = findViewById(R.id.ll_zhizhi_video_single_complete_root);
        nextThumbnail = findViewById(R.id.iv_zhizhi_video_next_single_thumbnail);
        findViewById(R.id.ll_zhizhi_video_single_replay).setOnClickListener(clickListener);
        findViewById(R.id.ll_zhizhi_video_single_next).setOnClickListener(clickListener);
        nextTitle = findViewById(R.id.tv_zhizhi_video_single_next_title);
        // Preview size scales with screen width at a 116:77 ratio with truncating integer
        // division, e.g. a 1080-pixel screen gives 348 by 231, a 360-pixel screen gives exactly
        // 116 by 77.
        int nextWidth = screenWidth * 116 / 360;
        int nextHeight = nextWidth * 77 / 116;
        nextThumbnail.getLayoutParams().width = nextWidth;
        nextThumbnail.getLayoutParams().height = nextHeight;
        nextThumbnail.requestLayout();
        albumCompleteRoot = findViewById(R.id.ll_zhizhi_video_album_complete_root);
        LinearLayout rebackView = findViewById(R.id.ll_zz_video_album_reback_first);
        // Measures the back-to-first button at its natural width so the album button can be given
        // the same width and the two line up.
        measureView(rebackView);
        int rebackWidth = rebackView.getMeasuredWidth();
        LinearLayout albumView = findViewById(R.id.ll_zz_video_album_complete);
        albumView.getLayoutParams().width = rebackWidth;
        albumView.requestLayout();
        rebackView.setOnClickListener(clickListener);
        findViewById(R.id.ll_zhizhi_video_album_complete).setOnClickListener(clickListener);
        // All overlays start hidden; they only appear through checkAccess or the completion
        // listener registered next.
        payInfoRoot.setVisibility(GONE);
        completeRoot.setVisibility(GONE);
        albumCompleteRoot.setVisibility(GONE);
        videoPlayer.setOnCompletionListener(completionListener);
    }

    public void setOnVideoBuyListener(BuyListener buyListener) {
        this.buyListener = buyListener;
    }

    public void setOnVideoPlayingListener(PlayingListener playingListener) {
        this.playingListener = playingListener;
    }

    /**
     * True only while the player is actually playing, not merely prepared.
     */
    public boolean isPlayerReady() {
        if (videoPlayer == null) return false;
        return videoPlayer.isPlaying();
    }

    public void setBuyViaLogin(boolean buyViaLogin) {
        this.buyViaLogin = buyViaLogin;
    }

    /**
     * A null or empty list is ignored and the previous state kept. The index is not range-checked,
     * so an out-of-range value throws from playlist.get. The caller's list is held by reference,
     * not copied.
     */
    public void playList(ArrayList<AudioItem> playList, int currentIndex) {
        if (playList != null && playList.size() > 0) {
            this.playlist = playList;
            this.currentIndex = currentIndex;
            currentItem = playlist.get(currentIndex);
            actionListener.play(currentItem.getVideoUrl());
        }
    }

    /**
     * Linear search for the first entry with a matching resource id; an empty id, no playlist or
     * no match leaves playback unchanged.
     */
    public void playResource(String resourceId) {
        if (!TextUtils.isEmpty(resourceId) && playlist != null && playlist.size() > 0) {
            int index = -1;
            for (int i = 0; i < playlist.size(); i++) {
                if (resourceId.equals(playlist.get(i).getResourceId())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                currentIndex = index;
                currentItem = playlist.get(currentIndex);
                actionListener.play(currentItem.getVideoUrl());
            }
        }
    }

    public void pausePlayback() {
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Dispatches by view id to the matching PlaybackActions method, between the
            // instrumentation enter and exit hooks.
            switch (v.getId()) {
                //鉴权逻辑逻辑
                case R.id.tv_zhizhi_video_payinfo_buy:
                    actionListener.buy();
                    break;
                case R.id.ll_zhizhi_video_payinfo_login:
                    actionListener.login();
                    break;
                case R.id.ll_zhizhi_video_single_replay:
                    actionListener.replay();
                    break;
                case R.id.ll_zhizhi_video_single_next:
                    actionListener.playNext();
                    break;
                case R.id.ll_zz_video_album_reback_first:
                    actionListener.playFirst();
                    break;
                case R.id.ll_zhizhi_video_album_complete:
                    actionListener.openAlbum();
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private IVideoPlayer.OnCompletionListener completionListener = new IVideoPlayer.OnCompletionListener() {
        @Override
        public void onPlayerCompletion(boolean isAutoComplete) {
            // The isAutoComplete flag is not consulted. With three items, finishing index 1 shows
            // the replay-or-next panel and finishing index 2 shows the album panel; without a
            // playlist nothing is shown.
            if (playlist != null && playlist.size() > 0) {
                if (currentIndex < playlist.size() - 1) {
                    payInfoRoot.setVisibility(GONE);
                    completeRoot.setVisibility(VISIBLE);
                    albumCompleteRoot.setVisibility(GONE);
                } else {
                    payInfoRoot.setVisibility(GONE);
                    completeRoot.setVisibility(GONE);
                    albumCompleteRoot.setVisibility(VISIBLE);
                }
            }
        }
    };

    private PlaybackActions actionListener = new PlaybackActions() {
        @Override
        public void play(String url) {
            // Listeners are told about the item before the access check, so locked items are
            // reported as playing too.
            if (playingListener != null) {
                playingListener.onPlaying(currentItem);
            }
            VideoParams playHeaders = new VideoParams();
            // The URL is read from currentItem, not from the argument, so callers must set
            // currentItem before calling play.
            videoPlayer.setVideoUrl(currentItem.getVideoUrl(),
                    playHeaders, 0, "");
            // Falls back to the poster URL when the item has no video poster.
            String thumb = currentItem.getVideoposter();
            if (TextUtils.isEmpty(thumb)) {
                thumb = currentItem.getPosterUrl();
            }
            videoPlayer.thumbView.setImageUrl(thumb);
            videoPlayer.timeText.setText(currentItem.getDuration());
            // checkAccess is not side-effect free: on denial it has already made the pay prompt
            // visible.
            if (checkAccess()) {
                payInfoRoot.setVisibility(GONE);
                completeRoot.setVisibility(GONE);
                albumCompleteRoot.setVisibility(GONE);
                videoPlayer.onPlayClick();

                // Fills the replay-or-next panel with the following item's title and poster ahead
                // of time so it is ready when playback ends; on the last item the panel keeps
                // whatever it held before.
                if (playlist != null && playlist.size() > 0) {
                    if (currentIndex < playlist.size() - 1) {
                        AudioItem next = playlist.get(currentIndex + 1);
                        nextTitle.setText(next.getTitle());
                        ImageLoader.display(
                                new ImageLoadOption.Builder(context, next.getPosterUrl())
                                        .placeholder(R.drawable.fm_default)
                                        .error(R.drawable.fm_default)
                                        .target(nextThumbnail)
                                        .build()
                        );
                    }
                }
            } else {
                // The pay prompt is left as checkAccess set it; only the end panels are hidden
                // here.
                completeRoot.setVisibility(GONE);
                albumCompleteRoot.setVisibility(GONE);
            }
        }

        @Override
        public void replay() {
            // Replays by going through play again, so the access check and preview fill repeat.
            if (currentItem != null) {
                play(currentItem.getVideoUrl());
            }
        }

        @Override
        public void playNext() {
            if (playlist != null && playlist.size() > 0) {
                // Advances only when a next item exists; on the last item a toast is shown and the
                // index stays put.
                if (currentIndex < playlist.size() - 1) {
                    currentIndex++;
                    currentItem = playlist.get(currentIndex);
                    play(currentItem.getVideoUrl());
                } else {
                    SafeToast.show(context, "已经是最后一个视频啦~~");
                }
            }
        }

        @Override
        public void playFirst() {
            // Restarts the album from index 0; called from the back-to-first button on the album
            // panel.
            if (playlist != null && playlist.size() > 0) {
                currentIndex = 0;
                currentItem = playlist.get(currentIndex);
                play(currentItem.getVideoUrl());
            }
        }

        @Override
        public void openAlbum() {
            // Panels are hidden before launching so they are gone when the user comes back.
            payInfoRoot.setVisibility(GONE);
            completeRoot.setVisibility(GONE);
            albumCompleteRoot.setVisibility(GONE);
            if (currentItem != null) {
                // Opens the channel screen for the current item's program with the page reference
                // set to zzvideo; the slide transition applies only when the context is an
                // Activity.
                Intent intent = new Intent(context, ZhiZhiChannelActivity.class);
                intent.putExtra("extra.com.ifeng.news2.page.ref", "zzvideo");
                intent.putExtra("zz.detail.PROGRAM_ID", currentItem.getProgramId());
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        }

        @Override
        public void buy() {
            // Forwards the boolean returned by requireLogin as passAccess when a buy listener is
            // set; without a listener the result is dropped.
            if (IfengBottomToolbar.requireLogin(context, refPage)) {
                if (buyListener != null) {
                    buyListener.onBuyResult(true);
                }
            } else {
                if (buyListener != null) {
                    buyListener.onBuyResult(false);
                }
            }
        }

        @Override
        public void login() {
                // Only prompts login; it does not re-run the access check afterwards, so callers
                // must replay or re-select the item to refresh.
                IfengBottomToolbar.requireLogin(context, refPage);
        }

        // Decision order: no current item or free equal to 0 grants access; isBuy equal to 1
        // grants access; not logged in shows the pay prompt with the login row; logged in but
        // unpaid shows the prompt without it and fires the pending buy callback at most once.
        public boolean checkAccess() {
            if (currentItem != null) {
                if (currentItem.getFree() == 0) { // 免费
                    return true;
                } else {
                    if (currentItem.getIsBuy() == 1) { // 已购买
                        return true;
                    } else if (!isLogin()) { // 未登录
                        payInfoRoot.setVisibility(VISIBLE);
                        payLoginView.setVisibility(VISIBLE);
                        return false;
                    } else { // 其他情况
                        payInfoRoot.setVisibility(VISIBLE);
                        payLoginView.setVisibility(GONE);
                        if (buyViaLogin && buyListener != null) {
                            buyViaLogin = false;
                            buyListener.onBuyResult(true);
                        }
                        return false;
                    }
                }
            } else {
                return true;
            }
        }
    };

    /**
     * Receives the outcome of a buy attempt or of an automatic buy after login.
     */
    public interface BuyListener {
        /**
         * @param passAccess 可以直接播放返回true，否则返回false
         */
        void onBuyResult(boolean passAccess);
    }

    /**
     * Called at the start of every play attempt with the item being loaded.
     */
    public interface PlayingListener {
        void onPlaying(AudioItem item);
    }

    /**
     * Logged in requires both the stored login state and a non-null uid.
     */
    private boolean isLogin() {
        return UserAccountPrefs.getInstanceFor(context).isLoggedIn() && UserAccountPrefs.getInstanceFor(context).getString("uid") != null;
    }

    /**
     * Measures a view before layout: the width spec yields an exact size only for a fixed layout
     * width and is unconstrained for match or wrap, and the height is exact only for a positive
     * layout height, otherwise unconstrained, so wrap-content views report their natural size.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
}
