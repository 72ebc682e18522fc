/*
 * Finds the laid-out child of a RecyclerView that straddles the list's on-screen midpoint,
 * horizontally or vertically. Each finder walks the children in child-index order and returns the
 * first one that isCenterX or isCenterY accepts. Both checks compare absolute screen coordinates
 * from getLocationOnScreen, so the views must be attached and laid out for the answer to mean
 * anything.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHelper {

    /**
     * Returns null when there are no children or none covers the center. Bounds are inclusive, so
     * a child whose edge lies exactly on the center is returned only because it comes before its
     * neighbour.
     */
    public static View findCenterChildX(RecyclerView recyclerView){
        int count = recyclerView.getChildCount();
        if(count > 0){
            for(int i = 0; i < count ; i++){
                View cv =  recyclerView.getChildAt(i);
                if(isCenterX(recyclerView, cv)){
                    return cv;
                }
            }
        }
        return null;
    }

    /**
     * Gives the adapter position instead of the view. When no child matches, the child count is
     * returned instead: 5 attached children with none on the center gives 5, and an empty list
     * gives 0.
     */
    public static int getCenterChildPositionX(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View cv = recyclerView.getChildAt(i);
                if (isCenterX(recyclerView, cv)) {
                    return recyclerView.getChildAdapterPosition(cv);
                }
            }
        }
        return count;
    }

    public static View findCenterChildY(RecyclerView recyclerView){
        int count = recyclerView.getChildCount();
        if(count > 0){
            for(int i = 0; i < count ; i++){
                View cv =  recyclerView.getChildAt(i);
                if(isCenterY(recyclerView, cv)){
                    return cv;
                }
            }
        }
        return null;
    }

    public static int getCenterChildPositionY(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View cv = recyclerView.getChildAt(i);
                if (isCenterY(recyclerView, cv)) {
                    return recyclerView.getChildAdapterPosition(cv);
                }
            }
        }
        return count;
    }

    /**
     * Parent center is the screen x of the left edge plus half the width. With left 40 and width
     * 1000 that is 540, so a child spanning screen x 500..700 qualifies. The method is false
     * whenever the RecyclerView has no children, and then the child's location is never read.
     */
    public static boolean isCenterX(RecyclerView recyclerView, View st) {
        int cleft, cright;
        int rwidth;
        int parentCenter;
        int count = recyclerView.getChildCount();

        int[] pl = new int[2];
        int[] cl = new int[2];
        /**
         * 拿recyclerView的中心点位置。
         */
        recyclerView.getLocationOnScreen(pl);
        rwidth = recyclerView.getWidth();
        parentCenter = pl[0] + rwidth/2;
        boolean contain = false;
        if(count > 0) {
            st.getLocationOnScreen(cl);
            /**
             * 子View的左边取值
             */
            cleft = cl[0];
            /**
             * 子View的右边取值
             */
            cright = cleft + st.getWidth();

            /**
             * 最左边界小于parentCenter,右边界大于parentCente,中间就是parentCenter。
             */
            if (cleft <= parentCenter && cright >= parentCenter) {
                contain = true;
            }
        }
        return contain;
    }

    /**
     * Vertical twin of isCenterX. It reads index 1 (screen y) of the location arrays and uses
     * heights, so cleft and cright hold the child's top and bottom here.
     */
    public static boolean isCenterY(RecyclerView recyclerView, View st) {
        int cleft, cright;
        int rHeight;
        int parentCenter;
        int count = recyclerView.getChildCount();
        int[] pl = new int[2];
        int[] cl = new int[2];
        recyclerView.getLocationOnScreen(pl);
        rHeight = recyclerView.getHeight();
        parentCenter = pl[1] + rHeight/2;
        boolean contain = false;
        if(count > 0) {
            st.getLocationOnScreen(cl);
            cleft = cl[1];
            cright = cleft + st.getHeight();

            if (cleft <= parentCenter && cright >= parentCenter) {
                contain = true;
            }
        }
        return contain;
    }

}
