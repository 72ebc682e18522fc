/*
 * Holds the three views of an FM history row: a thumbnail, a title and a description. Each is
 * looked up by id once so binding code can reach it through a public field.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

public class FmHistoryViewHolder extends BaseChannelViewHolder {
    public ImageView thumbImage;
    public TextView titleText;
    public TextView desText;

    public FmHistoryViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
        thumbImage = (ImageView)convertView.findViewById(R.id.fm_channel_thumb);
        titleText = (TextView)convertView.findViewById(R.id.fm_channel_title);
        desText = (TextView)convertView.findViewById(R.id.fm_channel_des);
    }
}
