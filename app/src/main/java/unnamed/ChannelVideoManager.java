/*
 * Runs inline video playback for one channel's list on top of ChannelVideoPlayer and reports to a
 * ChannelVideoListener host. playFromSource and onAutoPlay start an item through playVideoItem,
 * and handlePlay tells the host where the playing view sits before the base player starts. Ending,
 * progress and scroll events decide whether to move to the next video, notify the host, or stop.
 * onPause records whether a video was playing and resets the player, and onResume uses that record
 * to prepare again or pause. The host's item list is used to find the playing index and, on
 * replay, to fill statistics and open the item's page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives inline video playback in a channel list. autoPlayAllowed gates whether playFromSource may start
 * a video; stop, handlePlay and resetView set it, onPauseClick and releasePlayer clear it.
 */
public class ChannelVideoManager extends ChannelVideoPlayer {
    private final String logTag = getClass().getSimpleName();

    /**
     * Also registered with the base player through setListener; onDetach nulls this field, after
     * which this class skips its host calls.
     */
    private ChannelVideoListener callback;

    private boolean autoPlayAllowed = false;

    /**
     * Snapshot taken in onPause; getPlayingIndex also reports -1 unless a video was playing at the
     * last pause.
     */
    private boolean wasPlaying = false;

    /**
     * resetView may turn auto-play on from the start when VideoUtils allows it for this channel.
     */
    public ChannelVideoManager(Context context, Channel channel) {
        super(context, channel);
        resetView();
    }

    public void setCallback(ChannelVideoListener callback) {
        setListener(callback);
        this.callback = callback;
    }

    @Override
    public BaseChannelVideoViewHolder getHolder() {
        return holder;
    }

    @Override
    public void stop() {
        super.stop();
        autoPlayAllowed = true;
    }

    /**
     * Before the base play, the host gets the view's bottom and its top minus half its height; for
     * example, a 400 px view at top 1000 gives y = 800. Auto-play is also turned on here.
     */
    @Override
    protected void handlePlay(BaseChannelVideoViewHolder h) {
        IfengLogger.logDebug(logTag, "handlePlay");
        if (callback != null && h != null) {
            callback.onVideoLayoutChanged(h.itemView.getBottom(), h.itemView.getTop() - h.itemView.getHeight() / 2);
        }
        autoPlayAllowed = true;

        super.handlePlay(h);
    }

    public boolean isAutoPlayAllowed() {
        return autoPlayAllowed;
    }

    /**
     * Only ever sets the flag and never clears it, so a refusal from shouldAutoPlay keeps the
     * previous value.
     */
    public void resetView() {
        // 是否自动播放该视频条目
        if (VideoUtils.shouldAutoPlay(context, channel, null)) {
            autoPlayAllowed = true;
        }
    }

    @Override
    protected void releasePlayer() {
        autoPlayAllowed = false;
        super.releasePlayer();
    }

    private void savePlayingState() {
        wasPlaying = isPlaying();
    }

    /**
     * If a video was playing at the last pause, a preview-autoplay type is reset and prepared
     * again, and any other type is paused. If nothing was playing, the player layout is reset.
     */
    private void restorePlayingState() {
        if (wasPlaying) {
            if (videoInfo != null && VideoUtils.isPreviewAutoPlay(context, videoInfo.getVideoType())) {
                resetPlayer();
                preparePlayer();
            } else {
                pausePlayer();
            }
        } else {
            if (playerLayout != null) {
                playerLayout.resetMediaPlayerLayout();
            }
        }
    }

    /**
     * Empty when no host is attached, so the index search and statistics code find nothing after
     * detach.
     */
    private List<ChannelItemBean> getChannelItemsOrEmpty() {
        return callback != null ? callback.getChannelItems() : new ArrayList<ChannelItemBean>();
    }

    /**
     * With autoPlayAllowed cleared only the "bigimgpreview" source may still start playback;
     * playIfAllowed still checks holder, play state and channel.
     */
    public void playFromSource(BaseChannelVideoViewHolder h, String from) {
        // Both branches set autoPlay and call playIfAllowed; they differ only in what lets them
        // through. For example, after onPauseClick a call from any other source does nothing,
        // while "bigimgpreview" still goes on.
        boolean canAutoPlay = autoPlayAllowed;
        if (canAutoPlay) {
            autoPlay = true;
            playIfAllowed(h, from);
        } else if (!canAutoPlay && "bigimgpreview".equals(from)) {
            autoPlay = true;
            playIfAllowed(h, from);
        }
    }

    /**
     * Any failed check returns silently, leaving autoPlay as the caller set it.
     */
    private void playIfAllowed(BaseChannelVideoViewHolder h, String from) {
        // Auto-play state 3 is "off" (UrlSigner: 1 any network, 2 wifi only, 3 off).
        if (h != null && UrlSigner.getAutoPlayState(context) != 3
                && VideoUtils.shouldAutoPlay(context, channel, from)) {
            playVideoItem(h);
        }
    }

    /**
     * Reports statistics, then plays the layout's own next video if it has one. Otherwise, when
     * VideoUtils allows playing on, the host's onPlayStart is asked to start the next item; a
     * paused layout first gets onBackPressed, and the host call is posted 500 ms later on the
     * calling thread's Handler. With no layout, nothing past the statistics happens.
     */
    @Override
    protected void onPlaybackEnd() {
        reportStatistics(true);
        if (playerLayout != null) {
            if (playerLayout.hasNextVideo()) {
                playerLayout.playNextVideo();
            } else {
                if (VideoUtils.shouldPlayNext(context, channel)) {
                    if (playerLayout.isPaused()) {
                        playerLayout.onBackPressed();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onPlayStart(holder);
                                }
                            }
                        }, 500);
                    } else {
                        if (callback != null) {
                            callback.onPlayStart(holder);
                        }
                    }
                }
            }
        }
    }

    /**
     * After the base update, both host calls apply only to video_list_body videos in the home
     * video channel. With AppConfig.autoPlay on and past the halfway point, for example 31000 ms
     * into 60000 ms, onProgressUpdate gets the original video info. On every progress tick,
     * onPlayRequested gets the holder.
     */
    @Override
    public void onPlayerProgress() {
        super.onPlayerProgress();
        if (AppConfig.autoPlay
                && VideoUtils.isHomeVideoChannel(context, channel)
                && videoInfo != null
                && "video_list_body".equals(videoInfo.getVideoType())
                && playerLayout != null
                && callback != null) {
            long current = playerLayout.getCurrentPosition();
            long duration = playerLayout.getDuration();
            if (current > duration / 2) {
                callback.onProgressUpdate(getOriginVideoInfo(), current, duration);
            }
        }
        if (VideoUtils.isHomeVideoChannel(context, channel)
                && videoInfo != null
                && "video_list_body".equals(videoInfo.getVideoType())
                && holder != null
                && callback != null) {
            callback.onPlayRequested(holder);
        }
    }

    @Override
    public void onPauseClick() {
        IfengLogger.logDebug(logTag, "onPauseClick");
        autoPlayAllowed = false;
    }

    /**
     * autoPlay is cleared after the base completion handling, so the next start must set it again,
     * as playFromSource and onAutoPlay do.
     */
    @Override
    public void onComplete() {
        super.onComplete();
        autoPlay = false;
    }

    /**
     * Records a replay action for the current video, then opens the item's page; recordAction
     * reads videoInfo, so a video must be loaded.
     */
    @Override
    public void onReplay() {
        recordAction(StatisticUtil.StatisticRecordAction.wzbvideo);

        reportPageStatistic();
    }

    @Override
    public void onResume() {
        restorePlayingState();
    }

    /**
     * Pause and resume work as a pair: pause saves isPlaying and resets the player, and resume
     * acts on that saved value.
     */
    @Override
    public void onPause() {
        savePlayingState();
        resetPlayer();
    }

    /**
     * After the base detach the host is dropped, so item lookups return empty and host calls stop.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Returns the first host item whose mp4 link equals the loaded video's URL, skipping items
     * without a link or mp4. It is -1 when nothing matches, no video is loaded, or nothing was
     * playing at the last pause.
     */
    @Override
    public int getPlayingIndex() {
        int index = -1;
        if (videoInfo != null && wasPlaying) {
            for (int i = 0; i < getChannelItemsOrEmpty().size(); i++) {
                if (getChannelItemsOrEmpty().get(i).getLink() != null && !TextUtils.isEmpty(getChannelItemsOrEmpty().get(i).getLink().getMp4())) {
                    if (getChannelItemsOrEmpty().get(i).getLink().getMp4().equals(videoInfo.getUrl())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    @Override
    public void onItemChanged(ChannelItemBean channelItemBean) {
        // Stops playback when the changed item's mp4 or preview URL is the one playing; an item
        // without a link is ignored.
        VideoInfo video = getOriginVideoInfo();
        if (video != null && !TextUtils.isEmpty(video.getUrl()) && channelItemBean.getLink() != null) {
            if (video.getUrl().equals(channelItemBean.getLink().getMp4()) || video.getUrl().equals(channelItemBean.getLink().getPreviewurl())) {
                stopPlayingItem();
            }
        }
    }

    /**
     * When the player is running and either geometry test shows its item scrolled out, the item is
     * stopped. Unless the play was started by onAutoPlay (playAction 2), playback itself is
     * stopped first as well.
     */
    @Override
    public void onScroll(int deltaY) {
        if (playerLayout != null && !playerLayout.isPaused() && (holder.itemView.getBottom() < (holder.itemView.getHeight() - playerLayout.getTop())
                || (deltaY - holder.itemView.getTop()) < playerLayout.getHeight())) {
            if (playAction != 2) {
                stopPlayback();
            }
            stopPlayingItem();
        }
    }

    @Override
    public void onAutoPlay(BaseChannelVideoViewHolder h) {
        // Marks the play as auto-started for onScroll, and starts the item without the flag and
        // setting checks that playFromSource applies.
        playAction = 2;
        autoPlay = true;
        playVideoItem(h);
    }

    /**
     * Fills the item's page statistics and a bundle of video extras, then opens the item through
     * ActivityRouter. It needs a holder, a layout, a non-empty item list and a link, and the
     * layout's position indexes the host list, so it must be in range. rnum keeps the stored
     * value, else the item's statistic position, else the list position; for example, an empty
     * rnum with statistic position -1 at position 4 gives "4". The bundle's rnum is always the
     * list position.
     */
    private void reportPageStatistic() {
        if (holder != null && playerLayout != null) {
            if (getChannelItemsOrEmpty().size() == 0) {
                return;
            }
            int position = playerLayout.getPosition();
            ChannelItemBean channelItemBean = getChannelItemsOrEmpty().get(position);
            channelItemBean.getDocumentId();
            Bundle bundle = new Bundle();
            Extension link = channelItemBean.getLink();
            if (link == null) {
                return;
            }
            PageStatisticBean statisticBean = link.getPageStatisticBean();
            statisticBean.setShowtype(InfoFlowRecorder.getPicMode(channelItemBean));
            statisticBean.setReftype(ChannelItemRenderUtil.mapReferType(channelItemBean.getReftype()));
            statisticBean.setSimid(channelItemBean.getSimId());
            statisticBean.setRecomToken(channelItemBean.getRecomToken());
            statisticBean.setPayload(channelItemBean.getPayload());
            statisticBean.setTag("");
            String rnum = channelItemBean.getLink().getPageStatisticBean().getRnum();
            if (TextUtils.isEmpty(rnum) && TextUtils.isEmpty(rnum)) {
                if (channelItemBean.getStatisticPostion() != -1) {
                    rnum = String.valueOf(channelItemBean.getStatisticPostion());

                } else {
                    rnum = String.valueOf(position);
                }
            }
            statisticBean.setRnum(rnum);
            link.setPhVideo(channelItemBean.getPhvideo());
            SubscribeBean subscribe = channelItemBean.getSubscribe();
            if (null != subscribe) {
                String cateid = subscribe.getCateid();
                if (!TextUtils.isEmpty(cateid)) {
                    cateid = CateIdEncoder.encode(cateid);
                }
                statisticBean.setSrc(cateid);
                bundle.putString("extra.com.ifeng.news2.video.path", cateid);
            }
            bundle.putSerializable("extra.com.ifeng.news2.video.subscribe", subscribe);
            bundle.putSerializable("extra.com.ifeng.news2.video.static_id", channelItemBean.getStaticId());
            bundle.putSerializable("extra.com.ifeng.news2.video.weburl", link.getWeburl());
            bundle.putString("extra.com.ifeng.news2.video.rnum", position + "");
            bundle.putString("extra.com.ifeng.news2.video.type", StatisticUtil.StatisticPageType.video.toString());
            statisticBean.setRef(channel.getId());

            link.setTitle(channelItemBean.getTitle());
            link.setThumbnail(channelItemBean.getThumbnail());
            link.setmCommentURL(channelItemBean.getCommentsUrl());
            link.setDirectToComment(false);
            link.setCommentsAll(channelItemBean.getCommentsall());

            // A link with open type 2 opens as videoimmersion; any other keeps its own type.
            if ("2".equals(link.getOpenType())) {
                link.setType("videoimmersion");
            } else {
                link.setType(link.getType());
            }
            ActivityRouter.openExtensionWithChannelBundle(context, link, 1, channel, bundle);
        }
    }

    /**
     * Logs one action of the given type with the current video's id, the ch page type, and this
     * channel's id.
     */
    private void recordAction(StatisticUtil.StatisticRecordAction type) {
        ActionStatistic.newActionStatistic().addType(type).addId(StatisticUtil.toVideoId(videoInfo.getGuid())).
                addPty(StatisticUtil.StatisticPageType.ch.toString()).addCh(channel.getId()).start();
    }
}
