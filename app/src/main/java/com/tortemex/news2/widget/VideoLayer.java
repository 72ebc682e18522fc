/*
 * Slides this layer vertically within its height. scrollerTop holds an offset from 0 down to minus
 * the height left over after the icon bar and header, and scrollTo applies its negation.
 * animateScroll and stopAndScrollTo act only when scrolling is enabled, and first notify the
 * activity held in callback. The animated path starts a VideoLayerScrollAnimation only when no
 * animation is already attached.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.VideoDetailNewActivity;

import unnamed.VideoLayerAnimationListener;
import unnamed.VideoLayerCallback;
import unnamed.VideoLayerConfig;
import unnamed.VideoLayerHeaderClickListener;
import unnamed.VideoLayerScrollAnimation;

public class VideoLayer extends LinearLayout {
	private boolean scrollable = false;
	public VideoLayerCallback callback;
	private int scrollerTop = 0;
	private View headerView;

	public static View getHeaderView(VideoLayer layer) {
		return layer.headerView;
	}

	public VideoLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundColor(Color.TRANSPARENT);
		}
		inflate(context, R.layout.video_layer, this);
		headerView = findViewById(R.id.video_layer_header);
		headerView.setOnClickListener(new VideoLayerHeaderClickListener(this));
	}
	
	public void animateScroll(int counter) {
		// callback must be a VideoDetailNewActivity here, or the cast throws.
		if (scrollable) {
			((VideoDetailNewActivity) callback).onVideoLayerScroll();
			
			int dur = 300;
			
			animateScrollTo(counter, dur);
		}
	}

	public void animateScrollTo(final int offset, int dur) {
		Animation oldAnim = getAnimation();
		// A target of 0 hands INVISIBLE to the end listener, and any other offset hands VISIBLE. A
		// call while an animation is attached is ignored.
		final int visibility = (offset == 0 ? INVISIBLE : VISIBLE);
		if (oldAnim == null) {
			VideoLayerScrollAnimation renew = new VideoLayerScrollAnimation(this, getScrollerTop(), offset, dur);
			renew.setAnimationListener(new VideoLayerAnimationListener(this, visibility));
			startAnimation(renew);
		}	
	}
	
	public int getZoomHeight() {
		return findViewById(R.id.video_icon_bar).getMeasuredHeight() + findViewById(R.id.video_layer_header).getMeasuredHeight();
	}
	
	public void stopAndScrollTo(int off) {
		if (scrollable) {
			((VideoDetailNewActivity) callback).onVideoLayerScroll();
			Animation anim = getAnimation();
			// The running animation is cancelled and detached so the jump below is not overridden.
			if (anim != null) {
				anim.cancel();
				setAnimation(null);
			}
			
			setScrollPosition(off);
		}
	}

	public void setScrollPosition(int off) {
		if (off != scrollerTop) {
			// The offset is clamped to between -(height − zoom height) and 0. For example, height
			// 800 and zoom height 200 give a range of -600 to 0, so -900 becomes -600 and the view
			// scrolls to y 600.
			scrollerTop = Math.min(0, Math.max(-(getHeight() - getZoomHeight()), off));
			scrollTo(0, -scrollerTop);
		}
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		// The flag keeps its current value, false by default, while VideoLayerConfig reports
		// scrolling disabled.
		if (!VideoLayerConfig.isScrollDisabled()) {
			this.scrollable = scrollable;
		}
	}

	public int getScrollerTop() {
		return scrollerTop;
	}

	public void setScrollerTop(int scrollerTop) {
		this.scrollerTop = scrollerTop;
	}
	
	public void setCallback(VideoLayerCallback callback) {
		this.callback = callback;
	}
}
