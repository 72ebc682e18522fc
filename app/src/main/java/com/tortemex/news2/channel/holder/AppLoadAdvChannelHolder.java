/*
 * Holds the child views of an app-download ad row, found once when the base constructor calls
 * initViews. Any id missing from the layout leaves its field null, because findViewById returns
 * null. clearClick also removes the listener from the del_click view, which has no field here.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

public class AppLoadAdvChannelHolder extends BaseChannelViewHolder {

    /**
     * 内容布局
     */
    public View layoutContent;

    /**
     * 缩略图
     */
    public ImageView thumbnail;

    /**
     * 左侧信息
     */
    public TextView channelLeftText;


    /**
     * 来源信息
     */
    public TextView sourceText;

    /**
     * 下载按钮图标
     */
    public ImageView downloadIcon;

    /**
     * 推广占位文字
     */
    public TextView spreadPlaceholder;
    public View bottomDividerLine;

    public AppLoadAdvChannelHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View itemView) {
        if (itemView != null) {
            layoutContent = itemView.findViewById(R.id.layout_content);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            channelLeftText = (TextView) itemView.findViewById(R.id.channel_left_text);
            sourceText = (TextView) itemView.findViewById(R.id.txt_source);
            downloadIcon = (ImageView) itemView.findViewById(R.id.img_download);
            spreadPlaceholder = (TextView) itemView.findViewById(R.id.spread_placeholder);
            bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
        }
    }

    @Override
    public void clearClick() {
        super.clearClick();
        // Looks del_click up on every call, so the inflated layout must contain that id; without
        // it this call throws NullPointerException.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
