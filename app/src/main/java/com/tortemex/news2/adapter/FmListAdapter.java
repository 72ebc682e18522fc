/*
 * Renders FM programme cards into R.layout.fm_list_frag_item_layout rows for a page adapter:
 * BasePageAdapter asks getResource for the layout, then calls renderConvertView to fill the view
 * for a position. Child views are looked up once per inflated view and kept in an FmItemHolder
 * stored as the view tag, so recycled rows skip findViewById. Each row shows the programme name
 * and details, a thumbnail chosen by photo mode and image URL, an ended or updating status with an
 * episode count, and a price.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelDataListBean;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.util.PhotoModeUtil;
import com.jaltavia.form.BasePageAdapter;

import unnamed.DrawableLoader;
import unnamed.BeanRequest;

/**
 * Class Note: fm卡片adapter
 *
 */
public class FmListAdapter extends BasePageAdapter<FmChannelDataListBean> {

    public FmListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResource(int position) {
        return R.layout.fm_list_frag_item_layout;
    }

    @Override
    protected void renderConvertView(int position, View view) {
        // A null tag marks a freshly inflated view; later binds of the same view reuse the holder
        // stored by setTag below.
        FmItemHolder holder = (FmItemHolder) view.getTag();
        if (holder == null) {
            holder = new FmItemHolder();
            holder.description = (TextView) view.findViewById(R.id.fm_channel_des);
            holder.itemView = (LinearLayout) view.findViewById(R.id.fm_item_view);
            holder.thumbnail = (ImageView) view.findViewById(R.id.fm_channel_thumb);
            holder.title = (TextView) view.findViewById(R.id.fm_channel_title);
            holder.statusEnd = (TextView) view.findViewById(R.id.fm_channel_status_end);
            holder.statusUpdate = (TextView) view.findViewById(R.id.fm_channel_status_update);
            holder.episode = (TextView) view.findViewById(R.id.fm_channel_episode);
            holder.price = (TextView) view.findViewById(R.id.fm_channel_price);
            view.setTag(holder);
        }
        final FmChannelDataListBean item = getItem(position);
        holder.title.setText(item.getProgramName());
        holder.description.setText(item.getProgramDetails());
        ChannelItemRenderUtil.applyImageTheme(holder.thumbnail);
        // There are three thumbnail outcomes. No URL shows fm_channel_default. A URL with
        // VISIBLE_PATTERN mode, or an image the loader reports loadable, is requested through the
        // app image loader. Otherwise the image is cleared, so a recycled row does not keep an old
        // picture.
        if (!TextUtils.isEmpty(item.getProgramImg())) {
            if (PhotoModeUtil.getPhotoMode(ctx) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(item.getProgramImg())) {
                IfengNewsApp.getImageLoader().display2(new BeanRequest(item.getProgramImg(), holder.thumbnail, Bitmap.class, 258, ctx));
            } else {
                holder.thumbnail.setImageDrawable(null);
            }
        } else {
            holder.thumbnail.setImageDrawable(ctx.getResources().getDrawable(R.drawable.fm_channel_default));
        }
        // An isEnd of "1" marks a finished programme: a count of 12 gives "共12集" with the end
        // badge. Any other value, null included, gives "更新到12集" with the update badge.
        if ("1".equals(item.getIsEnd())) {
            holder.statusUpdate.setVisibility(View.GONE);
            holder.statusEnd.setVisibility(View.VISIBLE);
            holder.episode.setText("共" + item.getResourcesCount() + "集");
        } else {
            holder.statusEnd.setVisibility(View.GONE);
            holder.statusUpdate.setVisibility(View.VISIBLE);
            holder.episode.setText("更新到" + item.getResourcesCount() + "集");
        }
        // A bundle-only programme shows the whole-set price; otherwise a per-episode price is
        // written only when one is present.
        if (item.isBatchedPurchaseOnly()) {
            holder.price.setText(item.getProgramFinalPrice() + "RMB/全套");
        } else if (!TextUtils.isEmpty(item.getResourceFinalPrice())) {
            holder.price.setText(item.getResourceFinalPrice() + "RMB/集");
        }
    }

    public static class FmItemHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView description;
        public TextView statusEnd;
        public TextView statusUpdate;
        public TextView episode;
        public TextView price;
        public LinearLayout itemView;
    }

}
