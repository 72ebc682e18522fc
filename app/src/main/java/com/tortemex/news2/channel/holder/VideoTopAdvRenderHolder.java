/*
 * Holds the three views of a pinned video advertisement item: the image, the delete button and the
 * label text. initViews looks them up by id into public fields, and the class adds no behavior
 * beyond that lookup.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * <p/>
 * 功能描述：视频置顶广告
 */
public class VideoTopAdvRenderHolder extends BaseChannelViewHolder {

    public TextView advIcon;

    public GalleryListRecyclingImageView advImage;

    public ImageView deleteButton;

    public VideoTopAdvRenderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(@NonNull View itemView) {
        advImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.img_adv_thumbnail);
        deleteButton = itemView.findViewById(R.id.del_click);
        advIcon = itemView.findViewById(R.id.tv_video_top_adv_icon);
    }
}
