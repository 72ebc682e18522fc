/*
 * A two-child banner that, after a delay, scrolls itself up by the height of its first child over
 * 300 ms with an accelerating curve. This hides the first child and pulls the second child into
 * view.
 */
package com.tortemex.news2.photo_text_live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 大咖直播间广告栏，当显示后向上滑动护动
 */
public class LiveAdBannerView extends LinearLayout {

	public LiveAdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measures child 1 again with this layout's own measure specs, so its size does not depend
		// on the space left after child 0.
		View contentView = getChildAt(1);
		measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
	}

	private Handler scrollHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The scroll distance is read when the message arrives, so the measure pass must
				// already have run by then.
				int cHeigh = getChildAt(0).getMeasuredHeight();
				ValueAnimator animator = ValueAnimator.ofInt(0, cHeigh);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int y = (Integer) animation.getAnimatedValue();
						scrollTo(0, y);
					}
				});
				animator.setInterpolator(new AccelerateInterpolator());
				animator.setDuration(300);
				animator.start();
			}
		}
	};

	/**
	 * 动画滑动
     */
	public void animateScroll(int delayMills) {
		// Posts message 0 on the handler's looper. The scroll starts after delayMills
		// milliseconds.
		scrollHandler.sendEmptyMessageDelayed(0, delayMills);
	}
}
