/*
 * Shows ChannelItemBean entries as rows of image, title and attribute in a RecyclerView. Each bind
 * fills the holder, sets a click handler that opens the item's link through ActivityRouter with
 * statistics extras, and reports an exposure. The click extras and the exposure record both build
 * their position string with buildPosition, so the two always agree. refPage, channelId and
 * customPosition are set by the setters. Exposure reads them at bind time and the click reads them
 * when tapped, so they should be set before rows are bound.
 */
package com.tortemex.news2.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

import unnamed.ImageOverlayUtil;
import unnamed.InfoFlowRecorder;
import unnamed.ActivityRouter;
import com.tortemex.news2.util.SubscriptionUtil;

/**
 * 深度解读 adapter
 *
 */
public class DeepReadAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Holds the caller's list by reference, so changes the caller makes show up here after a
     * notify call.
     */
    private List<ChannelItemBean> items;
    /**
     * Read only by buildPosition, and only when customPosition is true.
     */
    private int channelId;
    /**
     * Sent as the ref extra on click and as the channel statistic in exposures; stays null if
     * setRefPage is never called.
     */
    private String refPage;
    private boolean customPosition;


    /**
     * The activity is used later as the starting point for ActivityRouter navigation.
     */
    public DeepReadAdapter(Activity atv, List<ChannelItemBean> items) {
        this.items = items;
        this.activity = atv;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCustomPosition(boolean customPosition) {
        this.customPosition = customPosition;
    }

    public void setRefPage(String ref) {
        this.refPage = ref;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders here.
        bindItem((DeepReadItemHolder) holder, position);
    }

    public DeepReadItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params in the xml are not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talk_theme_deep_read_inner_item, null);
        return new DeepReadItemHolder(view);
    }

    public void bindItem(DeepReadItemHolder holder, final int position) {
        // get runs before the emptiness check, so the index must be valid; the check only returns
        // early on a null entry.
        final ChannelItemBean item = items.get(position);
        if (item == null || items.isEmpty()) {
            return;
        }
        // 图片url
        String url = item.getThumbnail();
        // The mask and image url are applied on every bind, even when the thumbnail url is empty.
        ImageOverlayUtil.setMask(holder.image.getContext(), holder.image);
        holder.image.setImageUrl(url);
        // 标题
        String title = item.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // Empty titles and attributes leave the views as they were; recycled holders may still
            // show older text, and attribute is never hidden again.
            holder.title.setText(title);
        }
        // style中的attribute；
        ChannelStyle style = item.getStyle();
        if (style != null) {
            String attribute = style.getAttribute();
            if (!TextUtils.isEmpty(attribute)) {
                holder.attribute.setVisibility(View.VISIBLE);
                holder.attribute.setText(attribute);
            }
        }

        // link字段有效时点击跳转
        final Extension link = item.getLink();
        // A click listener is set only when url and type are both present; otherwise a recycled
        // holder keeps its earlier listener.
        if (link != null && !TextUtils.isEmpty(link.getUrl()) && !TextUtils.isEmpty(link.getType())) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle extras = new Bundle();
                    extras.putString("ifeng.page.attribute.ref", refPage);
                    // With customPosition the tag is left out and the position uses the channel
                    // id.
                    if (!customPosition) {
                        extras.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t58.toString());
                    }
                    // position is captured when the row is bound, so if items shift without a
                    // rebind, the click reports the old slot.
                    extras.putString("extra.com.ifeng.news.position", buildPosition(position));
                    extras.putString("extra.item.simid", item.getSimId());
                    extras.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
                    extras.putString("extra.com.ifeng.news.showtype", InfoFlowRecorder.getPicMode(item));
                    ActivityRouter.openExtensionWithBundleCode(activity, link, extras, 4098);
                }
            });
        }
        /**
         * 埋点上报
         */
        reportExposure(position);
    }

    /**
     * Called on every bind, so a row that is re-bound after scrolling back into view is reported
     * again.
     */
    private void reportExposure(int position) {
        // Checks the index bounds itself, unlike bindItem, which calls get before any check.
        if (items != null && items.size() > position) {
            ChannelItemBean mItem = items.get(position);
            String src = "";
            // The source is the category id for category subscriptions, else the video column id;
            // otherwise it stays empty.
            if (mItem.getSubscribe() != null && !TextUtils.isEmpty(mItem.getSubscribe().getType())) {
                // A subscription of a non-WeMedia type leaves src empty and does not fall through
                // to the video column id, even when phvideo is set.
                if (SubscriptionUtil.isWeMedia(mItem.getSubscribe().getType())) {
                    if (!TextUtils.isEmpty(mItem.getSubscribe().getCateid())) {
                        src = mItem.getSubscribe().getCateid();
                    }
                }
            } else if (mItem.getPhvideo() != null) {
                String columnId = mItem.getPhvideo().getColumnid();
                if (!TextUtils.isEmpty(columnId)) {
                    src = columnId;
                }
            }

            // A missing link passes a null type to getPageType.
            String linkType = mItem.getLink() != null ? mItem.getLink().getType() : null;
            NormalExposure.newNormalExposure()
                    .addDocID(mItem.getStaticId())
                    .addPosition(buildPosition(position))
                    .addChannelStatistic(refPage)
                    .addEditorType(mItem.getReftype())
                    .addRecomToken(mItem.getRecomToken())
                    .addSimid(mItem.getSimId())
                    .addBsId(mItem.getBs())
                    .addSrc(src)
                    .addShowtype(InfoFlowRecorder.getPicMode(mItem))
                    .addPayload(mItem.getPayload())
                    .needPosition(true)
                    .addPagetype(InfoFlowRecorder.getPageType(linkType))
                    .start();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * customPosition为true时返回channelId_位置，
     * 否则返回t58_0_位置
     */
    private String buildPosition(int position) {
        // For example, with channelId 12 and position 3 this gives "12_3"; otherwise it gives the
        // t58 tag text followed by "_0_3".
        if (customPosition) {
            return channelId + "_" + position;
        }
        return StatisticUtil.TagId.t58.toString() + "_0_" + position;
    }

    /**
     * 深度解读内容holder
     */
    public static class DeepReadItemHolder extends RecyclerView.ViewHolder {
        public GalleryListRecyclingImageView image;
        public TextView title;
        public TextView attribute;
        /**
         * The row's click target; it is package-private while the other views are public.
         */
        LinearLayout container;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        public DeepReadItemHolder(View view) {
            super(view);
            image = (GalleryListRecyclingImageView) view.findViewById(R.id.deep_read_item_img);
            title = (TextView) view.findViewById(R.id.deep_read_item_title);
            attribute = (TextView) view.findViewById(R.id.deep_read_item_attribute);
            container = (LinearLayout) view.findViewById(R.id.deep_read_item_container);
        }
    }
}
