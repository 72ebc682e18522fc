/*
 * Shifts all child drawing and touch input of this LinearLayout by a vertical offset, and hands
 * vertical drags to an attached pager. setOffsetY stores the offset and invalidates. dispatchDraw
 * then translates the canvas by it, and dispatchTouchEvent moves events back by it so children are
 * hit where they appear. onInterceptTouchEvent claims a gesture once it moves 10 pixels
 * vertically. After that, onTouchEvent forwards it to the LiveAndChatViewPager if set, otherwise
 * to the UserCenterViewPager.
 */
package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.tortemex.news2.usercenter.view.UserCenterViewPager;

public abstract class MiragedLayer extends LinearLayout {

	public MiragedLayer(Context context) {
		super(context);
	}

	public MiragedLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Left and top stay 0; onDraw sets right and bottom on each draw, and onTouchEvent accepts
	 * only events inside this rect.
	 */
	private Rect bounds = new Rect(0, 0, 0, 0);
	/**
	 * Only ever assigned 0 in this class, so setOffsetY also clears any horizontal shift.
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Y of the last down event, the reference point for the 10-pixel drag threshold.
	 */
	private int downY = 0;
	/**
	 * Set once a gesture passes the threshold and kept until the next down, so every later move of
	 * that gesture is intercepted.
	 */
	private boolean dragging;
	protected LiveAndChatViewPager pager;
	protected UserCenterViewPager usercenterPager;


	public void onStateChanged(Boolean started) {
	}


	public final void setOffsetY(int offsetY) {
		boolean dirty = false;
		if (this.offsetX != 0) {
			this.offsetX = 0;
			dirty = true;
		}

		if (offsetY != this.offsetY) {
			this.offsetY = offsetY;
			dirty = true;
		}
		if (dirty) {
			invalidate();
		} 
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.translate(offsetX, offsetY);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Undoes the canvas translation so children receive coordinates matching their
		// untranslated layout.
		event.offsetLocation(-offsetX, -offsetY);
		this.requestFocus();
		return super.dispatchTouchEvent(event);
	}

	public abstract int getZoomHeight();


	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		// Child dirty rects are in untranslated coordinates, so the whole layer is invalidated to
		// cover the shifted area as well.
		invalidate();
		return super.invalidateChildInParent(location, dirty);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable bgDrawable = getBackground();
		/** Background bounds are extended by the current offset */
		bounds.right = getMeasuredWidth() + offsetX;
		bounds.bottom = getMeasuredHeight() + offsetY;
		
		bgDrawable.setBounds(bounds);
		bgDrawable.invalidateSelf();
		super.onDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int y=(int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY=y;
			dragging=false;
			break;
		case MotionEvent.ACTION_MOVE:
			if(dragging){
				return true;
			}
			int detaY=y-downY;
			// A move of 10 pixels up or down from the down position starts a drag; smaller moves
			// stay with the children.
			if(Math.abs(detaY)>=10){
				dragging=true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	/**
	 * Unary minus binds before the shift, so with a measured height of 400 the test reads offsetY
	 * == -100.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		/** Only redraw, without laying out children, when shifted up by a quarter of the height */
		if (offsetY == -getMeasuredHeight()>>2) {
			invalidate();
		} else {
			super.onLayout(changed, l, t, r, b);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Restores the coordinates shifted in dispatchTouchEvent before the drag is forwarded or
		// tested against bounds.
		event.offsetLocation(offsetX, offsetY);
		// During a drag the pager's result is returned; with neither pager set, the event falls
		// through to the bounds test.
		if(dragging){
			if(pager!=null)
			return pager.onVerticalTouchEvent(event);
			else if(usercenterPager!=null)
				return usercenterPager.onVerticalTouchEvent(event);
			
		}

		return bounds.contains((int) event.getX(), (int) event.getY())
				&& super.onTouchEvent(event);
	}

	public void setPager(LiveAndChatViewPager pager) {
		this.pager = pager;
	}


	public void setUsercenterPager(UserCenterViewPager usercenterPager) {
		this.usercenterPager = usercenterPager;
	}
	
}
