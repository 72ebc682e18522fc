/*
 * A list view with header rows that, on creation, turns off the vertical fading edge and raises
 * its top padding by 2 pixels. It keeps a BaseListAdapter when one is set, and sets trigger mode 0
 * each time a data provider is set. On each scroll it forwards the event to the parent class, then
 * tells an optional top bar controller to hide its shadow while the first row sits fully at the
 * top and to show it otherwise. initWidths turns three dip widths from string resources into
 * pixels and stores them in static fields that every instance shares.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.R;

import unnamed.BaseListAdapter;
import unnamed.DensityUtil;
import unnamed.ListAdapterConfig;

public class ChannelList extends PageListViewWithHeader
{
    BaseListAdapter channelAdapter;
    private IfengListLoadableFragment.TopBarController topBarController;
    /**
     * These are static, so the latest initWidths call on any instance sets them for all instances;
     * they stay 0 until the first call.
     */
    public static int leftWidth;
    public static int rightWidth;
    public static int picWidth;

    public void initWidths(Context context, DisplayMetrics displayMetrics){
        // Each resource string must hold a plain integer, or Integer.parseInt throws
        // NumberFormatException; each value is then scaled with the display density.
        int leftWidth_dip = Integer.parseInt(this.getResources().getString(R.string.description_leftWidth));
        int rightWidth_dip = Integer.parseInt(this.getResources().getString(R.string.description_rightWidth));
        int picWidth_dip = Integer.parseInt(this.getResources().getString(R.string.description_picWidth));
        ChannelList.leftWidth = DensityUtil.dpToPx(leftWidth_dip, displayMetrics.density);
        ChannelList.rightWidth = DensityUtil.dpToPx(rightWidth_dip, displayMetrics.density);
        ChannelList.picWidth = DensityUtil.dpToPx(picWidth_dip, displayMetrics.density);
    }

    /**
     * Ignores its argument; the header count passed to a constructor goes to the parent class
     * instead.
     */
    @Deprecated
    public void setHeaderCount(int headerCount) {
        //do nothing here!!!
    }

    public ChannelList(Context context) {
        super(context);
        initView();
    }

    public ChannelList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChannelList(Context context, ListAdapterConfig<?> listAdapter, int headerCount, String topString, String bottomString, String empty){
        super(context, listAdapter, headerCount, topString, bottomString, empty);
        initView();
    }

    public ChannelList(Context context, ListAdapterConfig<?> listAdapter, int headerCount) {
        super(context, listAdapter, headerCount);
        initView();
    }

    public ChannelList(Context context, ListAdapterConfig<?> listAdapter) {
        super(context, listAdapter);
        initView();
    }

    private void initView() {
        this.setVerticalFadingEdgeEnabled(false);
        // The 2 is in raw pixels, not dips, so the shift looks smaller on denser screens.
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop() - 2, this.getPaddingRight(), this.getPaddingBottom());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only a BaseListAdapter is stored in channelAdapter; any other adapter leaves the
        // previous value in place, while the parent still gets whichever adapter is passed.
        if (adapter instanceof BaseListAdapter) {
            this.channelAdapter = (BaseListAdapter) adapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setDataProvider(ListAdapterConfig listAdapter) {
        super.setDataProvider(listAdapter);
        // Runs after the parent call, so mode 0 replaces any mode applied during that call.
        setTriggerMode(0);
    }

    public View getFooter(){
        return footerView;
    }

    /**
     * The top bar that lies over the list: its shadow shows while rows are scrolled under it and
     * hides when the list is at its top.
     */
    public void setTopBarController(IfengListLoadableFragment.TopBarController topBarController) {
        this.topBarController = topBarController;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (topBarController != null) {
            // getChildCount() == 0 is checked first, so getChildAt(0) is never read on an empty
            // layout; e.g. item 0 with its first child's top at -5 shows the shadow, and a top of
            // 0 hides it.
            boolean atTop = firstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
            topBarController.setShadowVisibility(atTop ? View.GONE : View.VISIBLE);
        }
    }
}
