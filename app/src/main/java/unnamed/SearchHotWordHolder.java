/*
 * Shows a two-column grid of search hot words, with a header taken from the first unit of type
 * hotword. bindUnits filters that unit's items down to those with titles, sets the header and
 * stores the list. The adapter reads the items and itemCount fields, capped at 8, so at most eight
 * words show. Tapping a word passes its link URL and a tag to the PushCallback given to
 * setListener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchHotWordHolder {

    private View rootView;
    private RecyclerView recyclerView;
    private HotWordAdapter adapter;
    /**
     * Rows the adapter reports: at most 8, and never more than items.size(), since both fields are
     * set together in showItems.
     */
    private int itemCount = 0;
    private ArrayList<ChannelItemBean> items = new ArrayList<>();
    private PushCallback listener;

    /**
     * With a null context no view is built; getView then returns null, and bindUnits returns
     * early.
     */
    public SearchHotWordHolder(Context context) {
        if (context == null)
            return;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_search_page_hot_word, null);
        initViews(rootView);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_search_page_hot_word_list);
        // Two columns: even positions fill the left column and odd positions the right, which
        // bindItem relies on for its dividers.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        adapter = new HotWordAdapter();
        recyclerView.setAdapter(adapter);
    }

    public View getView() {
        return rootView;
    }

    public void bindUnits(ChannelListUnits units) {
        if (units == null || units.isEmpty() || rootView == null)
            return;
        // only the first hot word unit is used
        for (ChannelListUnit unit : units) {
            if (unit != null && TextUtils.equals(unit.getType(), "hotword")) {
                // filterTitled removes entries from the unit's own list in place, so the unit
                // loses its untitled items too.
                ArrayList<ChannelItemBean> items = filterTitled(unit.getItem());
                if (items != null && !items.isEmpty()) {
                    rootView.setVisibility(View.VISIBLE);

                    bindHeader(unit.getChConfig());
                    showItems(items);
                }
                // Returns even when the hotword unit has no titled items, leaving visibility as
                // the layout set it.
                return;
            }
        }
    }

    private ArrayList<ChannelItemBean> filterTitled(ArrayList<ChannelItemBean> items) {
        if (items == null) return null;

        // Iterator.remove avoids ConcurrentModificationException while deleting during the loop.
        for (Iterator<ChannelItemBean> iterator = items.iterator(); iterator.hasNext();) {
            ChannelItemBean item = iterator.next();
            if (item == null || TextUtils.isEmpty(item.getTitle()))
                iterator.remove();
        }

        return items;
    }

    private void showItems(ArrayList<ChannelItemBean> items) {
        if (items != null && !items.isEmpty() && rootView != null) {
            itemCount = items.size();
            // With 11 titled items, 8 are shown in four rows.
            if (itemCount > 8) itemCount = 8;
            this.items = items;
            adapter.notifyDataSetChanged();
        }
    }

    private void bindHeader(final ChannelListUnit.AggregateConfig config) {
        TextView titleText = rootView.findViewById(R.id.tv_search_page_title);
        GalleryListRecyclingImageView imageView = rootView.findViewById(R.id.iv_search_page_logo);
        // A null config leaves the title and logo as inflated, and hasLink then hides the more
        // button.
        if (config != null) {
            imageView.setImageUrl(config.titleIcon);
            titleText.setText(config.desc);
        }

        TextView more = rootView.findViewById(R.id.tv_search_page_more);
        final boolean hasLink = hasLink(config);
        if (hasLink) {
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    new ActionStatistic.Builder()
                            .addType(StatisticUtil.StatisticRecordAction.srh_more)
                            .addId(StatisticUtil.SpecialPageId.srh.toString())
                            .builder()
                            .runStatistics();
                    // The link's statistic ref is set to srh before routing, so the opened page's
                    // statistics carry it.
                    config.link.getPageStatisticBean().setRef(StatisticUtil.SpecialPageId.srh.toString());
                    ActivityRouter.openExtension(rootView.getContext(), config.link);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            more.setVisibility(View.GONE);
        }
    }

    private boolean hasLink(ChannelListUnit.AggregateConfig config) {
        // Needs a link with both a non-empty type and a non-empty URL.
        return config != null && config.link != null
                && !TextUtils.isEmpty(config.link.getType()) && !TextUtils.isEmpty(config.link.getUrl());
    }

    public void setListener(PushCallback callback) {
        this.listener = callback;
    }

    class HotWordAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((HotWordViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        public HotWordViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params on the item layout's root are not
            // applied.
            View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_search_hot_word_item, null);
            return new HotWordViewHolder(view);
        }

        public void bindItem(HotWordViewHolder holder, int position) {
            // position is below itemCount, which never exceeds items.size(), so get stays in
            // range.
            final ChannelItemBean bean = items.get(position);
            holder.contentText.setText(bean.getTitle());

            // Left cells and a last cell alone in its row hide all divider views. The first row's
            // right cell shows the top cover, the last item's right cell shows the bottom cover,
            // and other right cells show only the divider. The checks use items.size(), not
            // itemCount: with 11 items and 8 shown, position 7 is not the last item, so it takes
            // the plain-divider branch.
            if (position % 2 == 0 || (items.size() > 0 && items.size() % 2 == 1 && position == items.size() - 1)) {
                holder.dividerView.setVisibility(View.INVISIBLE);
                holder.topCoverView.setVisibility(View.INVISIBLE);
                holder.bottomCoverView.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.topCoverView.setVisibility(View.VISIBLE);
                holder.bottomCoverView.setVisibility(View.INVISIBLE);
            } else if (items.size() > 1 && position == items.size() - 1) {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.topCoverView.setVisibility(View.INVISIBLE);
                holder.bottomCoverView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.topCoverView.setVisibility(View.INVISIBLE);
                holder.bottomCoverView.setVisibility(View.INVISIBLE);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // A tap with no listener or no link URL does nothing beyond the
                    // instrumentation calls.
                    if (listener != null && bean.getLink() != null && !TextUtils.isEmpty(bean.getLink().getUrl())) {
                        listener.accept(bean.getLink().getUrl(), StatisticUtil.TagId.t33.toString());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Holds the item root and the divider views that bindItem toggles per position.
     */
    class HotWordViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView contentText;
        public TextView dividerView;
        public View topCoverView;
        public View bottomCoverView;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.contentText = itemView.findViewById(R.id.tv_content);
            this.dividerView = itemView.findViewById(R.id.line_divider);
            this.topCoverView = itemView.findViewById(R.id.line_divider_top_cover);
            this.bottomCoverView = itemView.findViewById(R.id.line_divider_bottom_cover);
        }
    }
}
