/*
 * Holds the views of a fast-message row built around a ViewPager. It keeps the row's outer layout,
 * a title icon, a page-number strip, the pager of hot words and an update-time label. initViews
 * resolves them by id once. The holder sets no adapter or listener itself, so binding code must
 * fill the pager and the page strip.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class FastMessageScrollHolder3 extends BaseChannelViewHolder {

    public RelativeLayout fastScrollLayout;
    public GalleryListRecyclingImageView titleIconImage;
    public LinearLayout pageNumWrap;
    public ViewPager hotWordsPager;
    public TextView updateTimeText;

    public FastMessageScrollHolder3(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
        fastScrollLayout = (RelativeLayout) convertView.findViewById(R.id.fastscroll3_Layout);
        titleIconImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.img_title_icon);
        pageNumWrap = (LinearLayout) convertView.findViewById(R.id.page_num_wrap);
        hotWordsPager = (ViewPager) convertView.findViewById(R.id.hot_words_wrap);
        updateTimeText = (TextView) convertView.findViewById(R.id.update_time);
    }
}
