/*
 * Wraps a video player in an inflated container placed over a parent layout or a web view, and
 * overlays up to three related-video thumbnails plus a replay button. Callers supply lists keyed
 * by guid through setData, size the player with layoutPlayer, and call showRelatedVideos to show
 * the overlay for one video. Thumbnail clicks send a new VideoInfo to
 * VideoInfoCallback.onVideoInfo, and replay calls onFailure with the captured type.
 * capturePlayback and restorePlayer let the player leave the container and return with its
 * controller and mute state carried over.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoRelation;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.RelativeVideoExposure;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengWebView;
import com.tortemex.news2.widget.VideoDocDetailController;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Map;

/**
 * One instance handles clicks on all three thumbnails and on replay. If either constructor gets a
 * null argument, it returns early and leaves every view field null.
 */
@NBSInstrumented
public class VideoRecommendView implements View.OnClickListener {

    private RelativeLayout recommendContainer;

    private GalleryListRecyclingImageView thumbnail1, thumbnail2, thumbnail3;

    private LinearLayout firstItem;

    private LinearLayout secondItem;

    private LinearLayout thirdItem;

    private TextView title1, title2, title3;

    /**
     * True for the RelativeLayout constructor, false for the web view one.
     */
    private boolean embedded;

    private VideoInfoCallback callback;

    /**
     * Related lists keyed by video guid; currentList is the entry picked in showRelatedVideos and
     * indexed by playRelatedVideo.
     */
    private Map<String, ArrayList<VideoRelation>> videoMap;

    private ArrayList<VideoRelation> currentList;

    /**
     * Set by layoutPlayer; showRelatedVideos refills the items only while this is true, so showing
     * the overlay again reuses the earlier bindings.
     */
    private boolean needsBinding;

    private MediaPlayerFrameLayout playerLayout;

    private ArticleInfo recomInfo;

    private DocUnit docUnit;

    private RelativeLayout container;

    /**
     * Saved by capturePlayback; restorePlayer reinstalls this controller.
     */
    private BaseMediaController mediaController;

    private String videoType = null;


    public VideoRecommendView(RelativeLayout parent, MediaPlayerFrameLayout playerLayout, VideoInfoCallback callback) {
        if (parent == null || playerLayout == null) {
            return;
        }
        embedded = true;
        attachPlayer(parent, playerLayout, callback);
    }

    /**
     * Same setup as attachPlayer, but the container goes into the web view.
     */
    VideoRecommendView(IfengWebView webView, MediaPlayerFrameLayout playerLayout, VideoInfoCallback callback) {
        if (webView == null || playerLayout == null) {
            return;
        }
        embedded = false;
        this.playerLayout = playerLayout;
        this.callback = callback;
        LayoutInflater inflater = LayoutInflater.from(webView.getContext());
        container = (RelativeLayout) inflater.inflate(R.layout.detail_video_layout, webView, false);
        container.addView(this.playerLayout, 0);
        webView.addView(container);
        bindViews();
    }


    /**
     * The parent is used only for layout params, and the container is added explicitly. The player
     * goes in at index 0 so the overlay draws above it, and it must have no parent yet, or addView
     * throws.
     */
    private void attachPlayer(ViewGroup parentView, MediaPlayerFrameLayout playerLayout, VideoInfoCallback callback) {
        this.playerLayout = playerLayout;
        this.callback = callback;
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        container = (RelativeLayout) inflater.inflate(R.layout.detail_video_layout, parentView, false);
        container.addView(this.playerLayout, 0);
        parentView.addView(container);
        bindViews();
    }

    /**
     * Fullscreen pins the container at (0, 0) and ignores the offsets. Hiding the overlay and
     * setting needsBinding makes the next showRelatedVideos rebind the items.
     */
    void layoutPlayer(int offsetX, int offsetY, int width, int height, boolean fullscreen) {
        container.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = width;
        params.height = height;
        container.setLayoutParams(params);
        if (fullscreen) {
            container.setX(0);
            container.setY(0);
        } else {
            container.setX(offsetX);
            container.setY(offsetY);
        }
        hideRecommend();
        needsBinding = true;
        ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        playerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Titles get no listener; only thumbnails and replay route to onClick.
     */
    private void bindViews() {
        //推荐视频容器
        recommendContainer = (RelativeLayout)container.findViewById(R.id.layout_video_recommend);
        // Consuming every touch keeps taps on the overlay from reaching views beneath it.
        recommendContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //推荐视频-1
        firstItem = (LinearLayout)container.findViewById(R.id.recom_video_1);
        //推荐视频-2
        secondItem = (LinearLayout)container.findViewById(R.id.recom_video_2);
        //推荐视频-3
        thirdItem = (LinearLayout)container.findViewById(R.id.recom_video_3);
        //推荐视频-图片-1
        thumbnail1 = (GalleryListRecyclingImageView)container.findViewById(R.id.video_img_1);
        thumbnail2 = (GalleryListRecyclingImageView)container.findViewById(R.id.video_img_2);
        thumbnail3 = (GalleryListRecyclingImageView)container.findViewById(R.id.video_img_3);
        thumbnail1.setOnClickListener(this);
        thumbnail2.setOnClickListener(this);
        thumbnail3.setOnClickListener(this);
        //推荐视频-标题-1
        title1 = (TextView)container.findViewById(R.id.video_title_1);
        //推荐视频-标题-2
        title2 = (TextView)container.findViewById(R.id.video_title_2);
        //推荐视频-标题-3
        title3 = (TextView)container.findViewById(R.id.video_title_3);
        //重播按钮
        container.findViewById(R.id.replay).setOnClickListener(this);
    }

    /**
     * Hides the whole container when no list exists for guid. Otherwise it hides an attached
     * player and shows the overlay; if needsBinding, it fills the slots by position. Null entries
     * leave their slot hidden, e.g. [A, null, C] shows items 1 and 3. Entries past the third log
     * an exposure but get no slot.
     */
    void showRelatedVideos(String guid) {
        if (videoMap == null || videoMap.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        currentList = videoMap.get(guid);
        if (currentList == null || currentList.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        if(isPlayerAttached()){
            playerLayout.setVisibility(View.GONE);
        }
        recommendContainer.setVisibility(View.VISIBLE);
        container.setBackgroundResource(R.color.transparent);
        if (!needsBinding) {
            return;
        }
        firstItem.setVisibility(View.GONE);
        secondItem.setVisibility(View.GONE);
        thirdItem.setVisibility(View.GONE);
        for (int i = 0;i < currentList.size();i++) {
            VideoRelation relation = currentList.get(i);
            if (relation == null) {
                continue;
            }
            if (i == 0) {
                firstItem.setVisibility(View.VISIBLE);
                thumbnail1.setImageUrl(relation.getThumbnail());
                title1.setText(relation.getTitle());
            } else if (i == 1) {
                secondItem.setVisibility(View.VISIBLE);
                thumbnail2.setImageUrl(relation.getThumbnail());
                title2.setText(relation.getTitle());
            }else if(i == 2){
                thirdItem.setVisibility(View.VISIBLE);
                thumbnail3.setImageUrl(relation.getThumbnail());
                title3.setText(relation.getTitle());
            }
            if(recomInfo != null && docUnit != null){
                String docId = relation.getStaticId();
                // Position is 1-based, e.g. the second entry reports "2".
                String position = String.valueOf(i + 1);
                String refvid = recomInfo.getReferrer();
                String channelId = docUnit.getDocumentIdfromMeta();
                String recomToken = recomInfo.getSourceType();
                String simid = recomInfo.getSubtitle();
                RelativeVideoExposure.newRelativeVideoExposure().addDocID(docId).addPosition(position).addRefvid(refvid).addChannelStatistic(channelId).addRecomToken(recomToken)
                        .addSimid(simid).start();
            }
            // Cleared only after a non-null entry, so a list of nulls is rebound next time.
            needsBinding = false;
        }
    }

    /**
     * videoType keeps its earlier value when nothing is playing.
     */
    void capturePlayback() {
        mediaController = playerLayout.getMediaController();
        VideoInfo videoInfo = playerLayout.getPlayingVideoInfo();
        if (videoInfo != null) {
            videoType = videoInfo.getVideoType();
        }
    }

    /**
     * Does nothing if the player is already in the container. A captured controller is reinstalled
     * as video_doc_h5_float; without one, updateController gets null and the captured type. If the
     * old controller and the new one differ in mute state, toggleMute runs once so muting carries
     * over.
     */
    void restorePlayer( int orientation) {
        if (playerLayout == null || container == null) {
            return;
        }
        // The player is removed from its old parent first, since a view that has a parent cannot
        // be added elsewhere.
        ViewGroup parent = (ViewGroup) playerLayout.getParent();
        if (parent == container) {
            return;
        }
        if (parent != null) {
            parent.removeView(playerLayout);
        }
        container.setVisibility(View.VISIBLE);
        container.addView(playerLayout, 0);
        VideoUtils.fitViewHeight(playerLayout, false);
        if (DeviceInfoUtils.isFoldableDevice()) {
            TextViewUtil.adjustLayout(playerLayout);
        }
        BaseMediaController oldController = playerLayout.getMediaController();
        if (mediaController != null) {
            playerLayout.updateController(mediaController, "video_doc_h5_float", true);
            if (mediaController instanceof VideoDocDetailController){
                if (orientation == 1) {
                    ((VideoDocDetailController)mediaController).setStartPauseBtnState(true);
                }else {
                    ((VideoDocDetailController)mediaController).setStartPauseBtnState(false);
                }
            }
        } else {
            playerLayout.updateController(null, videoType, true);
        }
        // Keep mute status
        if (oldController != null) {
            BaseMediaController newController = playerLayout.getMediaController();
            if (newController != null) {
                boolean oldMuted = oldController.isMuted();
                boolean newMuted = newController.isMuted();
                if (oldMuted != newMuted) {
                    newController.toggleMute();
                }
            }
        }
    }

    /**
     * Only stores the references; nothing changes on screen until showRelatedVideos runs.
     */
    void setData(Map<String, ArrayList<VideoRelation>> videoMap, ArticleInfo recomInfo, DocUnit docUnit) {
        this.videoMap = videoMap;
        this.recomInfo = recomInfo;
        this.docUnit = docUnit;
    }

    /**
     * Hides the recommended videos and restores the black background.
     */
    private void hideRecommend() {
        recommendContainer.setVisibility(View.GONE);
        container.setBackgroundResource(R.color.black);
    }

    /**
     * True only while the player is a direct child of this container.
     */
    private boolean isPlayerAttached() {
        return playerLayout != null && container != null && playerLayout.getParent() == container;
    }

    /**
     * Thumbnail ids map to playRelatedVideo's 1-based index; the enter and exit calls bracket the
     * click for instrumentation.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.video_img_1 :
                playRelatedVideo(1);
                break;
            case R.id.video_img_2 :
                playRelatedVideo(2);
                break;
            case R.id.video_img_3 :
                playRelatedVideo(3);
                break;
            case R.id.replay :
                replay();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * To play related videos if exists
     * @param index - the index of the thumbnail clicked
     */
    private void playRelatedVideo(int index) {
        hideRecommend();
        if (currentList != null) {
            if (currentList.get(index - 1) != null) {
                if (callback == null || playerLayout == null) {
                    return;
                }
                VideoRelation relation = currentList.get(index - 1);
                VideoInfo info = new VideoInfo();
                info.setVideoType("video_doc_h5");
                info.setUrl(relation.getMp4Url());
                info.setGuid(relation.getGuid());
                info.setStatisticID(relation.getStaticId());
                info.setTitle(relation.getTitle());
                info.setThumbnail(relation.getThumbnail());
                info.setLength(relation.getDuration());
                callback.onVideoInfo(info);
            }
        }
    }

    /**
     * To replay the current video
     */
    private void replay() {
        // A repeat statistic is recorded only when recomInfo is set; the callback then gets
        // onFailure with videoType, which stays null until capturePlayback saw a playing video.
        hideRecommend();
        if(recomInfo != null){
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.repeat)
                    .addId(recomInfo.getReferrer())
                    .addPty(StatisticUtil.StatisticPageType.article.toString())
                    .addSrc(recomInfo.getDocId())
                    .addRecomToken(recomInfo.getSourceType())
                    .addSimId(recomInfo.getSubtitle())
                    .builder()
                    .runStatistics();
        }
        if (callback != null) {
            callback.onFailure(videoType);
        }
    }

    /**
     * Does nothing when construction returned early.
     */
    void setHidden(boolean hidden) {
        if (container != null) {
            container.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Clears the callback.
     */
    public void clearCallback() {
        // After this, clicks only hide the overlay.
        callback = null;
    }

}
