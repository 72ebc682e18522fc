/*
 * Flips a view in two halves with Rotate3dAnimation so that its content can be swapped while it is
 * edge-on. rotate plays the first half. When that half ends, RotateAnimationListener posts a
 * RotateRunnable, which calls the RotateChangeListener to change the content and then plays the
 * second half back to zero. Both halves last 200 ms and keep their final state.
 */
package com.tortemex.news2.util;

import android.view.View;
import android.view.animation.Animation;

import unnamed.Rotate3dAnimation;

public class IfengRotateUtil {

	static final class RotateAnimationListener implements Animation.AnimationListener{

		private RotateChangeListener listener;
		private View view;
		final long duration;
		private final boolean forward;
		private final boolean applyFill;
		
		private RotateAnimationListener(boolean forward, RotateChangeListener listener, View view, boolean applyFill){
			this.forward = forward;
			this.listener = listener;
			this.view = view;
			this.applyFill = applyFill;
			// Fixed at 200 ms to match the first half's duration set in rotate.
			duration = 200;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting starts the second half on a later pass of the view's message queue, outside
			// this end callback.
			view.post(new RotateRunnable(forward, listener,view,applyFill, duration));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}
	
	static final class RotateRunnable implements Runnable{

		private boolean applyFill = false;

		private long duration = 200;
		private final boolean expanding;

		private RotateChangeListener listener;

		private View view;
		
		public RotateRunnable(boolean expanding, RotateChangeListener listener, View view, boolean applyFill, long duration){
			this.expanding = expanding;
			this.listener = listener;
			this.view = view;
			this.applyFill = applyFill;
			this.duration = duration;
		}

		@Override
		public void run() {
			final float centerX = view.getWidth() / 2.0f;
			final float centerY = view.getHeight() / 2.0f;
			if(listener != null){
				listener.rotateChange(view);
			}
			Rotate3dAnimation rotation = null;	
			// The second half starts on the side opposite to where the first half ended. In the
			// first two constructor arguments, a flip goes from 0 to 90 and then from -90 to 0;
			// otherwise it goes from 0 to -90 and then from 90 to 0.
			if (this.expanding) {
				rotation = new Rotate3dAnimation(-90.0f, 0.0f, centerX, centerY, 0.0f,applyFill);
			} else {
				rotation = new Rotate3dAnimation(90.0f, 0.0f, centerX, centerY, 310.0f,applyFill);
			}
			rotation.setDuration(this.duration);
			rotation.setFillAfter(true);
			view.startAnimation(rotation);
		}
		
	}
	
	public interface RotateChangeListener{
		public void rotateChange(View listView);
	}
	
	
	public static void rotate(RotateChangeListener listener, final View listView,boolean isFlip,boolean applyFill){
		// rotate around the view's center
		final float centerX = listView.getWidth() / 2.0f;
		// For a 300 by 200 view, the center is (150, 100).
		final float centerY = listView.getHeight() / 2.0f;
		Rotate3dAnimation rotation = null;	
		if (isFlip) {
			rotation = new Rotate3dAnimation(0.0f, 90.0f, centerX, centerY, 310.0f,applyFill);
		} else {
			rotation = new Rotate3dAnimation(0.0f, -90.0f, centerX, centerY, 310.0f,applyFill);
		}
		rotation.setDuration(200);
		rotation.setFillAfter(true);
		rotation.setAnimationListener(new RotateAnimationListener(isFlip,listener,listView,applyFill));
		listView.startAnimation(rotation);
	}
	
}
