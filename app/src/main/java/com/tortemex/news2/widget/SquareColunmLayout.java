/*
 * Wraps one SquareColumnItemView in a container and fills it from a ChannelListUnit.
 * setColumContent hides the container when the unit or its item list is null; otherwise it shows
 * it, turns drag-to-open on or off by item count, and hands over the items, the current
 * statisticRef and a listener. Of that listener's three callbacks only onSlideMore has a body: it
 * opens the unit's own link.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;

import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ChannelCardSource;

/**
 * 新的广场tab大圈数据模块兼容
 */
public final class SquareColunmLayout extends RelativeLayout {
    private String statisticRef;
    private RelativeLayout columnLayout;
    /**
     * Assigned once in initViews from the inflated layout, so it is non-null after construction.
     */
    public SquareColumnItemView columnItemView;
  
    public SquareColunmLayout(@NonNull Context context) {
        this(context, null);
    }

    public SquareColunmLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareColunmLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout here, so the findViewById calls below
        // find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.square_item_colmn, this);
        columnLayout = findViewById(R.id.colum_layout);
        columnItemView = findViewById(R.id.hor_item_view);

    }
    
    /**
     * Call before setColumContent. setData copies the ref at that point, while onChannelOpen reads
     * the field when it fires.
     */
    public void setRef(String ref) {
        this.statisticRef = ref;
    }
    
    public void setColumContent(@Nullable ChannelListUnit unit) {
        // An empty but non-null list still shows the container and disables dragging, while
        // setData ignores the empty list, so the strip keeps whatever items it had before.
        if (unit == null || unit.getItem() == null) {
            columnLayout.setVisibility(GONE);
            return;
        }
        columnLayout.setVisibility(VISIBLE);
        List<ChannelItemBean> items = unit.getItem();
        // Drag-to-open is available only with more than 8 items. Otherwise the panel stays hidden
        // and touches take the default path.
        columnItemView.setDragToLoadMoreEnabled(items.size() > 8);
        // The listener keeps unit for later, so a drag release opens the link of the unit given in
        // this call.
        columnItemView.setData(items, statisticRef, new ChannelCardSource() {
            @Override
            public void onItemClick(Context context, int parentPosition, int position, Channel channel, @Nullable ChannelItemBean parent, ChannelItemBean target) {

            }

            @Override
            public void onSlideMore(Context context, Channel channel, @Nullable ChannelItemBean channelItemBean) {
                // 打开模块链接
                Bundle bundle = new Bundle();
                // The target is the module link from the unit, not the link of any single item.
                Extension link = unit.getLink();
                if (link != null && !TextUtils.isEmpty(link.getUrl())) {
                    // Reads statisticRef when the drag fires, so a setRef made after this call is
                    // still stamped on the link.
                    link.getPageStatisticBean().setRef(statisticRef);
                    bundle.putString("extra.com.ifeng.news2.url", link.getUrl());
                    ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 0, null, bundle);
                }
            }

            @Override
            public void onItemExposure(int parentPosition, int position, Channel channel, @Nullable ChannelItemBean parent, ChannelItemBean target) {

            }
        });
    }
}
