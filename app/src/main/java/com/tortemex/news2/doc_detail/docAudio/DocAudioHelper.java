/*
 * Places native audio cards over a web view at given pixel bounds, with one card per audio source,
 * and has every card share one player that is created when first needed. initAudioLayout either
 * moves the existing card for a src or inflates a new one, fills in its texts and wires its play
 * button. Tapping play removes the shared player from every card, adds it to the tapped card and
 * starts playback. stopAudio and destroy both detach the player, and destroy also releases it.
 */
package com.tortemex.news2.doc_detail.docAudio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.IfengWebView;
import com.tortemex.news2.widget.SimpleAudioPlayer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.TopicViewUtils;

/**
 * -------------------------------------------------
 * 文档页音频播放管理器
 * -------------------------------------------------
 */
public class DocAudioHelper implements Serializable{

	private IfengWebView mIfengWebView;
	private SimpleAudioPlayer mAudioPlayer;
	/** key:src */
	private HashMap<String, View> mAudioViewsMap = new HashMap<>();

	public DocAudioHelper(IfengWebView webview) {
		this.mIfengWebView = webview;
	}

	public void initAudioLayout(String commentId, String src, int top, int left, int width, int height, String title, String desc, String time) {
		//activity已经被销毁，直接返回
		if (isWebViewUnavailable()) {
			return;
		}

		// A repeated src only moves its existing card to the new bounds, so each src has at most
		// one card.
		if (mAudioViewsMap != null && mAudioViewsMap.containsKey(src)) {
			setLayoutBounds(top, left, width, height, mAudioViewsMap.get(src));
			return;
		}

		initPlayer();

		//加载音频布局
		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mIfengWebView.getContext())
				.inflate(R.layout.detail_audio_layout, mIfengWebView, false);
		mIfengWebView.addView(layout);

		if (layout.getVisibility() != View.VISIBLE) {
			layout.setVisibility(View.VISIBLE);
		}
		setLayoutBounds(top, left, width, height, layout);

		final ImageView playBtn = layout.findViewById(R.id.detail_audio_play);
		final TextView titleTv = layout.findViewById(R.id.detail_audio_title);
		final TextView descTv = layout.findViewById(R.id.detail_audio_desc);
		final TextView timeTv = layout.findViewById(R.id.detail_audio_time);

		titleTv.setText(title);
		descTv.setText(desc);
		timeTv.setText(time);

		if (mAudioViewsMap == null) {
			return;
		}
		mAudioViewsMap.put(src, layout);

		// The lambda keeps this call's bounds and texts, so bindInfo gets these values even after
		// later calls have moved the card.
		playBtn.setOnClickListener(v -> playAudio(layout, commentId, src, top, left, width, height, title, desc, time, v));

	}

	private void playAudio(RelativeLayout layout, String commentId, String src, int top, int left, int width, int height, String title, String desc, String time, View v) {
		// A view can have only one parent, so the shared player is removed from whichever card
		// held it before it is added here.
		detachPlayerFromViews();
		layout.addView(mAudioPlayer);
		mAudioPlayer.bindInfo(commentId, src, top, left, width, height, title, desc, time);
		mAudioPlayer.play(src);
	}

	private void initPlayer() {
		if (mAudioPlayer == null) {
			mAudioPlayer = new SimpleAudioPlayer(mIfengWebView.getContext());
		}
	}

	private void setLayoutBounds(int top, int left, int width, int height, View layout) {
		//有可能为null
		if (layout == null) {
			return;
		}
		// The cast relies on the web view giving its children AbsoluteLayout params. The height
		// gets 5 extra pixels, so a height of 120 becomes 125.
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) layout.getLayoutParams();
		params.width = width;
		params.height = height + 5;
		params.x = left;
		params.y = top;
		layout.setLayoutParams(params);
	}

	/** 从所有音频布局中移除播放器 */
	private void detachPlayerFromViews() {
		if (mAudioViewsMap != null && mAudioViewsMap.size() >= 1) {
			for (Map.Entry<String, View> entry : mAudioViewsMap.entrySet()) {
				View view = entry.getValue();
				((ViewGroup) view).removeView(mAudioPlayer);
			}
		}
	}

    public void stopAudio() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
		// Playback is stopped first, and then the player view is taken out of the cards.
		detachPlayerFromViews();
    }

    public void destroy() {
		detachPlayerFromViews();
		// The map is cleared only when a player existed, so it stays in place if no card was ever
		// created.
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
			mAudioPlayer = null;
			mAudioViewsMap = null;
		}
	}

    //webview或者activity移除或销毁时 不予执行
	private boolean isWebViewUnavailable() {
		if (mIfengWebView == null) {
			return true;
		}
		Context context = mIfengWebView.getContext();
		// A context that is not an Activity counts as available, and an Activity context counts as
		// available only while TopicViewUtils does not report it as gone.
		if (context != null && (!(context instanceof Activity) || !TopicViewUtils.isActivityGone((Activity) context))) {
			return false;
		} else {
			return true;
		}
	}
}
