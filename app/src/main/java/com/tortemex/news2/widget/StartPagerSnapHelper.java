/*
 * Snaps RecyclerView pages so the target item's start edge lines up with the list's start padding,
 * not its centre as PagerSnapHelper does by default.
 */
package com.tortemex.news2.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class StartPagerSnapHelper extends PagerSnapHelper {

    /**
     * 将目标item对齐到RecyclerView的起始位置
     */
    @NonNull
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Only the horizontal offset is computed, the vertical entry stays 0, and any other layout
        // manager gets no snap. For example, a target starting at 120px with 16px of start padding
        // scrolls 104px.
        int[] out = new int[2];
        if (layoutManager instanceof LinearLayoutManager) {
            //创建水平方向的辅助类
            OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
            //目标view起始边到RecyclerView起始内边距的距离
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
            return out;
        }
        return out;
    }
}
