/*
 * Shows a hot-word module from a ChannelListUnit: a two-column grid of words with optional icons,
 * a subtitle, a title icon and a check-more entry. setHotWordContent fills the adapter, stores the
 * unit's link and sets each part's visibility. Tapping a word goes to openHotWord and tapping
 * check-more goes to openCheckMore. Both write statisticRef into the link's statistics and then
 * route through ActivityRouter. Each time a word is bound, an exposure record with a row_column
 * position is also sent, so statisticRef is read when binding and clicking happen, not when data
 * is set.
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
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.Collections;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.InfoFlowRecorder;

/**
 * 广场Tab热词布局
 */
public final class SquareHotWordLayout extends RelativeLayout {
    private GalleryListRecyclingImageView titleIconView;
    private TextView titleText;
    /**
     * This container is what gets hidden when there are no words; the grid inside it keeps its
     * adapter and old items.
     */
    private View hotWordsContainer;
    private RecyclerView hotWordsList;
    private View checkMoreView;

    private String statisticRef;
    /**
     * Holds the link from the last non-null unit, or null when that unit had none; openCheckMore
     * reads it.
     */
    private Extension link;

    public SquareHotWordLayout(@NonNull Context context) {
        this(context, null);
    }

    public SquareHotWordLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareHotWordLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.square_item_header_hot_words, this);
        titleIconView = findViewById(R.id.img_title_icon);
        titleText = findViewById(R.id.title);
        // Bolds the title through its paint, not through a typeface.
        titleText.getPaint().setFakeBoldText(true);
        hotWordsContainer = findViewById(R.id.layout_hot_words);
        hotWordsList = findViewById(R.id.square_hot_words_list);
        // setHotWordContent casts this adapter back to HotWordAdapter, so another adapter type
        // here would make that cast fail.
        hotWordsList.setAdapter(new HotWordAdapter());
        // Both directions are disabled so the grid never scrolls on its own. Every item is laid
        // out and the enclosing view does the scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        hotWordsList.setLayoutManager(layoutManager);
        checkMoreView = findViewById(R.id.check_more_hot_words);

        checkMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls bracket the handler and must stay paired around it.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openCheckMore();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only stored here; openHotWord, openCheckMore and reportExposure read it later, so a new ref
     * applies to later clicks and binds.
     */
    public void setRef(String ref) {
        this.statisticRef = ref;
    }

    /**
     * 热词刷新
     *
     * @param unit 热词数据源
     */
    public void setHotWordContent(@Nullable ChannelListUnit unit) {
        // A null unit hides only the word grid. Title, icon and check-more keep their previous
        // state.
        if (unit == null) {
            hotWordsContainer.setVisibility(View.GONE);
            return;
        }
        List<ChannelItemBean> items = unit.getItem();
        // An empty or null list hides the container, but the adapter is not cleared, so its old
        // items stay in it.
        if (items != null && items.isEmpty() == false) {
            hotWordsContainer.setVisibility(View.VISIBLE);
            HotWordAdapter adapter = (HotWordAdapter) hotWordsList.getAdapter();
            // The adapter keeps this list object itself, and setItems redraws the whole grid.
            adapter.setItems(items);
        } else {
            hotWordsContainer.setVisibility(View.GONE);
        }
        //查看更多link
        Extension link = unit.getLink();
        //可刷热词 模块居右区域标题icon
        String titleIcon = unit.getChConfig().titleIcon;
        //可刷热词 模块 居左区域副标题
        String desc = unit.getChConfig().desc;
        // Kept for openCheckMore. The entry shows only under the same non-empty URL check that
        // openCheckMore uses.
        this.link = link;

        if (this.link != null && !TextUtils.isEmpty(link.getUrl())) {
            checkMoreView.setVisibility(VISIBLE);
        } else {
            checkMoreView.setVisibility(View.GONE);
        }

        // An empty desc hides the subtitle, so the view never shows old or blank text.
        if (!TextUtils.isEmpty(desc)) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(desc);
        } else {
            titleText.setVisibility(View.GONE);
        }
        // The icon loads only when a URL is present; otherwise the view is hidden.
        if (TextUtils.isEmpty(titleIcon)) {
            titleIconView.setVisibility(View.GONE);
        } else {
            titleIconView.setVisibility(VISIBLE);
            titleIconView.setImageUrl(titleIcon);
        }
    }

    /**
     * Does nothing without a link. Otherwise it writes ref, 0-based grid position, token, sim id
     * and ref type into the link's statistics before routing.
     */
    private void openHotWord(ChannelItemBean bean, int position) {
        // The link comes from the tapped item, not from the module link that check-more uses.
        Extension link = bean.getLink();
        if (link == null) {
            return;
        }
        PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
        pageStatisticBean.setRef(statisticRef);
        // Rank is the 0-based grid position as text; the third word sends "2".
        pageStatisticBean.setRnum(String.valueOf(position));
        pageStatisticBean.setRecomToken(bean.getRecomToken());
        pageStatisticBean.setSimid(bean.getSimId());
        pageStatisticBean.setReftype(bean.getReftype());
        // Show type is recorded only when the item has a style with a non-empty view.
        if (link != null && bean.getStyle() != null && !TextUtils.isEmpty(bean.getStyle().getView())) {
            pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(bean));
        }
        Bundle bundle = new Bundle();
        // The URL is put in the bundle as well as being carried by the link passed to the router.
        bundle.putString("extra.com.ifeng.news2.url", link != null ? link.getUrl() : "");
        // Passes the ad flag so the opened page can tell ads apart.
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", bean.isAd());
        ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 0, null, bundle);
    }

    /**
     * Uses the link stored by the most recent setHotWordContent, read when the tap happens.
     */
    private void openCheckMore() {
        Bundle bundle = new Bundle();
        if (this.link != null && !TextUtils.isEmpty(link.getUrl())) {
            link.getPageStatisticBean().setRef(statisticRef);
            bundle.putString("extra.com.ifeng.news2.url", link.getUrl());
            ActivityRouter.openExtensionWithChannelBundle(getContext(), link, 0, null, bundle);
        }
    }

    /**
     * 热词曝光统计
     *
     * @param bean
     * @param position
     */
    private void reportExposure(ChannelItemBean bean, int position) {

        // A null bean sends nothing.
        if (bean == null) {
            return;
        }
        // The doc ID is the item id, an underscore, then the UTF-8-encoded title, so two items
        // with the same id and different titles are reported apart.
        NormalExposure.newNormalExposure()
                .addDocID(bean.getId() + "_" + StringUtil.encodeGetParamsByUTF_8(bean.getTitle()))
                //当前列表的列2 ，从0开始，所以 校准下
                .addPosition(position / 2 + "_" + (position) % 2)
                .addChannelStatistic(statisticRef)

                .start();
    }

    /**
     * Static holder that only looks up the word icon and text views; binding is done by the
     * adapter.
     */
    static class HotWordViewHolder extends RecyclerView.ViewHolder {

        GalleryListRecyclingImageView image;
        TextView text;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        void bindViews() {
            image = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_key_word);
            text = (TextView) itemView.findViewById(R.id.txt_key_word);
        }
    }

    /**
     * Declared as an inner class so its binds can call openHotWord, reportExposure and getContext
     * on the enclosing layout.
     */
    class HotWordAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty so getItemCount never sees null.
         */
        private List<ChannelItemBean> items = Collections.emptyList();

        private HotWordAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((HotWordViewHolder) viewHolder, position);
        }

        /**
         * Replaces the whole list and redraws the full grid.
         */
        private void setItems(@NonNull List<ChannelItemBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public HotWordViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching keeps the item's layout params from
            // XML.
            return new HotWordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_square_hot_word, parent, false));
        }

        public void bindItem(HotWordViewHolder holder, final int position) {
            // Positions come from RecyclerView and are below getItemCount, so the get stays within
            // the list.
            final ChannelItemBean bean = getItem(position);
            holder.text.setText(bean.getTitle());
            if (TextUtils.isEmpty(bean.getTitleIcon())) {
                holder.image.setVisibility(GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageUrl(bean.getTitleIcon());
            }
            // Each bind sets a new listener that replaces the one from the holder's previous item,
            // so a tap always opens the item bound last.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // The position captured at bind time is reported as the rank number.
                    openHotWord(bean, position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Runs on every bind, so a word that is scrolled back or redrawn after setItems is
            // reported again; for example, position 5 is sent as "2_1".
            reportExposure(bean, position);
        }

        ChannelItemBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            // The list starts as an empty list and setItems only takes non-null lists, so this
            // never sees null.
            return items.size();
        }
    }
}
