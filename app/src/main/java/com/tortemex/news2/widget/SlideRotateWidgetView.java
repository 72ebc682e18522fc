/*
 * Sliding view that transforms the live views directly instead of drawing snapshots, which is why
 * the cache and draw hooks are empty. The center view sits above a black overlay. During a drag,
 * updateRotationAngle rotates the center about the pivot, scales the left view from its top-left
 * corner by the scale factor, and sets the overlay's alpha to the damping factor. On release,
 * startSettleAnimation either jumps straight to a state (fling) or animates rotation, scale and
 * overlay fade.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.RotateAnimatorListener;

public class SlideRotateWidgetView extends BaseSlidingView {
	private DecelerateInterpolator interpolator = null;
	private ImageView overlayView = null;

	/**
	 * Attached to each non-fling rotation animation.
	 */
	Animator.AnimatorListener rotationListener = new RotateAnimatorListener(this);

	public SlideRotateWidgetView(Context context) {
		super(context, OperationType.SlideRotateWidget);
	}

	@Override
	public final void showViews() {
	}

	@Override
	public final void prepareViews() {
		// The overlay and interpolator are created once and reused, so setCenterView can add the
		// overlay right after this call.
		if (overlayView == null) {
			overlayView = new ImageView(getContext());
			overlayView.setBackgroundColor(Color.BLACK);
		}
		if(interpolator == null){
			interpolator = new DecelerateInterpolator();
		}

		overlayView.setVisibility(View.GONE);

		// 设置中心视图的旋转轴心
		centerView.setPivotX(pivotX);
		centerView.setPivotY(pivotY);
	}

	@Override
	public final void startSettleAnimation(float start, float end, long duration, boolean fling) {
		super.startSettleAnimation(start, end, duration, fling);
		if (fling) {
			/*
			 * 快速滑动时不产生动画
			 */
			overlayView.setVisibility(VISIBLE);
			// The overlay takes the current damping alpha and the center jumps to the current
			// angle. Message 200 is posted to the base handler after 800 ms.
			overlayView.setAlpha(dampingFactor);
			centerView.setRotation(rotationAngle);
			handler.sendEmptyMessageDelayed(200, 800);

		} else {
			/*
			 * 手势控制及手指抬起后，要产生缓慢移动的动画来复位，故这里设置了复位的动画及时长
			 */
			ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(centerView,
					"rotation", start, end);
			rotateAnimator.setInterpolator(interpolator);
			rotateAnimator.setDuration(duration);
			rotateAnimator.addListener(rotationListener);
			rotateAnimator.start();

			// The left view grows from the scale factor back to full size over 400 ms, anchored at
			// its top-left corner, while the overlay fades from the damping alpha to 0 over the
			// same time.
			leftView.setPivotX(0);
			leftView.setPivotY(0);

			PropertyValuesHolder pivotXHolder = PropertyValuesHolder.ofFloat("pivotX", 0);
			PropertyValuesHolder pivotYHolder = PropertyValuesHolder.ofFloat("pivotY", 0);
			PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", scaleFactor, 1.0F);
			PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", scaleFactor, 1.0F);
			final ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(leftView, pivotXHolder, pivotYHolder, scaleXHolder, scaleYHolder);
			scaleAnimator.setInterpolator(interpolator);
			scaleAnimator.setDuration(400);
			scaleAnimator.start();

			overlayView.setVisibility(VISIBLE);
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", dampingFactor, 0);
			alphaAnimator.setInterpolator(interpolator);
			alphaAnimator.setDuration(400);
			alphaAnimator.start();
		}
	}

	@Override
	protected final void drawBackLayer(Canvas canvas) {
	}

	@Override
	protected final void drawFrontLayer(Canvas canvas) {
	}

	@Override
	protected final void onAnimationFinished() {
		// Settles from the current angle back to 0 over the base duration, through the animated
		// non-fling path.
		startSettleAnimation(rotationAngle, 0, animDuration, false);
	}

	@Override
	public void setCenterView(View centerView) {
		// Children are rebuilt on each call. prepareViews must run before the overlay is added
		// because it creates the overlay, and the center is added last so it draws above the
		// overlay.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		this.centerView = centerView;
		prepareViews();

		FrameLayout.LayoutParams overlayLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(overlayView, overlayLp);

		/*****************
		 *
		 *   Add CenterView
		 *
		 *****************/
		ViewGroup parent;
		// A view can have only one parent, so the center is first detached from any previous one.
		if ((parent = (ViewGroup) centerView.getParent()) != null)
			parent.removeView(centerView);

		addView(this.centerView);
	}

	@Override
	public final void updateRotationAngle(float x, float y) {
		super.updateRotationAngle(x, y);
		centerView.setAlpha(0.999f);
		centerView.setPivotX(pivotX);
		centerView.setPivotY(pivotY);
		centerView.setRotation(rotationAngle);
		// One drag update drives all three effects: rotation here, then left-view scale and
		// overlay alpha.
		updateScaleFactor(x, y);
		updateDampingFactor(x, y);
	}

	@Override
	protected void getViewCache() {

	}

	@Override
	public final void updateScaleFactor(float x, float y) {
		super.updateScaleFactor(x, y);
		leftView.setPivotX(0);
		leftView.setPivotY(0);
		leftView.setScaleX(scaleFactor);
		leftView.setScaleY(scaleFactor);
	}

	@Override
	public final void settleAfterRelease(float speedX, float speedY) {
		super.settleAfterRelease(speedX, speedY);
	}

	@Override
	public final void updateDampingFactor(float x, float y) {
		super.updateDampingFactor(x, y);
		overlayView.setVisibility(VISIBLE);
		overlayView.setAlpha(dampingFactor);
	}

}
