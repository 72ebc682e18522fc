/*
 * Shows channel items as a grid of five columns, each with an image and a title, and opens an
 * item's link when it is tapped. setChannelContent hands the list to the inner adapter, which
 * creates and binds one holder per item. Taps call back into openChannel on the outer view, which
 * tags the link's statistics with the page reference from setPageRef before routing.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.Collections;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ChannelItemRenderUtil;

public final class SquareChannelLayout extends RelativeLayout {

    private String pageRef;

    private RecyclerView channelList;

    public SquareChannelLayout(@NonNull Context context) {
        this(context, null);
    }

    public SquareChannelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareChannelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.square_item_header_channel, this);
        channelList = (RecyclerView) findViewById(R.id.square_channel_list);
        channelList.setAdapter(new ChannelAdapter());
        // Five items per row; both scroll checks return false, so the grid cannot scroll by itself
        // in either direction.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        channelList.setLayoutManager(layoutManager);
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    /**
     * A null or empty list only hides the grid and leaves the old items in the adapter; otherwise
     * the grid is shown and the adapter keeps this very list, not a copy.
     */
    public void setChannelContent(@Nullable List<ChannelItemBean> items) {
        if (items == null || items.isEmpty()) {
            channelList.setVisibility(GONE);
        } else {
            channelList.setVisibility(VISIBLE);
            ((ChannelAdapter) channelList.getAdapter()).setItems(items);
        }
    }

    /**
     * Items without a link are ignored. The page reference is written into the link's statistics
     * before routing, so it should be set before any tap; if it was never set, null is written.
     */
    private void openChannel(@NonNull ChannelItemBean item) {
        Extension link = item.getLink();
        if (link == null) {
            return;
        }
        link.getPageStatisticBean().setRef(pageRef);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", item.isAd());
        bundle.putString("WEB_TYPE_STATISTIC_ID", item.getStaticId());
        ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 1, null, bundle);
    }

    class ChannelAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty, so getItemCount returns 0 until setChannelContent supplies items.
         */
        private List<ChannelItemBean> items = Collections.emptyList();

        private ChannelAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ChannelViewHolder;
            // viewType is not used.
            bindItem(((ChannelViewHolder)holder), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void setItems(@NonNull List<ChannelItemBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public ChannelViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_square_channel, parent, false);
            return new ChannelViewHolder(itemView);
        }

        public void bindItem(ChannelViewHolder holder, int position) {
            final ChannelItemBean item = getItem(position);

            holder.title.setText(item.getTitle());

            ChannelItemRenderUtil.applyImageThemeWithContext(getContext(), holder.image);
            holder.image.setImageUrl(item.getThumbnail());

            // Each bind attaches a new listener that captures this position's item, so a recycled
            // holder opens the item it now shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openChannel(item);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        ChannelItemBean getItem(int position) {
            return items.get(position);
        }
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView image;

        TextView title;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        void bindViews() {
            // Views are looked up once per holder and reused on every later bind.
            image = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_channel);
            title = (TextView) itemView.findViewById(R.id.txt_channel);
        }
    }
}
