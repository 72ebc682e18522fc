/*
 * Lays a ViewPager under a collapsible UserHeadView. HeadScrollState is shared state: offsetY runs
 * from 0 (header fully expanded) down to getMinOffset() (fully collapsed), together with the last
 * and current touch points. dispatchTouchEvent records each gesture and sorts it into a touchMode,
 * onInterceptTouchEvent uses that mode to decide whether the pager takes the events from its
 * pages, and onVerticalTouchEvent moves the header, clamps it and snaps it on release. While the
 * header moves, the pages keep a 1px top padding and onDraw shifts the canvas; when the gesture
 * ends fully expanded or collapsed, the padding is set back to the header's bottom.
 */
package com.tortemex.news2.usercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;

import unnamed.BackGestureListener;
import unnamed.HeadLayoutRunnable;
import unnamed.HeadOffsetAnimation;
import unnamed.HeadScrollState;
import unnamed.PagerTopListener;
import unnamed.ScrollTopListener;
import com.tortemex.news2.widget.MiragedLayer;

public class UserCenterViewPager extends ViewPager implements MiragedLayer.VerticalTouchEventListener{
	private HeadScrollState scrollState = new HeadScrollState(this, (byte) 0) ;

	/** 头部View **/
	private UserHeadView headView;
	/**
	 * Three touch modes: NONE until classified, DRAG when the gesture starts on the header or when
	 * getDeltaY() is negative, and HEAD for other vertical moves or when forceDrag is set.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_DRAG = 2;
	private static final int TOUCH_STATE_HEAD = 4;
	/** 触摸状态 （0.无状态、2.头部滑动状态、4.viewpager滑动状态）**/
	private int touchMode = TOUCH_STATE_NONE;
	/** 判定为滑动的最小距离 **/
	private int touchSlop = 5;

	private boolean touchable = true;
	private boolean isTop = true;
	private BackGestureListener backListener;
	private View currentChild;

	private int minFlingVelocity, maxFlingVelocity;
	private boolean forceDrag;
	private boolean headExpanded;
	private ScrollTopListener topListener;
	private VelocityTracker velocityTracker;
	private MotionEvent downEvent;

	/**
	 * These static accessors let other classes reach the pager's private state and methods.
	 */
	public static HeadScrollState getScrollState(UserCenterViewPager pager) {
		return pager.scrollState;
	}

	public static void applyChildrenPadding(UserCenterViewPager pager, int padding) {
		pager.setChildrenPadding(padding);
	}

	public static boolean updateIsTop(UserCenterViewPager pager, boolean isTop) {
		pager.isTop = isTop;
		return isTop;
	}

	public static boolean isHeadExpanded(UserCenterViewPager pager) {
		return pager.headExpanded;
	}

	public static boolean setForceDrag(UserCenterViewPager pager, boolean forceDrag) {
		pager.forceDrag = forceDrag;
		return forceDrag;
	}

	public static UserHeadView getHeadView(UserCenterViewPager pager) {
		return pager.headView;
	}

	public static void refreshHead(UserCenterViewPager pager) {
		pager.updateHeadAndPadding();
	}

	/**
	 * @return the topListener
	 */
	public ScrollTopListener getTopListener() {
		return topListener;
	}
	
	/**
	 * @param topListener the topListener to set
	 */
	public void setTopListener(ScrollTopListener topListener) {
		this.topListener = topListener;
	}

	public void setOnBackListerner(BackGestureListener listerner) {
		this.backListener = listerner;
	}
	public UserCenterViewPager(Context context) {
		super(context);
		init(context);
	}
	public UserCenterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public View getHeadTopView() {
		return headView;
	}

	/**
	 * 初始化控件和数据
	 * 
	 * @param context
	 */
	private void init(Context context) {
			//滚动监听
		topListener = new PagerTopListener(this);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Fling thresholds come from the system configuration and are scaled for screen density.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}


	/**
	 * 设置头部View
	 * 
	 * @param headTopView
	 */
	public void setHeadTopView(UserHeadView headTopView) {
		this.headView = headTopView;
		// Registers this pager as the header's vertical touch listener, so touches on the header
		// also reach onVerticalTouchEvent.
		headTopView.setVerticalTouchEventListener(this);
	}

	// 为ViewPager中的子界面预留出UserHeadView的空间
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(headView!=null){
			// 头部未偏移时记录头部高度
			if(scrollState.offsetY == 0){
				scrollState.headHeight = headView.getMeasuredHeight();
				scrollState.zoomHeight = headView.getZoomHeight();
				this.currentChild = findCurrentChild();
				// 在布局完成后执行
				this.post(new HeadLayoutRunnable(this));
			}
		}
		super.onLayout(changed, l, t, r, b);
	}
	private View findCurrentChild() {
		// Picks the page whose left/right span contains the horizontal center of the visible area;
		// with width 1080 and scrollX 1080, centerX is 1620, so the page spanning 1080..2160 is
		// chosen. If no page matches, it falls back to the previous choice or to the first child.
		int centerX = getScrollX() + getWidth() / 2;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			if (child.getLeft() <= centerX && child.getRight() > centerX) {
				return child;
			}
		}
		return currentChild != null ? currentChild : this.getChildAt(0);
	}
	private void setChildrenPadding(int padding) {
		for (int i = 0; i < this.getChildCount(); i++) {
			this.getChildAt(i).setPadding(0, padding, 0, 0);
		}
	}

	/**
	 * 设置展开或缩进
	 * 
	 * @param headExpanded
	 */
	private void setHeadExpanded(final boolean headExpanded) {
		this.headExpanded  = headExpanded;
		// Animates from the current offset to 0 when expanding or to getMinOffset() when
		// collapsing; the flag is set before the animation starts.
		float tY = headExpanded ? 0 : scrollState.getMinOffset();
		Animation animation = new HeadOffsetAnimation(this, scrollState.offsetY, tY);
		headView.startAnimation(animation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 按头部当前位置平移画布
		canvas.translate(0,scrollState.getHeadBottom()-currentChild.getPaddingTop());
	}
	
	private void updateHeadAndPadding(){
		headView.setOffset(scrollState.offsetY);
		// The title is hidden (alpha 0) only when the header is exactly at its minimum offset, and
		// fully opaque otherwise.
		if(scrollState.getMinOffset() - scrollState.offsetY == 0){
			headView.setTitleAlpha(0);
		}else{
			headView.setTitleAlpha(255);
		}
		invalidate();
		// Padding is set to 1 only when it differs, so repeated move events do not reset the
		// padding of every page again.
		if (currentChild.getPaddingTop() != 1) {
			for (int i = 0; i < this.getChildCount(); i++) {
				this.getChildAt(i).setPadding(0, 1, 0, 0);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When touchable, the header handler runs first and the ViewPager only gets events it
		// declines; false is returned only when both decline.
		if(this.touchable){
			if(this.onVerticalTouchEvent(event) == false){
				if(super.onTouchEvent(event) == false){
					return false;
				}
			}
		}else{
			// When not touchable, only touches below the header bottom reach the ViewPager, and
			// touches on the header are consumed without effect.
			if(scrollState.currentY > scrollState.getHeadBottom()){
				if(super.onTouchEvent(event) == false){
					return false;
				}
			}
		}
		return true;
	}
	/* 上下部分的触摸事件  */
	@Override
	public final boolean onVerticalTouchEvent(MotionEvent event) {
		if(headView == null || this.touchable == false){
			return true;
		}

		// The tracker is created lazily on the first event of a gesture, then recycled and set to
		// null on ACTION_UP.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// 0,0 marks the last point as unset, so the next move starts a new drag and does not
			// jump by the full distance.
			scrollState.lastX=0; scrollState.lastY=0;
			final VelocityTracker velocityTracker = this.velocityTracker;
			// 1000 gives velocities in pixels per second, capped at the system maximum fling
			// speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float xVelocity = velocityTracker.getXVelocity();
			float yVelocity = velocityTracker.getYVelocity();
			//手势检测
			if(Math.abs(xVelocity) > minFlingVelocity){
				if(downEvent != null && this.getCurrentItem() == 1){

					float xDistance = downEvent.getX() - event.getX();
					float yDistance = Math.abs(downEvent.getY() - event.getY());
					// A back swipe on page index 1 needs a move to the left of more than 100px,
					// less than 100px of vertical drift, speed beyond -1000px/s and vertical speed
					// within ±1600px/s; a move from x 500 to x 350 gives xDistance 150.
					if(xDistance > 100 && yDistance < 100 && xVelocity < - 1000 && yVelocity < 1600 && yVelocity > -1600){
						if(backListener != null){
							backListener.onBackGesture();
						}
					}
				}
			}
			this.velocityTracker.recycle();
			this.velocityTracker = null;
			// A header left half-open snaps closed after a DRAG gesture and open after any other
			// mode; a header already at either end is left alone and the event is not consumed.
			if(touchMode == TOUCH_STATE_DRAG){
				//摆动
				if (scrollState.offsetY > scrollState.getMinOffset() && scrollState.offsetY  < 0) {
					this.setHeadExpanded(false);
					return true;
				} else {
					touchMode = TOUCH_STATE_HEAD;
				}
			}else{
				if (scrollState.offsetY > scrollState.getMinOffset() && scrollState.offsetY  < 0) {
					this.setHeadExpanded(true);
					return true;
				}
			}

			return false;
		// 只处理单点触摸更新事件
		case MotionEvent.ACTION_MOVE:
			scrollState.currentX = event.getX(0);
			scrollState.currentY = event.getY(0);
			// The first move after an unset point only records the position and enters DRAG mode.
			if (scrollState.lastX == 0 && scrollState.lastY == 0) {
				scrollState.lastX = scrollState.currentX;
				scrollState.lastY = scrollState.currentY;
				touchMode = TOUCH_STATE_DRAG;
			} else if (touchMode == TOUCH_STATE_DRAG || touchMode == TOUCH_STATE_HEAD) {
				// 更新y坐标值
				scrollState.offsetY += (int)scrollState.getDeltaY();
				if (scrollState.offsetY <= scrollState.getMinOffset()) {
					scrollState.offsetY = scrollState.getMinOffset();
				} else if (scrollState.offsetY >= 0) {
					scrollState.offsetY = 0;
				}
				// The header counts as collapsed past half its travel; with a minimum of -300, an
				// offset of -160 is collapsed and -140 is not.
				headView.setCollapsed((scrollState.offsetY < scrollState.getMinOffset() / 2) ? true : false);
				updateHeadAndPadding();
				scrollState.lastX = scrollState.currentX;
				scrollState.lastY = scrollState.currentY;
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 更新最后一个触摸点
			final int pointerCount = event.getPointerCount();
			// After a finger lifts, tracking continues from the last pointer, so the remaining
			// finger does not cause a jump.
			scrollState.lastX = event.getX(pointerCount - 1);
			scrollState.lastY = event.getY(pointerCount - 1);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			//单点触摸起始，更新上一次触摸点
			scrollState.lastX = event.getX(0);
			scrollState.lastY = event.getY(0);
			break;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		this.scrollState.currentX = ev.getX();
		this.scrollState.currentY = ev.getY();
		if(this.touchable == false){
			return super.dispatchTouchEvent(ev);
		}else{
			// Stops the parent views from intercepting, so vertical drags stay with this pager.
			this.getParent().requestDisallowInterceptTouchEvent(true);
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchMode = TOUCH_STATE_NONE;
					scrollState.lastX = ev.getX();
					scrollState.lastY = ev.getY();
					currentChild = findCurrentChild();
					//记录最后一个down事件（手势检测用）
					if(downEvent != null){
						downEvent.recycle();
		            }
					// A copy is kept because the system reuses the passed event; the earlier copy
					// is recycled first.
					downEvent = MotionEvent.obtain(ev);
					break;
				case MotionEvent.ACTION_UP:
					// 头部完全展开或完全收起时才更新子View的间距
					if(scrollState.offsetY == scrollState.getMinOffset() || scrollState.offsetY == 0){
						setChildrenPadding(scrollState.getHeadBottom());
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// forceDrag turns every move into HEAD mode, even after the mode has been
					// classified.
					if(forceDrag){
						touchMode = TOUCH_STATE_HEAD;
					}
					if (touchMode == TOUCH_STATE_NONE) {
						// A touch at or above the header bottom becomes DRAG at once; lower
						// touches need more than 5px of vertical movement that is larger than the
						// horizontal movement, e.g. dx 3 and dy 8.
						if(scrollState.currentY <= scrollState.getHeadBottom()){
							touchMode = TOUCH_STATE_DRAG;
							break;
						}
						float deltaX = Math.abs(scrollState.currentX - scrollState.lastX);
						float deltaY = Math.abs(scrollState.getDeltaY());
						if (deltaY > touchSlop && deltaY > deltaX) {
							touchMode = (scrollState.getDeltaY() < 0) ? TOUCH_STATE_DRAG
									: TOUCH_STATE_HEAD;
						}
					}
			}
			
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * @param touchable the touchable to set
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(this.touchable == false){
			return super.onInterceptTouchEvent(ev);
		}else{
			switch(ev.getAction()){
				case MotionEvent.ACTION_UP:{
					// The pager takes the release only for a DRAG gesture, so its snap logic can
					// run.
					if(touchMode != TOUCH_STATE_DRAG){
						return false;
					}
					return true;
				}
				case MotionEvent.ACTION_MOVE:{
					if(touchMode == TOUCH_STATE_DRAG){
						// DRAG keeps taking moves until the header reaches its minimum offset,
						// then falls through as HEAD so the page content can scroll.
						if(scrollState.offsetY != scrollState.getMinOffset()){
							return true;
						}
						touchMode = TOUCH_STATE_HEAD;
					}
					if(touchMode == TOUCH_STATE_HEAD){
						boolean headListViewOnTop = false;
						headListViewOnTop = scrollState.offsetY == scrollState.getMinOffset() ? true : false;
						// HEAD mode takes the events back only for a positive delta while the page
						// is at its top and the header is fully collapsed, so pulling down from
						// the top of the list starts to expand the header.
						if(scrollState.getDeltaY() > 0 && this.isTop && headListViewOnTop){
							return true;
						}
					}
				}
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	public void setmIsTop(boolean isTop) {
		this.isTop = isTop;
	}

}
