/*
 * Holds the views of a hotspot list row. It keeps a placeholder strip, the main hotspot item view,
 * a "check more" preview, and a bottom bar with a logo image, logo text and a check-more label. It
 * also keeps a bottom divider and a wrapper for the icon and title. initViews binds each public
 * field once by id. The holder has no behavior of its own, so all showing, hiding and filling is
 * left to binding code.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.Hotspot2CheckmoreView;
import com.tortemex.news2.widget.Hotspot2ItemView;

public class HotSpot2ChannelViewHolder extends BaseChannelViewHolder {

    public View spreadPlaceholder;//分隔条--占位用
    public Hotspot2ItemView hotspot2Item;
    //阅读更多浏览图
    public Hotspot2CheckmoreView checkMoreView;
    //logo标志
    public RelativeLayout bottomCheckMoreLayout;
    public ImageView logoImage;
    public TextView logoText;
    public TextView checkMoreText;
    public View bottomDividerLine;

    public LinearLayout iconTitleWrapper;
    public HotSpot2ChannelViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View convertView) {
//        分隔条
        spreadPlaceholder = convertView.findViewById(R.id.spread_placeholder);
        // The main content is a custom Hotspot2ItemView. The view under this id must be of that
        // class, or the cast fails when the holder is built.
        hotspot2Item = (Hotspot2ItemView) convertView.findViewById(R.id.widget_hotspot2_item);

        //阅读更多浏览图
        checkMoreView = (Hotspot2CheckmoreView) convertView.findViewById(R.id.hotspot_check_moreview);
        //logo标志
        bottomCheckMoreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_hotspot2_bottom_checkmore);
        logoImage = (ImageView) convertView.findViewById(R.id.iv_item_hotspot2_logo_img);
        logoText = (TextView) convertView.findViewById(R.id.tv_item_hotspot2_logo_text);
        checkMoreText = (TextView) convertView.findViewById(R.id.tv_hot_slide_check_more);
        bottomDividerLine=  convertView.findViewById(R.id.bottom_divider_line);
        // The icon and title share one LinearLayout, so both can be handled through this single
        // field.
        iconTitleWrapper = (LinearLayout) convertView.findViewById(R.id.hotspot2_icon_title_wrapper);
        bottomDividerLine = convertView.findViewById(R.id.bottom_divider_line);

    }
}
