package com.tortemex.news2.ivideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.widget.BaseMediaController;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.VideoPlayerView;
import unnamed.VideoUtils;
import unnamed.VideoVisibilityListener;

/**
 * The video frame of list items, article videos and the video pages: it plays a list of videos
 * (pre-roll ads, the video itself, related videos) one after the other in a VideoPlayerView
 * that it holds, each with the controller that VideoUtils makes for the video's type. The
 * origin video is the one the frame was set up for; the playing video is the current entry of
 * the list. Positions are remembered in each video's seek time and in the play history, so a
 * video taken up again starts where it stopped.
 */
public class MediaPlayerFrameLayout extends FrameLayout {

    private VideoPlayerView player;
    private BaseMediaController controller;
    private LinkedList<VideoInfo> playList = new LinkedList<>();
    private int playIndex;
    private int position;
    private VideoInfo originVideoInfo;

    private VideoPlayerView.PlayerListener stateListener;
    private BaseMediaController.VideoControllerListener controllerListener;
    private VideoVisibilityListener renderHandlerCallback;

    private boolean isVideoList;
    private boolean complete;
    private boolean pauseCurrentVideo;
    private boolean pausedByPage;
    private boolean prepared;
    private int ratioType;

    public MediaPlayerFrameLayout(Context context) {
        super(context);
    }

    public MediaPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*------------------------------ the videos ------------------------------*/

    public void setOriginVideoInfo(VideoInfo videoInfo) {
        this.originVideoInfo = videoInfo;
    }

    public VideoInfo getOriginVideoInfo() {
        return originVideoInfo;
    }

    /**
     * The entry of the list that plays (or last played); the origin video before a list is
     * given.
     */
    public VideoInfo getPlayingVideoInfo() {
        if (playIndex >= 0 && playIndex < playList.size()) {
            return playList.get(playIndex);
        }
        return originVideoInfo;
    }

    /**
     * Position of the list item that shows this frame (set by the item's renderer when it binds).
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * How a portrait video fills the frame (VideoPlayerView.setRatioType; 4 fills the height).
     */
    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
        if (player != null) {
            player.setRatioType(ratioType);
        }
    }

    /**
     * New details of the playing video (after its detail page loaded); the controller shows them.
     */
    public void updateVideoInfo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        if (playIndex >= 0 && playIndex < playList.size()
                && TextUtils.equals(playList.get(playIndex).getGuid(), videoInfo.getGuid())) {
            videoInfo.setSeekTime(playList.get(playIndex).getSeekTime());
            playList.set(playIndex, videoInfo);
        }
        if (originVideoInfo == null || TextUtils.equals(originVideoInfo.getGuid(), videoInfo.getGuid())) {
            originVideoInfo = videoInfo;
        }
        if (controller != null) {
            controller.setVideoInfo(videoInfo);
        }
    }

    /**
     * Plays the videos in order, from the first.
     */
    public void playVideoList(LinkedList<VideoInfo> videos) {
        playList = videos != null ? videos : new LinkedList<VideoInfo>();
        playIndex = 0;
        complete = false;
        playCurrent();
    }

    /**
     * Plays the videos in order as the list's auto play (not started by a click).
     */
    public void playVideoListAuto(LinkedList videos) {
        if (videos != null) {
            for (Object video : videos) {
                if (video instanceof VideoInfo) {
                    ((VideoInfo) video).setVideoAutoPlay(true);
                }
            }
        }
        playVideoList(castList(videos));
    }

    @SuppressWarnings("unchecked")
    private static LinkedList<VideoInfo> castList(LinkedList videos) {
        return (LinkedList<VideoInfo>) videos;
    }

    public boolean hasNextVideo() {
        return playIndex + 1 < playList.size();
    }

    public void playNextVideo() {
        if (!hasNextVideo()) {
            return;
        }
        saveSeekTime();
        playIndex++;
        playCurrent();
    }

    /**
     * Drops the entries right after the playing one that are ads of its type (skipping all
     * pre-roll ads), so that the next video is the one after them.
     */
    public void removeSameTypeAds() {
        VideoInfo playing = getPlayingVideoInfo();
        if (playing == null || !VideoUtils.isAdType(playing.getVideoType())) {
            return;
        }
        Iterator<VideoInfo> iterator = playList.listIterator(Math.min(playIndex + 1, playList.size()));
        while (iterator.hasNext()) {
            VideoInfo next = iterator.next();
            if (next != null && TextUtils.equals(next.getVideoType(), playing.getVideoType())) {
                iterator.remove();
            } else {
                break;
            }
        }
    }

    private void playCurrent() {
        VideoInfo video = getPlayingVideoInfo();
        if (video == null) {
            return;
        }
        if (player == null) {
            player = new VideoPlayerView(getContext(), this);
            player.setPlayerListener(new StateForwarder());
            player.setRatioType(ratioType);
        } else {
            player.stopPlayer();
        }
        prepared = false;
        BaseMediaController newController = VideoUtils.createController(getContext(), video, true);
        setController(newController != null ? newController : controller, true);
        if (controller != null) {
            controller.setVideoInfo(video);
            controller.showLoading();
        }
        refreshSpeed();
        player.resetAndPrepare(video.getUrl(), VideoUtils.toPlayParams(video));
        if (!pauseCurrentVideo) {
            player.start();
        }
    }

    private void setController(BaseMediaController newController, boolean releaseOld) {
        if (newController != null) {
            newController.setIsVideoList(isVideoList);
            if (controllerListener != null) {
                newController.setOnVideoControllerListener(controllerListener);
            }
        }
        controller = newController;
        if (player != null) {
            player.setMediaController(newController, releaseOld);
        }
    }

    /*------------------------------ controller ------------------------------*/

    public BaseMediaController getMediaController() {
        return player != null ? player.getMediaController() : controller;
    }

    /**
     * Puts a controller on the player: the given one, or (when null) a new one for videoType.
     * releaseOld false keeps the old controller usable, for a caller that puts it back later.
     */
    public void updateController(BaseMediaController newController, String videoType, boolean releaseOld) {
        VideoInfo video = getPlayingVideoInfo();
        if (newController == null && video != null) {
            if (!TextUtils.isEmpty(videoType)) {
                video.setVideoType(videoType);
            }
            newController = VideoUtils.createController(getContext(), video, false);
        }
        setController(newController, releaseOld);
        if (newController != null && video != null) {
            newController.setVideoInfo(video);
        }
    }

    public void setOnControllerListener(BaseMediaController.VideoControllerListener listener) {
        this.controllerListener = listener;
        if (controller != null) {
            controller.setOnVideoControllerListener(listener);
        }
    }

    public void setOnStateChangedListener(VideoPlayerView.PlayerListener listener) {
        this.stateListener = listener;
    }

    /**
     * The item (render handler) that shows this frame: told when a video starts (onActivityResume:
     * it hides its cover) and when the frame stops playing (onActivityPause: the cover again).
     */
    public void setMediaPlayerRenderHandlerCallback(VideoVisibilityListener callback) {
        this.renderHandlerCallback = callback;
    }

    public VideoVisibilityListener getMediaPlayerRenderHandlerCallback() {
        return renderHandlerCallback;
    }

    public void setIsVideoList(boolean isVideoList) {
        this.isVideoList = isVideoList;
        if (controller != null) {
            controller.setIsVideoList(isVideoList);
        }
    }

    /*------------------------------ playback ------------------------------*/

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Paused while a video is loaded (not playing, not ended).
     */
    public boolean isPaused() {
        return player != null && prepared && !complete && !player.isPlaying();
    }

    public void startPlayer() {
        pauseCurrentVideo = false;
        pausedByPage = false;
        if (player == null) {
            playCurrent();
            return;
        }
        player.start();
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Pauses because the page went to the background; startPlayer takes it up again.
     */
    public void inactivePausePlayer() {
        if (isPlaying()) {
            pausedByPage = true;
            player.pause();
        }
    }

    public boolean isPausedByPage() {
        return pausedByPage;
    }

    /**
     * The next video loaded stays paused (true) until startPlayer.
     */
    public void setPauseCurrentVideo(boolean pause) {
        this.pauseCurrentVideo = pause;
    }

    public void retryPlay() {
        if (player != null) {
            player.retryPrepare();
        } else {
            playCurrent();
        }
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * The controller goes back to its stopped look before the frame plays again.
     */
    public void notifyPlaybackEnded() {
        complete = false;
        if (player != null) {
            player.updateControllerState();
        } else if (controller != null) {
            controller.onPlaybackStopped();
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /**
     * The playing position goes into the playing video's seek time.
     */
    public void saveSeekTime() {
        VideoInfo video = getPlayingVideoInfo();
        if (player != null && video != null && prepared) {
            long current = player.getCurrentPosition();
            long duration = player.getDuration();
            video.setSeekTime(complete || (duration > 0 && current >= duration) ? 0 : Math.max(current, 0));
        }
    }

    /**
     * The playing video, with its seek time, goes into the play history, so that it starts where
     * it stopped when it is played again.
     */
    public void saveVideoInfo() {
        saveSeekTime();
        VideoInfo video = getPlayingVideoInfo();
        if (video != null && !VideoUtils.isAdType(video.getVideoType())) {
            VideoUtils.addToHistory(video);
        }
    }

    /**
     * Seeks to where the playing video stopped before: its seek time, or the play history's.
     */
    public void seekToSavedPosition() {
        VideoInfo video = getPlayingVideoInfo();
        if (player == null || video == null) {
            return;
        }
        long seekTime = video.getSeekTime();
        if (seekTime <= 0) {
            VideoInfo saved = VideoUtils.findInHistory(video.getGuid());
            seekTime = saved != null ? saved.getSeekTime() : 0;
        }
        if (seekTime > 0) {
            player.seekTo(seekTime);
        }
    }

    public float getSpeed() {
        return player != null ? player.getSpeed() : -1;
    }

    public void setSpeed(float speed) {
        if (player == null) {
            return;
        }
        player.setSpeed(speed);
        VideoInfo video = getPlayingVideoInfo();
        if (video != null && !TextUtils.isEmpty(video.getGuid())) {
            VideoUtils.putSpeed(video.getGuid(), player.getSpeed());
        }
    }

    /**
     * Applies the speed kept for the playing video, else the speed set for all videos.
     */
    public void refreshSpeed() {
        if (player == null) {
            return;
        }
        VideoInfo video = getPlayingVideoInfo();
        float speed = video != null ? VideoUtils.getSpeed(video.getGuid()) : -1;
        if (speed <= 0) {
            speed = VideoUtils.getVideoSpeed(getContext());
        }
        player.resetSpeed();
        player.setSpeed(speed);
    }

    public boolean isFullScreen() {
        return player != null && player.isFullScreen();
    }

    public boolean exitFullScreen() {
        return player != null && player.exitFullScreen();
    }

    /**
     * Back while the video is full screen brings it back into the page; true when it did.
     */
    public boolean onBackPressed() {
        return exitFullScreen();
    }

    /**
     * Stops the video and gives up the player; its position is kept in the video.
     */
    public void releasePlayer() {
        if (player != null) {
            saveSeekTime();
            player.release();
            player = null;
        }
        controller = null;
        prepared = false;
        pausedByPage = false;
    }

    /**
     * Back to the frame of an item that does not play: no player, no list; the origin video
     * stays.
     */
    public void resetMediaPlayerLayout() {
        releasePlayer();
        playList = new LinkedList<>();
        playIndex = 0;
        complete = false;
        pauseCurrentVideo = false;
    }

    /**
     * Keeps the frame's state up to date and hands the player's events on to the listener.
     */
    private class StateForwarder implements VideoPlayerView.PlayerListener {

        @Override
        public void onPlayerStart() {
            prepared = true;
            complete = false;
            if (pauseCurrentVideo && player != null) {
                player.pause();
            }
            if (renderHandlerCallback != null) {
                renderHandlerCallback.onActivityResume();
            }
            if (stateListener != null) {
                stateListener.onPlayerStart();
            }
        }

        @Override
        public void onPlayerPause() {
            if (stateListener != null) {
                stateListener.onPlayerPause();
            }
        }

        @Override
        public void onPlayerError() {
            prepared = false;
            if (renderHandlerCallback != null) {
                renderHandlerCallback.onActivityPause();
            }
            if (stateListener != null) {
                stateListener.onPlayerError();
            }
        }

        @Override
        public void onPlayerProgress() {
            if (stateListener != null) {
                stateListener.onPlayerProgress();
            }
        }

        @Override
        public void onPlayerEnd() {
            VideoInfo video = getPlayingVideoInfo();
            if (video != null) {
                video.setSeekTime(0);
            }
            if (!hasNextVideo()) {
                complete = true;
                if (renderHandlerCallback != null) {
                    renderHandlerCallback.onActivityPause();
                }
            }
            if (stateListener != null) {
                stateListener.onPlayerEnd();
            }
        }
    }
}
