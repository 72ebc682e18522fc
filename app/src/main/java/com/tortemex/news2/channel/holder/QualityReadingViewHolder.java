/*
 * View holder for a reading card with a root layout, a picture, title and content text, a start
 * icon and a top root layout.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

public class QualityReadingViewHolder extends BaseChannelViewHolder {

    public View rootLayout;
    public ImageView pictureView;
    public TextView titleView;
    public TextView contentView;
    public ImageView startIcon;
    public RelativeLayout topRootLayout;

    public QualityReadingViewHolder(View itemView) {
        super(itemView);
        // Every lookup happens here after the base constructor, so each field is available as soon
        // as the holder exists; an id missing from the layout leaves its field null.
        rootLayout = itemView.findViewById(R.id.rl_root);
        pictureView = (ImageView) itemView.findViewById(R.id.iv_quality_reading_picture);
        titleView = (TextView) itemView.findViewById(R.id.tv_qualitiy_reading_title);
        contentView = (TextView) itemView.findViewById(R.id.tv_qualitiy_reading_content);
        startIcon = (ImageView) itemView.findViewById(R.id.start);
        topRootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_top_root);
    }
}
