/*
 * Shows a titled two-column grid of up to six topic entries on the square page, with an optional
 * more link. setThemesContent hides the body when the item list is missing or empty, hands at most
 * the first six items to ThemesAdapter, and updates the title and more link from the unit. Tapping
 * an entry routes through openItem with its grid position, and tapping more routes through
 * openMore. Both write the stored ref into the target link's statistics before opening it.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;

import java.util.Collections;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.InfoFlowRecorder;

/**
 * 广场特约话题
 * 仅显示server返回的前六个
 */
public final class SquareThemesLayout extends RelativeLayout {

    /**
     * 查看更多
     */
    private TextView moreView;

    /**
     * 标题文字
     */
    private TextView titleView;

    /**
     * 关键词列表
     */
    private RecyclerView recyclerView;

    /**
     * 核心布局
     */
    private View hotWordsContainer;

    /**
     * 话题的跳转链接
     */
    private Extension extension;

    /**
     * 统计参数
     */
    private String ref;

    public SquareThemesLayout(@NonNull Context context) {
        this(context, null);
    }

    public SquareThemesLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareThemesLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.square_item_header_themes, this);
        titleView = findViewById(R.id.title);
        titleView.getPaint().setFakeBoldText(true);
        hotWordsContainer = findViewById(R.id.layout_hot_words);
        recyclerView = findViewById(R.id.square_hot_words_list);
        recyclerView.setAdapter(new ThemesAdapter());
        // Two columns with scrolling turned off in both directions, so the grid itself never
        // scrolls and six items fill three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this::onMoreClicked);
    }

    private void onMoreClicked(View v) {
        openMore();
    }

    /**
     * 为了给统计页传递统计参数
     */
    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * 设置数据
     *
     * @param channelListUnit 从服务器返回的话题的数据
     */
    public void setThemesContent(@Nullable ChannelListUnit channelListUnit) {
        // A null unit hides the body and leaves the title and more link as they were.
        if (channelListUnit == null) {
            hotWordsContainer.setVisibility(View.GONE);
            return;
        }
        List<ChannelItemBean> items = channelListUnit.getItem();
        if (items == null || items.isEmpty()) {
            hotWordsContainer.setVisibility(View.GONE);
        } else {
            hotWordsContainer.setVisibility(View.VISIBLE);
            // Only the first six items are shown: 9 items give a subList view of indices 0 to 5,
            // backed by the server list.
            if (items.size() > 6) {
                ((ThemesAdapter) recyclerView.getAdapter()).setItems(items.subList(0, 6));
            } else {
                ((ThemesAdapter) recyclerView.getAdapter()).setItems(items);
            }
        }

        // The title and more link are updated even when the list is empty, while the body stays
        // hidden.
        Extension extension = channelListUnit.getLink();
        String titleText = channelListUnit.getTitle();
        this.extension = extension;
        // The more link shows only for a non-empty url, the same check openMore makes before
        // routing.
        if (this.extension != null && !TextUtils.isEmpty(this.extension.getUrl())) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Without a link the tap does nothing. index is the 0-based adapter position and is recorded
     * as rnum, and showtype is always set here.
     */
    private void openItem(ChannelItemBean bean, int index) {

        Extension link = bean.getLink();
        if (link == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("extra.com.ifeng.news2.url", bean.getLink() != null ? bean.getLink().getUrl() : "");
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", bean.isAd());
        PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
        pageStatisticBean.setRef(ref);
        pageStatisticBean.setRnum(String.valueOf(index));
        pageStatisticBean.setRecomToken(bean.getRecomToken());
        pageStatisticBean.setSimid(bean.getSimId());
        pageStatisticBean.setReftype(bean.getReftype());
        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(bean));

        ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 0, null, bundle);
    }

    /**
     * 点击更多，跳转话题列表页
     */
    private void openMore() {
        // Does nothing when the link has no url, so the bundle is sent only with a url in it.
        Bundle bundle = new Bundle();
        if (extension != null && !TextUtils.isEmpty(extension.getUrl())) {
            //传递统计数据
            extension.getPageStatisticBean().setRef(ref);
            bundle.putString("extra.com.ifeng.news2.url", extension.getUrl());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), extension, 0, null, bundle);
        }
    }

    class ThemesAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty, so getItemCount is 0 until the first setItems.
         */
        private List<ChannelItemBean> items = Collections.emptyList();

        private ThemesAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ThemeViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Replaces the list reference without copying it and redraws every cell.
         */
        private void setItems(@NonNull List<ChannelItemBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public ThemeViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.item_square_theme_item, parent, false));
        }

        public void bindHolder(ThemeViewHolder holder, int position) {
            ChannelItemBean channelItemBean = getItem(position);
            holder.titleText.setText(channelItemBean.getTitle());
            // The listener captures the position at bind time, and each rebind replaces it.
            holder.itemView.setOnClickListener((View view) -> onItemClicked(channelItemBean, position, view));
        }

        private void onItemClicked(ChannelItemBean bean, int postion, View view) {
            openItem(bean, postion);
        }

        ChannelItemBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the title view, found once for each inflated cell.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        ThemeViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        void bindViews() {
            titleText = itemView.findViewById(R.id.txt_key_word);
        }
    }
}
