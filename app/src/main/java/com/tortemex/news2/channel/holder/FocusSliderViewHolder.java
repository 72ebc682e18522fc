/*
 * Holds the single slide view of a focus row, found by id once so binding code can hand it its
 * slides directly.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;

public class FocusSliderViewHolder extends BaseChannelViewHolder {
    public IfengSlideView sliderView;

    public FocusSliderViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
        sliderView = (IfengSlideView)convertView.findViewById(R.id.list_focus_sliderview);
    }
}
