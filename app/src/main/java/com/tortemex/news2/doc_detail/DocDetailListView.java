package com.tortemex.news2.doc_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.tortemex.news2.R;

public class DocDetailListView extends ListView {

    public DocDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**     allows the listview to be made which has one dynamic height item and only one varying height item.
     *     and implemented smoothscrollbar!
     */
    protected int computeVerticalScrollExtent() {
        final int count = getChildCount();

        if (count > 0) {


            if (isSmoothScrollbarEnabled()) {
                // One visible child gets a fixed extent of 500, matching the 100-units-per-item
                // scale used below.
                if(getChildCount()==1) return 5*100;
                int extent = count * 100;

                View child = getChildAt(0);

                //cmsHeaderView所在的listview的item 的 child的 id是doc_detail_wrap
                if (child.getId() == R.id.doc_detail_wrap) {
                    // Since heights vary wildly on this device, we need to normalize
                    // the view portion with the total scroll extent size.


                    extent += 5 * (child.getBottom()) * 100 / getHeight();



                } else {

                    final int childTop = child.getTop();
                    final int childHeight = child.getHeight();
                    if (childHeight > 0) {
                        // A first child scrolled partly off the top has a negative top, which
                        // removes the hidden fraction; for example, a top of -50 on a 200-pixel
                        // child subtracts 25.
                        extent += childTop * 100 / childHeight;
                    }
                }

                // Adjust for the last item.

                child = getChildAt(count - 1);
                final int childBottom = child.getBottom();
                final int childHeight = child.getHeight();
                final int height = getHeight();
                // A last child that runs past the list bottom subtracts its hidden fraction in the
                // same units.
                if (childHeight > 0) {
                    extent -= (childBottom - height)
                            * 100 / childHeight;
                }

                return extent;
            } else {
                return 1;
            }
        }
        return 0;
    }
}
