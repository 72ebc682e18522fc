/*
 * Binds the same five views, by the same resource ids, as IfengFansHolder, and like it skips
 * super.initViews, so both holders need layouts that contain those ids.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class IfengFollowHolder extends BaseChannelViewHolder {
    public GalleryListRecyclingImageView thumbnail;
    public TextView fansName;
    public TextView fansDesc;
    public ImageView checkBox;
    public TextView weMediaTag;
    public IfengFollowHolder(final View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View v) {
        thumbnail = (GalleryListRecyclingImageView) v.findViewById(R.id.thumbnail);
        fansName = (TextView)v.findViewById(R.id.fans_name);
        fansDesc = (TextView)v.findViewById(R.id.fans_desc);
        checkBox = (ImageView)v.findViewById(R.id.check_box_content);
        weMediaTag = (TextView) v.findViewById(R.id.tv_we_media_dafenghao_tag);
    }
}
