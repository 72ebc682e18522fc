/*
 * Lays out adapter-made cells in one horizontal LinearLayout inside a RelativeLayout, and draws
 * lines over them. The adapter's getItemViewType result is used as the cell count. setAdapter
 * rebuilds all cells and registers this view as the adapter's listener. onDataChanged updates
 * cells in place, appending missing ones and trimming extras. Attaching to a window registers and
 * starts the adapter; detaching unregisters and releases it. dispatchDraw draws a bottom line and,
 * when a divider drawable is set, lines between visible cells and after the last. The drawable
 * itself is never drawn; only its intrinsic size is used.
 */
package com.tortemex.news2.channel.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;
import unnamed.ViewAdapter;
import unnamed.ViewListener;

public class IfengPlaceholderView extends RelativeLayout implements ViewListener {

    /**
     * 0 表示水平排列
     */
    @ViewDebug.ExportedProperty(category = "measurement")
    private int orientation;
    /**
     * Pixels by which each divider is shortened at both ends, on top of the container's padding.
     */
    private int dividerPadding;

    /**
     * Thickness of a divider in pixels, taken from the drawable's intrinsic size or from
     * setDividerWidth.
     */
    private int dividerWidth;
    private int dividerHeight;

    private Drawable dividerDrawable;
    private LinearLayout container;
    private OnPlaceholderItemClickListener itemClickListener;
    private ViewAdapter adapter;

    public IfengPlaceholderView(Context context) {
        this(context, null);
    }

    /**
     * -1 means "use the default", a 1 px stroke and a colour that follows night mode. Since -1 is
     * also opaque white as a colour int, passing white selects the default colour.
     */
    private int lineColor = -1;
    private int lineWidth = -1;
    /**
     * The bottom line under the container is drawn unless this is turned off.
     */
    private boolean drawHorizontalLine = true;
    public IfengPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container is built in the constructor, so every setter can rely on it being
        // non-null.
        initContainer(context);
    }

    private void initContainer(Context context) {
        RelativeLayout.LayoutParams params;
        container = new LinearLayout(context);
        // LayoutParams here resolves to RelativeLayout.LayoutParams: full width, height wrapping
        // the cells.
        params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setPlaceHolderVisibleState(int state){
        // Affects only the inner container; this view keeps its own visibility.
        container.setVisibility(state);
    }

    /**
     * Shows or hides one cell; an index without a cell is ignored.
     */
    public void setItemVisibility(int index, int visibility) {
        if (index >= 0 && index < container.getChildCount()) {
            container.getChildAt(index).setVisibility(visibility);
        }
    }


    private void rebuildItems() {
        if (adapter != null) {
            // Every cell is discarded and a new one is made with a null convertView, so nothing is
            // reused here, unlike onDataChanged.
            container.removeAllViews();
            // getItemViewType is used as the number of cells.
            int cnt = adapter.getItemViewType();
            for (int i = 0; i < cnt; i++) {
                View item = adapter.getView(i, null, container);
                // Each listener captures its own index, so a click on cell 2 reports index 2.
                final int index = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(index, v, IfengPlaceholderView.this);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                container.addView(item);
            }
        }
    }

    public void setAdapter(ViewAdapter adapter) {
        // Setting the same adapter again does not rebuild the cells.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            // The old adapter is unhooked first so that it stops sending change callbacks here.
            this.adapter.removeListener(this);
        }
        this.adapter = adapter;
        // With a null adapter rebuildItems does nothing, and the current cells stay on screen.
        rebuildItems();
        if (this.adapter != null) {
            this.adapter.setListener(this);
        }
    }

    public ViewAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClick(OnPlaceholderItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onDataChanged() {
        if (adapter != null) {
            // Example: with 5 cells and 3 items, cells 0 to 2 are reused and 4, then 3, are
            // removed. With 2 cells and 4 items, cells 0 and 1 are reused and cells 2 and 3 are
            // appended.
            int itemCount = adapter.getItemViewType();
            int childCount = container.getChildCount();
            int i;
            for (i = 0; i < itemCount; i++) {
                View item;
                if (childCount > i) {
                    View oldView = container.getChildAt(i);
                    // The view returned here is not put into the container, so the adapter has to
                    // update oldView itself for the change to show.
                    item = adapter.getView(i, oldView, container);
                } else {
                    item = adapter.getView(i, null, container);
                    container.addView(item);
                }
                // Click listeners are set here only if a listener exists at this moment, whereas
                // rebuildItems always sets them.
                if (itemClickListener != null && item != null) {
                    final int index = i;
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(index, v,
                                        IfengPlaceholderView.this);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
            // Removing from the end keeps the indexes of the cells still to be checked from
            // shifting.
            i = childCount - 1;
            while (i >= itemCount) {
                container.removeViewAt(i);
                i--;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This pairs with the removal in onDetachedFromWindow, so a view detached and attached
        // again listens and restarts its adapter.
        if (adapter != null) {
            adapter.setListener(this);
            adapter.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.removeListener(this);
            adapter.release();
        }
    }

    /**
     * Returns the drawable to use as the list divider.
     *
     * @return A Drawable that will be used as the list divider.
     */
    public Drawable getDividerDrawable() {
        return dividerDrawable;
    }


    /**
     * Set a drawable to be used as a divider between items.
     *
     * @param divider Drawable that will divide each item.
     */
    public void setDividerDrawable(Drawable divider) {
        if (divider == dividerDrawable) {
            return;
        }
        dividerDrawable = divider;
        if (divider != null) {
            final int width = divider.getIntrinsicWidth();
            final int height = divider.getIntrinsicHeight();
            // A negative intrinsic size, as reported by drawables without one, keeps the previous
            // thickness.
            if (width >= 0) {
                dividerWidth = width;
            }
            if (height >= 0) {
                dividerHeight = height;
            }
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // Only the container's flag changes; the divider lines are drawn in this view's
        // dispatchDraw.
        container.setWillNotDraw(divider == null);
        requestLayout();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setIsDrawHorizontalLine(boolean drawHorizontalLine) {
        // No invalidate here, so the change shows on the next draw.
        this.drawHorizontalLine = drawHorizontalLine;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setDividerWidth(int dividerWidth) {
        // In vertical mode the value sets the divider's thickness across the stack, which is its
        // height.
        if(orientation == LinearLayout.VERTICAL){
            this.dividerHeight = dividerWidth;
        }else{
            this.dividerWidth = dividerWidth;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the lines appear on top of the cells.
        super.dispatchDraw(canvas);
        if(drawHorizontalLine) { //如果需要绘制横向的line，则绘制
            drawHorizontalDivider(canvas);
        }
        if(dividerDrawable == null){
            return;
        }
        // orientation is 0 (LinearLayout.HORIZONTAL) by default, which selects the horizontal
        // branch.
        if(orientation == LinearLayout.VERTICAL){
            drawVerticalDividers(canvas);
        }else{
            drawHorizontalDividers(canvas);
        }
    }

    private final int getDefaultLineColor() {
        // Opaque ARGB colours, a dark grey in night mode and a light grey otherwise.
        return AppConfig.isNightMode ? 0xFF2D2D2D : 0xFFEEEEEE;
    }

    private void drawHorizontalDivider(Canvas canvas){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor == -1 ? getDefaultLineColor() : lineColor);
        paint.setStrokeWidth(lineWidth == -1 ? 1 : lineWidth);
        // The line is inset at both ends by this dimension. It lies on the container's last pixel
        // row, y = height - 1, and the container's origin matches this view's top-left corner.
        int inset = getResources().getDimensionPixelOffset(R.dimen.channle_list_new_item_padding_left_right);
        canvas.drawLine(inset, container.getHeight()-1,container.getWidth() - inset, container.getHeight()-1, paint);
    }

    /**
     * 绘制垂直排列时的分割线
     * @param canvas
     */
    void drawVerticalDividers(Canvas canvas){
        final int count = getVirtualChildCount();
        for(int i=0;i<count;++i){
            final View child = getChildAtIndex(i);
            if(child != null && child.getVisibility() != View.GONE){
                // Only a visible cell with a visible cell somewhere before it gets a divider above
                // it, so the first visible cell gets none.
                if(hasVisibleChildBefore(i)){
                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)child.getLayoutParams();
                    // The divider ends at the cell's top margin: top = cell top - top margin -
                    // dividerHeight.
                    final int top = child.getTop() - lp.topMargin - dividerHeight;
                    drawVerticalLine(canvas, top);
                }
            }
        }
        // This is true when any cell is visible; a closing divider then goes below the last cell,
        // measured from that cell's bottom margin.
        if(hasVisibleChildBefore(count)){
            final View child = getChildAtIndex(count - 1);
            int bottom;
            if(child == null){
                bottom = container.getHeight() - container.getPaddingBottom() - dividerHeight;
            } else{
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)child.getLayoutParams();
                bottom = child.getBottom() + lp.bottomMargin;
            }
            drawVerticalLine(canvas, bottom);
        }
    }

    void drawHorizontalDividers(Canvas canvas){
        final int count = getVirtualChildCount();
        for(int i=0;i<count;++i){
            final View child = getChildAtIndex(i);
            if(child != null && child.getVisibility() != View.GONE){
                // No divider is drawn before the first visible cell; GONE cells are skipped
                // without a line of their own.
                if(hasVisibleChildBefore(i)){
                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)child.getLayoutParams();
                    // Example: a cell at left 200 with no margin and dividerWidth 2 gives start
                    // 198, so the line covers x 198 to 200.
                    final int start = child.getLeft() - lp.leftMargin - dividerWidth;
                    drawHorizontalLine(canvas, start);
                }
            }
        }
        // A closing divider goes after the last cell's right edge plus its margin whenever any
        // cell is visible.
        if(hasVisibleChildBefore(count)){
            final View child = getChildAtIndex(count - 1);
            int start;
            if(child == null){
                start = container.getWidth() - container.getPaddingRight() - dividerWidth;
            } else{
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)child.getLayoutParams();
                start = child.getRight() + lp.rightMargin;
            }
            drawHorizontalLine(canvas, start);
        }
    }

    void drawVerticalLine(Canvas canvas,int top){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor == -1 ? getDefaultLineColor() : lineColor);
        paint.setStrokeWidth(lineWidth == -1 ? 1 : lineWidth);
        // The line runs across the container minus its padding and dividerPadding on each side,
        // from y = top to y = top + dividerHeight.
        canvas.drawLine(container.getPaddingLeft() + dividerPadding, top,container.getWidth() -
                container.getPaddingRight() - dividerPadding, top + dividerHeight, paint);
    }

    void drawHorizontalLine(Canvas canvas,int start){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor == -1 ? getDefaultLineColor() : lineColor);
        paint.setStrokeWidth(lineWidth == -1 ? 1 : lineWidth);
        // The line runs from x = start to x = start + dividerWidth, spanning the container's
        // height minus its padding and dividerPadding.
        canvas.drawLine(start, container.getPaddingTop() + dividerPadding, start + dividerWidth,
                container.getHeight() - container.getPaddingBottom() - dividerPadding, paint);
    }

    int getVirtualChildCount(){
        // Counts the container's cells, not the children of this RelativeLayout.
        return container.getChildCount();
    }

    View getChildAtIndex(int index){
        return  container.getChildAt(index);
    }

    public void setDividerPadding(int dividerPadding){
        this.dividerPadding = dividerPadding;
    }

    /**
     * 判断指定位置之前是否有可见的子视图，用于决定是否绘制分割线
     *
     * @param childIndex 子视图位置
     * @return 之前有可见子视图时返回 true
     */
    protected boolean hasVisibleChildBefore(int childIndex) {
        // The search starts at the cell before childIndex, so passing the child count checks every
        // cell.
        childIndex--;
        while (childIndex >= 0) {
            // Only GONE counts as absent; INVISIBLE cells still count. For cells [GONE, VISIBLE,
            // GONE], hasVisibleChildBefore(3) checks index 2, then index 1, and returns true.
            if (container.getChildAt(childIndex).getVisibility() != GONE) {
                return true;
            }
            childIndex--;
        }
        return false;
    }

    /**
     *  item点击回调
     */
    public interface OnPlaceholderItemClickListener {
        /**
         * Receives the cell's index, the clicked cell and this placeholder view as the container.
         */
        void onItemClick(int index, View view, ViewGroup container);
    }
}
