/*
 * Holds the title, introduction and ad title text views of a topic text item, bound by id in
 * initViews from the argument view; no text or listeners are set here.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class TopicTextHolderNew extends BaseChannelViewHolder {
    public TextView titleText;
    public TextView introText;
    public TextView adTitleText;

    public TopicTextHolderNew(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        titleText = (TextView) itemView.findViewById(R.id.title);
        introText = (TextView) itemView.findViewById(R.id.introduction);
        adTitleText = (TextView) itemView.findViewById(R.id.ad_title);

    }
}
