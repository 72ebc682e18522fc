/*
 * Wraps one Android MediaPlayer to play a list of audio items from an AudioDetailItem, tracking
 * the selected index and a numeric play status. Callers set the detail. playAudio, playById,
 * playNext or playPrevious then pick an index, resetPlayer reinitialises the player and broadcasts
 * the item info, and playCurrent sets the data source and prepares it asynchronously. onPrepared
 * seeks to any pending start offset and starts playback, and onCompletion reports a statistic and
 * advances to the next item. Status changes go out as broadcasts, listened progress is saved on
 * prepare, pause and stop, and a failure statistic is sent at most once per data source.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.util.StatisticUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AudioPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener{

	/**
	 * Log tag used when onPlayError writes to the error log.
	 */
	private String tag = "AudioMediaPlayer";
	/**
	 * Null means there is no list, so hasNext, hasPrevious and getCurrentAudio report nothing and
	 * reportPlayback saves nothing.
	 */
	private AudioDetailItem audioDetail;
	private MediaPlayer player;
	/**
	 * Index into the recommend audio list. playById can leave it at -1 when there is no detail or
	 * the id is empty.
	 */
	private int position = 0;
	private String referer;
	/** 准备完成后跳转到的播放位置 */
	private int startPosition = 0;
	/** 当前播放状态：0 空闲，1 准备中，2 播放中，3 暂停，4 出错，5 付费节目 */
	private int playStatus = 0;

	/**
	 * Guards reportStatistic("no") so that a failing source is reported once. It is cleared in
	 * playCurrent before each setDataSource.
	 */
	private boolean errorReported = false;

	/**
	 * 重置 MediaPlayer
	 * 
	 * 一定要reset 后调用prepare() 才能播放 否则调用start 方法会进入异常 状态
	 */
	public void resetPlayer(){
		// The first call creates the player. Later calls reset it to idle, which setDataSource
		// requires.
		if(player == null){
			player = new MediaPlayer();
		}else{
			player.reset();
		}
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setLooping(false);
		// Listeners are attached again after every reset, so this object keeps receiving prepared,
		// completion and error callbacks.
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		// 重置后，广播新内容
		broadcastAudioInfo();
	}

	/**
	 * 播放当前选中的音频
	 */
	public void playCurrent(){
		// After stop() has released the player, resetPlayer must run before this method; otherwise
		// an error is reported.
		if (player == null) {
			onPlayError("mMediaPlayer is null");
			return;
		}
		AudioRsource audio = getCurrentAudio();
		// Purchasable items are not played. Status 5 is broadcast instead.
		if(audio != null && audio.couldBePurchased()){
			playStatus = 5;
			broadcastStatus();
		} else if(audio != null){
			String url = audio.getAudioFileResource().getFilePath();
			// A finished download whose file exists is played first. Otherwise the remote URL is
			// signed together with the item duration.
			String playUrl = getDownloadedPath(url);
			if(TextUtils.isEmpty(playUrl)){
				VideoParams videoParams = new VideoParams();
				videoParams.setDuration(audio.getDuration());
				playUrl  = VideoUtils.signUrl(url, videoParams);
			}
			if (TextUtils.isEmpty(url)) {
				onPlayError(audio.getResourceTitle()+"the play url is null");
				return;
			}
			try {
				// Cleared so that a failure of this new source can be reported even if the
				// previous source failed.
				errorReported = false;
				player.setDataSource(playUrl);
				player.prepareAsync();
				// Playback begins only in onPrepared, so status stays 1 until preparation
				// finishes.
				playStatus = 1;
				broadcastStatus();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				onPlayError(e.getMessage());
			} catch (SecurityException e) {
				e.printStackTrace();
				onPlayError(e.getMessage());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				onPlayError(e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				onPlayError(e.getMessage());
			}
		}
	}

	/**
	 * 根据音频id开始播放
	 * 
	 * @param audioId
	 *            音频id
	 */
	public void playAudio(String audioId, int startPosition) {
		// Negative offsets become 0, which means onPrepared does no seek.
		this.startPosition = startPosition < 0 ? 0 : startPosition;
		// An empty id plays the first item. A non-empty id missing from the list also maps to 0
		// through indexOfId, e.g. id "x" in a three-item list.
		if(!TextUtils.isEmpty(audioId)){
			position = indexOfId(audioId);
		}else{
			position = 0;
		}
		resetPlayer();
		playCurrent();
	}

	/**
	 * 根据音频id 选中即将要播放的音频
	 * 
	 * @param audioId
	 */
	public void selectById(String audioId) {
		position = indexOfId(audioId);
		// indexOfId returns -1 only when there is no detail or the id is empty; that case falls
		// back to the first item.
		if(position < 0){
			position = 0;
		}
	}

	public void start() {
		if (player != null) {
			player.start();
			playStatus = 2;
			broadcastStatus();
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
			playStatus = 3;
			// The status is set to 3 first, so reportPlayback reads the player's real position
			// rather than 0.
			reportPlayback();
			broadcastStatus();
		}
	}

    /**
	 * 停止并且清空多媒体内容
	 */
	public void stopAndClear() {
		if (player != null) {
			// Saving runs before the reset, so the listened position is the player's real one.
			reportPlayback();
			// Unlike stop(), this keeps the player object for reuse, and it sends no status
			// broadcast.
			player.reset();
			playStatus = 0;
		}
		// With the list cleared, a later playCurrent finds no current audio and does nothing.
		audioDetail = null;
		position = 0;
		startPosition = 0;
	}	
	
	public void stop() {
		if (player != null) {
			// Progress is saved before release, while the player can still return its position.
			reportPlayback();
			player.stop();
			player.release();
			// A null player turns start, pause and seekTo into no-ops, and playCurrent reports an
			// error until resetPlayer recreates the player.
			player = null;
			playStatus = 0;
			broadcastStatus();
		}
	}

	public void resetStatus() {
		playStatus = 0;
		broadcastStatus();
	}

	/**
	 * 播放下一个
	 */
	public void playNext(boolean isPlayEnd) {
		// Any exception thrown during the skip is swallowed, leaving position and status as they
		// were when it was thrown.
		try {
			if (hasNext()) {
				AudioRsource nextAudio = audioDetail.getRecommendAudioList().get(position + 1);
				// Playback pauses on the current item when the next item can't be played (offline
				// and not downloaded).
				if (isAudioAvailable(nextAudio)) {
					if (player != null) {
						player.reset();
					}
					// The index advances before resetPlayer, so the info broadcast describes the
					// new item.
					position = position + 1;
					resetPlayer();
					playCurrent();
				} else {
					pause();
				}
			} else {
				// At the end of the list, a natural completion stops and releases the player; a
				// manual request does nothing.
				if (isPlayEnd) {
					stop();
				}
			}
		} catch (Exception e) {
		}
	}

	private boolean isAudioAvailable(AudioRsource audio) {
		boolean result = false;
		if (audio != null) {
			// While a network is available, an item counts as playable without its URL being
			// checked.
			if (NetworkUtils.isNetworkConnected()) {
				result = true;
			} else {
				AudioFileItem audioFile = audio.getAudioFileResource();
				if (audioFile != null) {
					// Offline, an item is playable only if a finished download record exists for
					// its file path.
					DownloadInfo downLoadInfo = DownloadManager.getInstance().findDownload(audioFile.getFilePath());
					if (downLoadInfo != null && downLoadInfo.isFinished()) {
						result = true;
					}
				}
			}
		}
		return result;
	}	

	/**
	 * 播放上一个
	 */
	public void playPrevious() {
		try {
			if (hasPrevious()) {
				if (player != null) {
					player.reset();
				}
				// hasPrevious guarantees position > 0, so the decrement stays in range.
				position = position - 1;
				resetPlayer();
				playCurrent();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 根据audioId开始播放
	 * 
	 * @param audioId
	 */
	public void playById(String audioId) {
		try {
			if (player != null) {
				player.reset();
			}
			// A result of -1 makes getCurrentAudio return null, so playCurrent then plays nothing.
			position = indexOfId(audioId);
			resetPlayer();
			playCurrent();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置播放位置
	 * 
	 * @param position
	 */
	public void seekTo(int position) {
		// The parameter shadows the list index field. It is a playback offset in milliseconds.
		if (player != null) {
			player.seekTo(position);
		}
	}

	/**
	 * 是否有下一个
	 * 
	 * @return
	 */
	public boolean hasNext() {
		boolean res = false;
		if (audioDetail != null) {
			ArrayList<AudioRsource> audios = audioDetail.getRecommendAudioList();
			// True only before the last index; e.g. with 3 items, positions 0 and 1 have a next
			// item.
			if (audios != null && !audios.isEmpty() && position < audios.size() - 1) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * 是否有上一个
	 * 
	 * @return
	 */
	public boolean hasPrevious() {
		boolean res = false;
		if (audioDetail != null) {
			ArrayList<AudioRsource> audios = audioDetail.getRecommendAudioList();
			if (audios != null && !audios.isEmpty() && position > 0) {
				res = true;
			}
		}
		return res;
	}

	public void onPlayError(String message) {		
		// Status 4 makes reportPlayback save 0 and reportStatistic report 0 played.
		playStatus = 4;
		broadcastStatus();
		if(!errorReported){
			reportStatistic("no");
			errorReported = true;
		}
		IfengLogger.logError(tag, message);
		SafeToast.showShortToastRes(IfengNewsApp.getInstance(), R.string.media_play_error);
	}
	
	
	public void replay(){
		// Does nothing once stop() has released the player.
		if(player != null){
			player.reset();
			playCurrent();
		}
	}
	
	/**
	 * 获取下载好的音频文件的绝对路径
	 * 
	 * @param url
	 * @return
	 */
	private String getDownloadedPath(String url){
		DownloadInfo downInfo = DownloadManager.getInstance().findDownload(url);
		if (downInfo != null && downInfo.isFinished()) {
			// The stored path is used as a directory and joined with the stored file name.
			File file = new File(downInfo.getFilePath(),downInfo.getFileName());
			if(file.exists() && file.isFile()){
				return file.getAbsolutePath();
			}
		}
		return null;
	}


	public AudioRsource getCurrentAudio() {
		AudioRsource res = null;
		if (audioDetail != null) {
			ArrayList<AudioRsource> audios = audioDetail.getRecommendAudioList();
			if (audios != null && !audios.isEmpty() && position >= 0 && position < audios.size()) {
				res = audios.get(position);
			}
		}
		return res;
	}

	/**
	 * 返回当前音频列表中某个id对象的索引，未找到时返回0，无数据或id为空时返回-1
	 * 
	 * @param audioId
	 * @return
	 */
	public int indexOfId(String audioId) {
		// Returns -1 when there is no detail or the id is empty, 0 when the id is not found or the
		// list is empty, and otherwise the first matching index.
		int result = -1;
		if (audioDetail != null && !TextUtils.isEmpty(audioId)) {
			result = 0;
			ArrayList<AudioRsource> audios = audioDetail.getRecommendAudioList();
			if (audios != null && !audios.isEmpty()) {
				for (int i = 0; i < audios.size(); i++) {
					AudioRsource audio = audios.get(i);
					if (audioId.equals(audio.getId())) {
						result = i;
						break;
					}
				}
			}
		}
		return result;
	}

	public int getCurrentIndex() {
		return position;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	/**
	 * Changes the status without sending a broadcast.
	 */
	public void setPlayStatus(int status){
		this.playStatus = status;
	}

	public MediaPlayer getMediaPlayer(){
		return player;
	}

	public AudioDetailItem getAudioDetail() {
		return audioDetail;
	}

	public void setAudioDetail(AudioDetailItem audioDetail) {
		this.audioDetail = audioDetail;
	}

	public void setReferer(String referer){
		this.referer = referer;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The offset is used once and reset to 0 afterwards, so later preparations start from the
		// beginning.
		if(startPosition > 0){
			seekTo(startPosition);
		}
		// start() sets status 2, so the following save records the actual position.
		start();
		startPosition = 0;
		reportPlayback();
	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onPlayError("onError:what = " + what + " extra = " + extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放结束后 统计一次播放情况
		reportStatistic("yes");
		// Passing true means the end of the list stops the player.
		playNext(true);
	}

	// 保存播放记录
	private void reportPlayback() {
		// Program id "id_cache_audio" marks cached or downloaded content, for which no record is
		// kept.
		if (audioDetail == null || "id_cache_audio".equals(audioDetail.getProgramId())) {
			// 如果缓存或者是下载的播放内容，不保存播放记录
			return;
		}
		ArrayList<AudioRsource> audios = audioDetail.getRecommendAudioList();
		if (audios != null && !audios.isEmpty() && position >= 0 && position < audios.size()) {
			AudioRsource audio = audios.get(position);
			if (audio != null) {
				int playPosition = 0;
				// In the idle, preparing and error states, 0 is saved instead of asking the player
				// for its position.
				if (playStatus == 1 || playStatus == 4 || playStatus == 0) {
					playPosition = 0;
				} else if (player != null) {
					playPosition = player.getCurrentPosition();
				}
				AudioListenedStore.getInstance().saveListened(audioDetail.getProgramId(), audioDetail.getAudioData().getIsPlayingAudioId(), audio.getAudioThumbnail(),
						playPosition, audioDetail.getProgramName(), audioDetail.getProgramInfoDescription(),
						audio.getId(), audio.getResourceTitle(), audio.getAudioPageNo());
			}
		}
	}

	private void broadcastStatus() {
		// Receivers get the status code (0 to 5) and the current list index.
		Intent intent = new Intent("action_player_status_changed_ina");
		Bundle data = new Bundle();
		data.putInt("key_play_status", playStatus);
		data.putInt("key_play_current_position", position);
		intent.putExtras(data);
		IfengNewsApp.getInstance().sendBroadcast(intent);
	}
	
	private void broadcastAudioInfo() {
		// Sent from resetPlayer after the index changes. It carries the current item (possibly
		// null), the column name and the neighbour flags.
		Intent intent = new Intent("action_player_audio_info_ina");
		Bundle data = new Bundle();
		data.putParcelable("key_play_current_audio", getCurrentAudio());
		if(audioDetail != null){
			data.putString("key_play_current_column_name", audioDetail.getProgramName());
		}
		data.putBoolean("key_play_have_next", hasNext());
		data.putBoolean("key_play_have_previous", hasPrevious());
		intent.putExtras(data);
		IfengNewsApp.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * yn is "yes" on completion and "no" on error. The played time is 0 in the error state and
	 * otherwise the current position, passed through formatSeconds.
	 */
	public void reportStatistic(String yn) {
		AudioRsource currentAudio = getCurrentAudio();
		if (currentAudio != null && player != null) {
			int pdur = playStatus == 4 ? 0 : player.getCurrentPosition();
			VStatistic.newVStatistic().addVid(currentAudio.getResourceId())
			.addVdur(currentAudio.getDuration()).addRef(referer)
			.addPdur(StatisticUtil.formatSeconds(pdur)).addYn(yn).start();
		}
	}
}
