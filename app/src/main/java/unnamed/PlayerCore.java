package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The zhizhi audio player: one MediaPlayer that plays the items of a paid album's play list in
 * order. An item plays from its finished download when there is one, else from its (signed) url.
 * States: 0 idle, 1 preparing, 2 playing, 3 paused, 4 the item ended or failed.
 */
public class PlayerCore implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Told of each change of the player (see AudioPlayerManager).
     */
    interface StateListener {
        void onStateChanged(int index, int state, boolean byUser);

        void onItemCompleted(int index);
    }

    private MediaPlayer mediaPlayer;
    private int state = 0;
    private final ArrayList<AudioItem> playList = new ArrayList<>();
    private AlbumDetailInfo albumInfo;
    private int currentIndex = -1;
    private int startPosition = 0;
    private AudioRsource audioResource;
    private StateListener stateListener;

    void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getState() {
        return state;
    }

    /**
     * The playing item as the audio beans of the app describe it (ids, titles, share url, poster,
     * duration), or null before anything was played.
     */
    public AudioRsource getAudioResource() {
        return audioResource;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && (state == 2 || state == 3)) {
            mediaPlayer.seekTo(position);
        }
    }

    List<AudioItem> getPlayList() {
        return playList;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    AudioItem getCurrentItem() {
        return currentIndex >= 0 && currentIndex < playList.size() ? playList.get(currentIndex) : null;
    }

    /**
     * Takes a new play list. The playing item keeps playing when the new list holds it too (it is
     * found by resource id); otherwise the index points at nothing until the next play.
     */
    void setPlayList(List<AudioItem> items, AlbumDetailInfo info) {
        AudioItem current = getCurrentItem();
        playList.clear();
        if (items != null) {
            playList.addAll(items);
        }
        if (info != null) {
            albumInfo = info;
        }
        currentIndex = current == null ? -1 : indexOf(current.getResourceId());
    }

    void appendPlayList(List<AudioItem> items) {
        if (items == null) {
            return;
        }
        for (AudioItem item : items) {
            if (item != null && indexOf(item.getResourceId()) == -1) {
                playList.add(item);
            }
        }
    }

    /**
     * Position of the item whose resource id (or id) is given, -1 when the list lacks it.
     */
    int indexOf(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < playList.size(); i++) {
            AudioItem item = playList.get(i);
            if (id.equals(item.getResourceId()) || id.equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Plays the item at index from position (ms). Returns false when there is no such item or it
     * has nothing to play.
     */
    boolean play(int index, int position) {
        if (index < 0 || index >= playList.size()) {
            return false;
        }
        AudioItem item = playList.get(index);
        String url = item.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        currentIndex = index;
        startPosition = position < 0 ? 0 : position;
        audioResource = toAudioResource(item, albumInfo);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        String localPath = VideoUtils.getDownloadedFilePath(url);
        try {
            mediaPlayer.setDataSource(TextUtils.isEmpty(localPath) ? url : localPath);
            mediaPlayer.prepareAsync();
            setState(1, false);
        } catch (Exception e) {
            IfengLogger.logError("PlayerCore", "play failed: " + e.getMessage());
            setState(4, false);
        }
        return true;
    }

    void pause(boolean byUser) {
        if (mediaPlayer != null && state == 2) {
            mediaPlayer.pause();
            setState(3, byUser);
        }
    }

    void resume() {
        if (mediaPlayer != null && state == 3) {
            mediaPlayer.start();
            setState(2, false);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            startPosition = 0;
        }
        mp.start();
        setState(2, false);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // An error also ends in onCompletion when onError returns false; only the first counts.
        if (state == 4) {
            return;
        }
        setState(4, false);
        if (stateListener != null) {
            stateListener.onItemCompleted(currentIndex);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        IfengLogger.logError("PlayerCore", "media error " + what + "/" + extra);
        setState(4, false);
        return true;
    }

    private void setState(int newState, boolean byUser) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(currentIndex, newState, byUser);
        }
    }

    /**
     * The zhizhi item in the form of the app's audio bean (which is filled from the server's JSON
     * and has no setters for these fields, so it is built the same way).
     */
    static AudioRsource toAudioResource(AudioItem item, AlbumDetailInfo info) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.getId());
        json.addProperty("resourceId", item.getResourceId());
        json.addProperty("programID", item.getProgramId());
        json.addProperty("programName", info != null ? info.getTitle() : item.getAlbumName());
        json.addProperty("title", item.getTitle());
        json.addProperty("resourceTitle", item.getTitle());
        json.addProperty("audioThumbnail", item.getPosterUrl());
        json.addProperty("image", item.getPosterUrl());
        json.addProperty("bigImageUrlStr", item.getPosterUrl());
        json.addProperty("shareUrl", item.getShareUrl());
        json.addProperty("duration", item.getDuration());
        json.addProperty("audioDuration", item.getDuration());
        json.addProperty("createTime", item.getUpdateTime());
        return new Gson().fromJson(json, AudioRsource.class);
    }
}
