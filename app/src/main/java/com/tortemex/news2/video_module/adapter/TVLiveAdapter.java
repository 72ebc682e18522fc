/*
 * Shows one RecyclerView row per live channel bean, with its name and a thumbnail, and marks the
 * row at mCurrentPosition as selected. A selected row gets a recolored title and a visible living
 * icon. Every item view forwards clicks to the one listener set through setOnItemClick. Each item
 * view carries its bean as the default tag and its position under the txt_title id, so a click
 * handler can read which row was clicked. Each bind also sends a normal exposure tagged with the
 * channel id.
 */
package com.tortemex.news2.video_module.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.video_module.domain.LiveInfo;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.bean.statistics.NormalExposure;

public class TVLiveAdapter extends RecyclerView.Adapter<TVLiveAdapter.TVLiveInfoHolder> {

    private List<LiveInfo.LiveInfoBean> mItems = new ArrayList<>();
    /**
     * Index of the selected row. It starts at the first row and is not checked against the item
     * count.
     */
    private int mCurrentPosition = 0;
    private String mChannelId;

    public TVLiveAdapter(List<LiveInfo.LiveInfoBean> items) {
        // The items are copied into the adapter's own list, so later adds or removes on the
        // caller's list object are not seen.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents without notifying, so the caller must call notifyDataSetChanged
     * afterwards to redraw.
     */
    public void setItems(List<LiveInfo.LiveInfoBean> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public LiveInfo.LiveInfoBean getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public TVLiveInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.layout_tv_live_pager_view, parent, false);

        // The listener field is read at click time, so a listener set after views are created
        // still applies.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        return new TVLiveInfoHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TVLiveInfoHolder holder, int position) {
        LiveInfo.LiveInfoBean bean = getItem(position);
        String title = bean.cName;
        String imageurl = bean.img490_490;
        holder.txtTitle.setText(title);
        // An empty url clears the image, so a recycled view does not keep the previous row's
        // thumbnail.
        if (!TextUtils.isEmpty(imageurl)) {
            holder.imgThumbnail.setImageUrl(imageurl);
        } else {
            holder.imgThumbnail.setImageDrawable(null);
        }
        holder.itemView.setTag(bean);
        // The position goes under the title view's id as a second tag, next to the bean in the
        // default tag.
        holder.itemView.setTag(R.id.txt_title, position);
        // With mCurrentPosition 2, only the row bound at position 2 gets the focus color and a
        // visible living icon; every other row gets white text and a hidden icon.
        boolean isSelected = mCurrentPosition == position;
        int titleCol = isSelected ? R.color.focus_channel_color : R.color.cmpt_channel_title_white;
        holder.txtTitle.setTextColor(holder.itemView.getResources().getColor(titleCol));
        holder.livingIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Sent on every bind, so a row scrolled back into view is reported again. The doc id is
        // "video_" plus the bean title, and the position is "0_" plus the row, e.g. "0_3" for the
        // fourth row.
        NormalExposure.newNormalExposure().addDocID("video_" + bean.title).addPosition("0_" + position).addChannelStatistic(mChannelId).addEditorType("editor").start();
    }

    View.OnClickListener mListener;

    public void setOnItemClick(View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only stores the index; rows already bound keep their look until they are rebound.
     */
    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public static class TVLiveInfoHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView imgThumbnail;
        TextView txtTitle;

        ImageView livingIcon ;
        TVLiveInfoHolder(View itemView) {
            super(itemView);
            imgThumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_thumbnail);
            livingIcon = (ImageView) itemView.findViewById(R.id.img_living_icon);
            txtTitle =(TextView)itemView.findViewById(R.id.txt_title);
        }
    }
}
