/*
 * Holds the views of the guide-flow row layout. initViews looks them up once from a convert view
 * so they can be reused. Every field is null until initViews runs.
 */
package com.tortemex.news2.channel.entity.video;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

import unnamed.ChannelItemRenderUtil;

public class RelativeGuideFlowItemHolder {

    public View bottom_divider_line;
    public TextView mVideoChannel;
    public AutoSplitTextView mVideoTitle;
    public ImageView mVideoThumbnail;

    public void initViews(View convertView) {
        mVideoChannel = (TextView) convertView.findViewById(R.id.channel_left_message);
        mVideoTitle = (AutoSplitTextView) convertView.findViewById(R.id.channel_left_text_video);
        // A minimum of two lines keeps the title block the same height even when the title is
        // short.
        mVideoTitle.setMinLines(2);
        if (ChannelItemRenderUtil.isMi2Device) {
            // The title text size is overridden only when this device flag is set.
            mVideoTitle.setTextSize(16.5f);
        }
        mVideoThumbnail = (ImageView) convertView.findViewById(R.id.channel_right_image);
        mVideoTitle.setBackgroundColor(Color.TRANSPARENT);
        bottom_divider_line = convertView.findViewById(R.id.bottom_divider_line);
    }

}
