/*
 * Plays the second half of an X-axis rotation once a first animator ends. It posts to the view,
 * calls the listener to swap the content, and then turns the view from -90 to 10 degrees and back
 * to 0, with each step lasting duration.
 */
package com.tortemex.news2.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;

import unnamed.SimpleAnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class RotateEndAnimatorListener extends SimpleAnimatorListener {
	View view;
	IfengRotateUtil.RotateChangeListener listener;
	long duration;
		@Override
		public void onAnimationEnd(Animator animation) {
			view.post(new Runnable() {

				@Override
				public void run() {
					if(listener != null){
						listener.rotateChange(view);
					}
					AnimatorSet animatorSet = new AnimatorSet();
					Animator anim1 = ObjectAnimator.ofFloat(view, "rotationX", -90f, 10f);
					anim1.setDuration(duration);
					Animator anim2 = ObjectAnimator.ofFloat(view, "rotationX", 10f, 0f);
					anim2.setDuration(duration);
					animatorSet.playSequentially(anim1,anim2);
					animatorSet.start();
				}
			});
		}
	}
