/*
 * Turns a ListView into a strip whose visible area, visibleRect, is dragged between a collapsed
 * height and the full view height. The collapsed height, shrinkedRect, is taken from the middle
 * row on first layout. onTouchEvent moves visibleRect.bottom during drags. On release it animates
 * it with PerchAnimation, or, once fully open, clears active so the list scrolls normally.
 * dispatchDraw clips to visibleRect, shifts the rows and scales each by its distance from the
 * middle of the area above the bottom band, then paints the shade, foreground and indicator
 * drawables.
 */
package com.tortemex.news2.sport_live_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;

import unnamed.PerchAdapter;
import unnamed.PerchAnimation;
import unnamed.PerchHandler;

import android.graphics.Point;
public class ChannelPerchView extends ListView {
    private Drawable backgroundDrawable;
    private PerchAdapter wrapperAdapter;
    /**
     * Passed to animateTo: true targets shrinkedRect.bottom, false the full measured height.
     */
    private boolean expanded;
    private Drawable foregroundDrawable;
    /**
     * Height of the bottom band used for foreground placement, the tap band and row scaling;
     * defaults to the middle row's height and counts as 0 while there is no foreground drawable.
     */
    private int scaleValidHeight;
    private Drawable shadeDrawable;
    private int bottomMargin;
    private int leftMargin;
    private Paint linePaint;
    private Drawable indicatorDrawable;
    /**
     * While true, drags resize visibleRect; it is cleared when a drag is released fully open,
     * after which touches get normal ListView handling.
     */
    private boolean active = true;
    /**
     * Area actually painted and touchable; its bottom is 0 until first layout, and nothing is
     * drawn while it is 0.
     */
    private Rect visibleRect = new Rect();
    /**
     * Collapsed area, set once from the middle child and made one pixel taller than that child.
     */
    private Rect shrinkedRect = new Rect();
    private ChannelPerchView.EventPoint eventPoint = new ChannelPerchView.EventPoint(this, (byte)0);
    /**
     * Movement in pixels up to which a gesture still counts as a tap; read through
     * eventPoint.view.
     */
    int touchSlop = 6;
    private int animDuration = 500;
    private Handler handler = null;
    /**
     * Fill color used by onDraw when no background drawable is set.
     */
    private int cacheColor = -1;
    /**
     * Placement mode for the foreground drawable in layoutDrawable; at 0 the given margins are
     * used as they are.
     */
    private int gravity = 0;

    public ChannelPerchView(Context context) {
        super(context);
        this.init();
    }

    public ChannelPerchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public static Rect getVisibleRect(ChannelPerchView view) {
        return view.visibleRect;
    }

    /**
     * Sets bounds at intrinsic size from (x, y), replacing coordinates by mode: 1 centers
     * horizontally, 5 aligns right, 16 centers vertically inside the bottom band, 17 does both, 80
     * aligns to the bottom, 119 fills the whole view, and any other value keeps x and y. Null
     * drawables are skipped.
     */
    private void layoutDrawable(Drawable drawable, int gravity, int x, int y) {
        if(drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            switch(gravity) {
                case 1:
                    x = (this.getMeasuredWidth() - drawable.getIntrinsicWidth()) / 2;
                    break;
                case 5:
                    x = this.getMeasuredWidth() - drawable.getIntrinsicWidth();
                    break;
                case 16:
                    y = this.getMeasuredHeight() - this.getScaleValidHeight() + (this.getScaleValidHeight() - drawable.getIntrinsicHeight()) / 2;
                    break;
                case 17:
                    x = (this.getMeasuredWidth() - drawable.getIntrinsicWidth()) / 2;
                    y = this.getMeasuredHeight() - this.getScaleValidHeight() + (this.getScaleValidHeight() - drawable.getIntrinsicHeight()) / 2;
                    break;
                case 80:
                    y = this.getMeasuredHeight() - drawable.getIntrinsicHeight();
                    break;
                case 119:
                    width = this.getMeasuredWidth();
                    height = this.getMeasuredHeight();
            }

            drawable.setBounds(new Rect(x, y, width + x, height + y));
        }

    }

    /**
     * Animates from the current visible bottom to the collapsed bottom when true, or to the full
     * height when false, using animDuration.
     */
    private void animateTo(boolean expand) {
        this.startAnimation(new PerchAnimation(this, (float)this.visibleRect.bottom, expand?(float)this.shrinkedRect.bottom:(float)this.getMeasuredHeight(), this.animDuration));
    }

    public static boolean setActive(ChannelPerchView view, boolean active) {
        return view.active = active;
    }

    public static boolean isExpanded(ChannelPerchView view) {
        return view.expanded;
    }

    public static boolean isActive(ChannelPerchView view) {
        return view.active;
    }

    /**
     * Removes dividers, the selector and the view's own background, since backgrounds are painted
     * in onDraw only within visibleRect.
     */
    private void init() {
        ColorDrawable emptyDrawable = new ColorDrawable(0);
        this.setDividerHeight(0);
        this.setSelector(emptyDrawable);
        this.handler = new PerchHandler(this, this.getContext().getMainLooper());
        super.setBackgroundDrawable(emptyDrawable);
        this.setVerticalFadingEdgeEnabled(false);
        this.setCacheColorHint(0);
        this.linePaint = new Paint(1);
        this.linePaint.setColor(-256);
        this.indicatorDrawable = this.getResources().getDrawable(2130837732);
    }

    /**
     * If the finger moved up by more than touchSlop, scrolls by the first child's bottom so the
     * next row reaches the top; otherwise realigns the first visible row.
     */
    private void snapToEdge() {
        if(this.eventPoint.y - this.eventPoint.startY < -this.eventPoint.view.touchSlop) {
            this.smoothScrollBy(this.getChildAt(0).getBottom(), 300);
        } else {
            this.smoothScrollToPosition(this.getFirstVisiblePosition());
        }

    }

    private int getScaleValidHeight() {
        return this.foregroundDrawable == null?0:this.scaleValidHeight;
    }

    /**
     * Advances by one row. The delayed message is queued only when none is pending and the strip
     * sits exactly at its collapsed height. This also runs after every layout that has children.
     */
    public final void autoScroll() {
        if(this.getChildCount() != 0) {
            this.smoothScrollBy(this.getChildAt(0).getBottom(), 300);
            if(!this.handler.hasMessages(0) && this.visibleRect.bottom == this.shrinkedRect.bottom) {
                this.handler.sendEmptyMessageDelayed(0, 3000L);
            }
        }

    }

    /**
     * Acts only when inactive and the point lies outside visibleRect; returns whether it started
     * an animation toward the collapsed bottom.
     */
    public final boolean tryExpand(int x, int y) {
        boolean expanded = !this.active && !this.containsPoint(x, y);
        if(expanded) {
            this.expanded = true;
            this.active = true;
            this.animateTo(this.expanded);
        }

        return expanded;
    }

    /**
     * True strictly between 0 and the collapsed bottom, e.g. 50 with a collapsed bottom of 120.
     */
    public final boolean isPartiallyVisible() {
        return this.visibleRect.bottom < this.shrinkedRect.bottom && this.visibleRect.bottom > 0;
    }

    public final boolean containsPoint(int x, int y) {
        return this.visibleRect.contains(x, y);
    }

    public final boolean isShrinked() {
        return this.visibleRect.bottom < this.shrinkedRect.bottom;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(this.visibleRect.bottom != 0) {
            int bottom = Math.max(this.visibleRect.bottom, this.shrinkedRect.bottom);
            // With height 600, band 100 and bottom 200: 100*200/600 = 33, 200-33 = 167,
            // (500-167)/2 = 166, so the content shifts up 166 pixels; a larger bottom gives a
            // smaller shift.
            int offset = (this.getMeasuredHeight() - this.getScaleValidHeight() - (bottom - this.getScaleValidHeight() * bottom / this.getMeasuredHeight())) / 2;
            canvas.clipRect(this.visibleRect);
            canvas.translate(0.0F, (float)(-offset));
            int validHeight;
            int i;
            PerchItem child;
            double scale;
            double ratio;
            if(this.getChildCount() > 0) {
                validHeight = this.getMeasuredHeight() - this.getScaleValidHeight();

                for(i = 0; i < this.getChildCount(); ++i) {
                    child = (PerchItem)this.getChildAt(i);
                    int childPosition = child.getTop() + child.getMeasuredHeight() / 2;
                    double transition = childPosition < validHeight / 2?(double)(childPosition * 100 / (validHeight / 2)) / 100.0D:(childPosition > validHeight / 2?(double)((validHeight - childPosition) * 100 / (validHeight / 2)) / 100.0D:1.0D);
                    // Transition is 1 at the middle of the area above the band and falls linearly
                    // to 0 at either edge, truncated to whole percent; outside the area it goes
                    // negative and is clamped to 0. scale = sqrt(1 - (1 - t)^2): with validHeight
                    // 500, a row centred at 125 gives t 0.5 and scale about 0.87, at 250 scale is
                    // 1, and at 0 it is 0.
                    ratio = 1.0D - Math.max(0.0D, transition);
                    scale = 1.0D - ratio * ratio;
                    scale = Math.sqrt(scale);
                    child.setScale((float)scale, (float)scale);
                }
            }

            // Rows are drawn first so the shade, foreground and indicator appear on top.
            super.dispatchDraw(canvas);
            if(this.shadeDrawable != null) {
                this.shadeDrawable.draw(canvas);
            }

            if(this.foregroundDrawable != null) {
                this.foregroundDrawable.draw(canvas);
            }

            // After the canvas translation, y = offset is the top of the unshifted view, so the
            // indicator sits at the top right.
            this.layoutDrawable(this.indicatorDrawable, 5, 0, offset);
            this.indicatorDrawable.draw(canvas);
        }

    }

    @Override
    public ListAdapter getAdapter() {
        // Returns the caller's adapter, not the PerchAdapter wrapper given to the ListView.
        return this.wrapperAdapter != null?this.wrapperAdapter.getWrappedAdapter():null;
    }

    @Override
    public Object getItemAtPosition(int position) {
        // Maps list positions into the wrapped adapter's range: with 5 items, position 12 reads
        // item 2.
        return super.getItemAtPosition(position % this.getAdapter().getCount());
    }

    public int getShrinkedBottom() {
        return this.shrinkedRect.bottom;
    }

    public int getVisibleBottom() {
        return this.visibleRect.bottom;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates what onDetachedFromWindow released; the background, foreground and shade
        // drawables are not restored and must be set again.
        if(this.handler == null) {
            this.handler = new PerchHandler(this, this.getContext().getMainLooper());
        }

        if(this.indicatorDrawable == null) {
            this.indicatorDrawable = this.getResources().getDrawable(2130837732);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops drawable callbacks so they no longer refer to this view.
        if(this.backgroundDrawable != null) {
            this.backgroundDrawable.setCallback(null);
            this.backgroundDrawable = null;
        }

        if(this.foregroundDrawable != null) {
            this.foregroundDrawable.setCallback(null);
            this.foregroundDrawable = null;
        }

        if(this.shadeDrawable != null) {
            this.shadeDrawable.setCallback(null);
            this.shadeDrawable = null;
        }

        if(this.indicatorDrawable != null) {
            this.indicatorDrawable.setCallback(null);
            this.indicatorDrawable = null;
        }

        // The pending auto-scroll message is removed before the handler is dropped.
        if(this.handler.hasMessages(0)) {
            this.handler.removeMessages(0);
        }

        this.handler = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable the color fill is clipped to visibleRect; the line at the collapsed
        // bottom is drawn only while the strip rests exactly there.
        if(this.visibleRect.bottom != 0) {
            if(this.backgroundDrawable == null) {
                canvas.clipRect(this.visibleRect);
                canvas.drawColor(this.cacheColor);
            } else {
                this.backgroundDrawable.setBounds(this.visibleRect);
                this.backgroundDrawable.draw(canvas);
            }

            if(this.visibleRect.bottom == this.shrinkedRect.bottom) {
                canvas.drawLine(0.0F, (float)this.shrinkedRect.bottom, (float)this.getMeasuredWidth(), (float)this.shrinkedRect.bottom, this.linePaint);
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(this.getChildCount() != 0) {
            // Runs only while shrinkedRect is still empty. With 5 children, the row at index 2
            // defines it, and scaleValidHeight defaults to that row's drawing-rect bottom unless
            // already set.
            if(this.shrinkedRect.bottom == 0) {
                View view = this.getChildAt((this.getChildCount() - 1) / 2);
                view.getDrawingRect(this.shrinkedRect);
                if(this.scaleValidHeight == 0) {
                    this.scaleValidHeight = this.shrinkedRect.bottom;
                }

                this.shrinkedRect.bottom += 1;
                // visibleRect starts as a copy, so the strip first shows at its collapsed size.
                this.visibleRect = new Rect(this.shrinkedRect);
            }

            // The shade covers the whole view; the foreground is offset by the margins from the
            // top of the bottom band.
            this.layoutDrawable(this.shadeDrawable, 119, 0, 0);
            this.layoutDrawable(this.foregroundDrawable, this.gravity, this.leftMargin, this.bottomMargin + this.getMeasuredHeight() - this.getScaleValidHeight());
            this.autoScroll();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions are masked to the low byte so pointer index bits don't affect the switch: 0 is
        // down, 1 is up, 2 is move.
        this.eventPoint.x = (int)event.getX();
        this.eventPoint.y = (int)event.getY();
        switch(event.getAction() & 255) {
            case 0:
                this.eventPoint.startY = this.eventPoint.lastY = this.eventPoint.y;
                // A down outside visibleRect returns false, so the rest of that gesture is not
                // delivered here.
                if(!this.visibleRect.contains(this.eventPoint.x, this.eventPoint.y)) {
                    return false;
                }

                // Touching the active strip cancels the pending auto-scroll message and records a
                // statistic.
                if(this.active) {
                    this.handler.removeMessages(0);
                    this.getContext();
                    StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.action, "$type=" + StatisticUtil.StatisticPageType.tfc);
                }

                return super.onTouchEvent(event);
            case 1:
                // Band of scaleValidHeight pixels at the bottom of the view; a tap there animates
                // toward the collapsed bottom and sets active, whatever the current state.
                Rect validBottomRect = new Rect(this.visibleRect.left, this.getMeasuredHeight() - this.getScaleValidHeight(), this.visibleRect.right, this.getMeasuredHeight());
                // a tap: no movement beyond the touch slop
                if(Math.abs(this.eventPoint.y - this.eventPoint.startY) <= this.eventPoint.view.touchSlop) {
                    if(validBottomRect.contains(this.eventPoint.x, this.eventPoint.y)) {
                        this.expanded = true;
                        this.active = true;
                        this.animateTo(this.expanded);
                        return true;
                    }

                    if(!this.active) {
                        return super.onTouchEvent(event);
                    }

                    // A tap inside the collapsed area of an active strip animates to full height.
                    if(this.shrinkedRect.contains(this.eventPoint.x, this.eventPoint.y)) {
                        this.expanded = false;
                        this.animateTo(this.expanded);
                        return true;
                    }
                }

                // A drag released at full height clears active and snaps the list. Released
                // elsewhere, a bottom of at most half the height (e.g. 280 of 600) animates to the
                // collapsed bottom, and larger values go to full height.
                if(this.active) {
                    if(this.visibleRect.bottom == this.getMeasuredHeight()) {
                        this.active = false;
                        this.snapToEdge();
                        return super.onTouchEvent(event);
                    }

                    this.expanded = this.visibleRect.bottom <= this.getMeasuredHeight() / 2;
                    this.animateTo(this.expanded);
                    return true;
                }

                this.snapToEdge();
                return super.onTouchEvent(event);
            case 2:
                // Past touchSlop the parent is told not to intercept. The bottom follows the
                // finger's movement since the last event, clamped between the collapsed bottom and
                // full height: collapsed 120, bottom 130 and a 30-pixel upward move give 120. When
                // inactive, the move falls through to the default case.
                if(this.active) {
                    if(Math.abs(this.eventPoint.y - this.eventPoint.startY) > this.eventPoint.view.touchSlop) {
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    this.visibleRect.bottom = Math.min(Math.max(this.shrinkedRect.bottom, this.visibleRect.bottom + (this.eventPoint.y - this.eventPoint.lastY)), this.getMeasuredHeight());
                    this.invalidate();
                    this.eventPoint.lastY = this.eventPoint.y;
                    return true;
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter leaves any earlier wrapper in place and hands it to the ListView again.
        if(adapter != null) {
            this.wrapperAdapter = new PerchAdapter(this, adapter);
        }

        super.setAdapter(this.wrapperAdapter);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Clears any drawable so onDraw falls back to filling with this color; an unchanged color
        // is ignored.
        if(this.cacheColor != color) {
            this.backgroundDrawable = null;
            this.cacheColor = color;
            this.invalidate();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Null is ignored; a drawable replaces the color fill and resets cacheColor to 0.
        if(background != null) {
            this.backgroundDrawable = background;
            this.cacheColor = 0;
            this.invalidate();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        this.setBackgroundDrawable(this.getResources().getDrawable(resid));
    }

    public void setScaleValidHeight(int scaleValidHeight) {
        this.scaleValidHeight = scaleValidHeight;
    }

    public void setShadeDrawable(Drawable shadeDrawable) {
        if(shadeDrawable != null) {
            this.shadeDrawable = shadeDrawable;
        }

    }

    public void setVisibleBottom(int visibleBottom) {
        // Clamps to the range 0 to the collapsed bottom: with a collapsed bottom of 120, 200
        // becomes 120 and -5 becomes 0; it also sets active.
        this.visibleRect.bottom = Math.max(Math.min(visibleBottom, this.shrinkedRect.bottom), 0);
        this.active = true;
    }

    /**
     * Holds the current touch x and y, the y at down (startY) and the y at the previous event
     * (lastY); view gives access to touchSlop, and the byte constructor only forwards to the
     * private one.
     */
    static class EventPoint extends Point {
        public int startY;
        public int lastY;
        final ChannelPerchView view;

        private EventPoint(ChannelPerchView view) {
            this.view = view;
        }

        EventPoint(ChannelPerchView view, byte b0) {
            this(view);
        }
    }
}
