/*
 * Declares the playback controls a video view exposes: play, prepare, pause, stop and seek, plus
 * queries for position, duration, state and buffer percent.
 */
package com.tortemex.news2.plutus.android.view;

public interface VideoPlayerController {
	void play();
	void prepareAsync();
	void pause();
	void stop();
	void seekTo(int position);
	int getCurrentPosition();
	int getDuration();
	boolean isPlaying();
	boolean isPause();
	boolean isStop();
	boolean isPrepred();
	void playNext(String url);
	boolean isComplete();
	int getBufferPercent();
}
