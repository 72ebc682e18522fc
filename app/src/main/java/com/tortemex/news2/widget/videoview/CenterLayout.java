/*
 * A view group that centers each visible child inside its own measured area, then shifts it by the
 * x and y offsets in the child's CenterLayoutParams. onMeasure makes the group large enough to
 * hold the furthest child edge, counting those offsets. onLayout then centers each child against
 * the group's measured size. Layout params of any other type are converted through
 * generateLayoutParams, so the casts in both passes hold.
 */
package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import unnamed.CenterLayoutParams;

/**
 * Marks the layout as one that may be used inside RemoteViews.
 */
@RemoteViews.RemoteView
public class CenterLayout extends ViewGroup { 
    
    /**
     * Nothing in the shown code changes these from 0, so padding set on the view itself is not
     * part of measure or layout.
     */
    private int paddingLeft = 0;  
    private int paddingRight = 0;  
    private int paddingTop = 0;   
    private int paddingBottom = 0;   
    private int measuredWidth;   
    private int measuredHeight;   
  
    public CenterLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
   
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        int maxWidth = 0;  
        int maxHeight = 0;   
        final int childCount = getChildCount(); // 子控件总数   
        measureChildren(widthMeasureSpec, heightMeasureSpec);  // 通知所有的子View进行测量  
        
        for (int i = 0; i < childCount; ++i) {  
            View child = getChildAt(i);  
            if (child.getVisibility() == GONE) {  
                continue;  
            }   
            CenterLayoutParams lp = (CenterLayoutParams) child.getLayoutParams();  
            // For example, lp.x 20 and a measured width 100 put the right edge at 120.
            int childRightEdge = lp.x + child.getMeasuredWidth(); // 自身宽度加左移的偏移量就是右边距   
            int childBottomEdge = lp.y + child.getMeasuredHeight(); // 同理   
            maxWidth = Math.max(maxWidth, childRightEdge); // 获取最大的宽度        
            maxHeight = Math.max(maxHeight, childBottomEdge); // 同理   
        }
        
        // GONE children were skipped above, so they add nothing to the size.
        maxWidth += paddingLeft + paddingRight; // 再加上本身的padding   
        maxHeight += paddingTop + paddingBottom;   
  
        // 如果小于建议的最小宽高，则取建议的最小宽高    
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());  
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());  
  
        // 通知自身进行测量  
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));  
    }  
    
    @Override   
    protected void onLayout(boolean changed, int l, int t, int r, int b) {     
        final int count = getChildCount(); 
        measuredWidth = getMeasuredWidth();  
        measuredHeight = getMeasuredHeight();
        for (int i = 0; i < count; ++i) {  
            View child = getChildAt(i);  
            if (child.getVisibility() == GONE) {  
                continue;  
            }  
            CenterLayoutParams lp = (CenterLayoutParams) child.getLayoutParams();  
            int childLeft = paddingLeft + lp.x;  
            // Only an explicit pixel width is positive; MATCH_PARENT and WRAP_CONTENT fall back to
            // the measured width. Example: group 1080 wide, lp.width 720, lp.x 0 gives a left edge
            // of 180.
            if(lp.width > 0) {
            	childLeft = childLeft + (int) ((measuredWidth - lp.width) / 2.0);
            }else {
            	childLeft = childLeft + (int) ((measuredWidth - child.getMeasuredWidth()) / 2.0); 
            }
            int childTop = paddingTop + lp.y;
            if(lp.height > 0) {
            	childTop = (int) ((measuredHeight - lp.height) / 2.0) + childTop;
            }else {
            	childTop = (int) ((measuredHeight - child.getMeasuredHeight()) / 2.0) + childTop;
            }
            // The child always gets its measured size here, even when an explicit lp size was used
            // to center it.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),  
                    childTop + child.getMeasuredHeight());  
        }  
    }  

    @Override  
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {  
        // A false result makes the framework convert the params through generateLayoutParams
        // below.
        return (p instanceof CenterLayoutParams);  
    }    
    
    @Override  
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {  
        return new CenterLayoutParams(p);  
    }  
}
