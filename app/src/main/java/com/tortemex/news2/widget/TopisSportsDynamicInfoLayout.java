/*
 * Lays out three side-by-side SynamicListView columns. The layout intercepts every touch and
 * treats a small-movement press as a tap. A tap's X picks a column by screen thirds. That column's
 * current items, or the item at its last visible position, give a list whose first Extension is
 * opened after all three adapters are reset. On detach, the adapters are reset and the child tags
 * cleared. All three column adapters must be DynamicInfoAdapter instances.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.activity.IfengTabMainActivity;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DensityUtil;
import unnamed.DynamicInfoAdapter;
import unnamed.ActivityRouter;

/**
 * @description 滚动的动态信息的图片Layout
 */
public class TopisSportsDynamicInfoLayout extends LinearLayout {

    /**
     * All three columns are inflated from the same layout.
     */
    private SynamicListView leftListView;
    private SynamicListView centerListView;
    private SynamicListView rightListView;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Computed once at construction from the screen width. For example, 1080 gives 360 and 720.
     */
    int leftBoundary = AppConfig.screenWidth / 3;
    int centerBoundary = AppConfig.screenWidth * 2 / 3;

    /**
     * 构造方法
     *
     * @param context
     */
    public TopisSportsDynamicInfoLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public TopisSportsDynamicInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // The 6dp padding is applied to the left and top only.
        int padding_ = DensityUtil.dipToPx(this.context, 6.0f);
        setPadding(padding_, padding_, 0, 0);
        inflater = LayoutInflater.from(this.context);
        leftListView = (SynamicListView) inflater.inflate(R.layout.topic_sports_dynamic_info_list_layout, null);
        // The columns get fixed ids 1, 2 and 3.
        leftListView.setId(1);
        addView(leftListView);

        centerListView = (SynamicListView) inflater.inflate(R.layout.topic_sports_dynamic_info_list_layout, null);
        centerListView.setId(2);
        addView(centerListView);

        rightListView = (SynamicListView) inflater.inflate(R.layout.topic_sports_dynamic_info_list_layout, null);
        rightListView.setId(3);
        addView(rightListView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any exception during cleanup, such as a null or different adapter, is swallowed so that
        // super.onDetachedFromWindow still runs.
        try {
            if (leftListView != null) {
                ((DynamicInfoAdapter) leftListView.getAdapter()).reset();
                for (int i = 0; i < leftListView.getChildCount(); i++) {
                    leftListView.getChildAt(i).setTag(null);
                }
            }
            if (centerListView != null) {
                ((DynamicInfoAdapter) centerListView.getAdapter()).reset();
                for (int i = 0; i < centerListView.getChildCount(); i++) {
                    centerListView.getChildAt(i).setTag(null);
                }
            }
            if (rightListView != null) {
                ((DynamicInfoAdapter) rightListView.getAdapter()).reset();
                for (int i = 0; i < rightListView.getChildCount(); i++) {
                    rightListView.getChildAt(i).setTag(null);
                }
            }
            // Drops any touch listener set from outside.
            setOnTouchListener(null);
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
        Log.e("xyz", "onDetachedFromWindow");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means the child lists never receive touches. Every event ends up in
        // this view's onTouchEvent.
        return true;
    }

    /**
     * The press coordinates are kept from ACTION_DOWN so that ACTION_UP can measure the movement.
     */
    int downX = 0;
    int downY = 0;
    int upX = 0;
    int upY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                upY = (int) event.getY();
                upX = (int) event.getX();
                // A tap needs both axes to move 5 pixels or less. Down (100,200) and up (103,204)
                // is a tap, while up (107,200) moves 7 and is ignored.
                if (Math.abs(downY - upY) > 5 || Math.abs(downX - upX) > 5) {
                    break;
                }
                ArrayList<Extension> currentVisibleList = null;
                try {
                    // With the 1080 example, x 200 picks left, x 500 picks center and x 900 picks
                    // right.
                    if (event.getX() < leftBoundary) {
                        if (((DynamicInfoAdapter) leftListView.getAdapter()).hasCurrentItems()) {
                            currentVisibleList = ((DynamicInfoAdapter) leftListView.getAdapter()).getCurrentItems();
                        } else {
                            // Without current items, the adapter item at the last visible position
                            // is cast to a list of Extension.
                            currentVisibleList = (ArrayList<Extension>) leftListView.getAdapter().getItem
                                    (leftListView.getLastVisiblePosition());
                        }
                    } else if (event.getX() < centerBoundary) {
                        if (((DynamicInfoAdapter) centerListView.getAdapter()).hasCurrentItems()) {
                            currentVisibleList = ((DynamicInfoAdapter) centerListView.getAdapter()).getCurrentItems();
                        } else {
                            currentVisibleList = (ArrayList<Extension>) centerListView.getAdapter().getItem
                                    (centerListView.getLastVisiblePosition());
                        }
                    } else {
                        if (((DynamicInfoAdapter) rightListView.getAdapter()).hasCurrentItems()) {
                            currentVisibleList = ((DynamicInfoAdapter) rightListView.getAdapter()).getCurrentItems();
                        } else {
                            currentVisibleList = (ArrayList<Extension>) rightListView.getAdapter().getItem
                                    (rightListView.getLastVisiblePosition());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An exception above leaves the list null, and an empty or null list consumes the
                // event without opening anything. Otherwise all three adapters are reset before
                // the first Extension is opened.
                if (currentVisibleList == null || currentVisibleList.size() <= 0) {
                    return true;
                }
                ((DynamicInfoAdapter) leftListView.getAdapter()).reset();
                ((DynamicInfoAdapter) centerListView.getAdapter()).reset();
                ((DynamicInfoAdapter) rightListView.getAdapter()).reset();
                // The open type is taken from IfengTabMainActivity when that is the host;
                // any other context uses 0.
                if (context instanceof IfengTabMainActivity) {
                    ActivityRouter.openExtensionWithCode(context, currentVisibleList.get(0), ((IfengTabMainActivity) context).openType);
                } else {
                    ActivityRouter.openExtensionWithCode(context, currentVisibleList.get(0), 0);
                }
                return true;
        }
        // Every action, including MOVE and CANCEL, is consumed.
        return true;
    }
}
