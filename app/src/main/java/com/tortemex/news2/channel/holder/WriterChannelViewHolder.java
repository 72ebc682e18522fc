/*
 * Holds the views of a writer list row: a left image with its wrapper and small icon, a name and
 * an introduction. initViews looks them up by id into public fields for binding code.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

public class WriterChannelViewHolder extends BaseChannelViewHolder {

    public View imageWrapper;

    public ImageView leftImage;

    public TextView nameText;

    public TextView introText;

    public ImageView leftIcon;

    public WriterChannelViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        // The field is typed View, but the lookup casts to FrameLayout. The layout must supply a
        // FrameLayout for this id, or a ClassCastException is thrown.
        imageWrapper = (FrameLayout) itemView.findViewById(R.id.channel_left_image_wrapper);
        leftImage = (ImageView) itemView.findViewById(R.id.channel_left_image);
        nameText = (TextView) itemView.findViewById(R.id.txtName);
        introText = (TextView) itemView.findViewById(R.id.txtIntroduction);
        leftIcon = itemView.findViewById(R.id.channel_left_image_icon);
    }

}
