/*
 * Renders a list header that shows an optional icon and an optional title. The list builds the
 * holder through createViewHolder, whose initViews looks up the icon and title views. The generic
 * renderItem casts the holder and hands it to the typed overload. That overload pulls a HeaderBean
 * out of either of two wrapper item types and hides each view whose value is empty.
 */
package com.tortemex.news2.channel.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ChannelListItemDataWrapper;
import com.tortemex.news2.bean.module_list.HeaderBean;
import com.tortemex.news2.bean.module_list.ListItemDataWrapper;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ChannelRenderHandler;

/**
 * 带图标和标题的头部
 */
public class IconTitleHeaderHandler extends ChannelRenderHandler {
    @Override
    public void renderItem(Context context, View contentView, BaseChannelViewHolder vh, int pos, Object item, Channel channel) {
        // Holders reaching this handler must be IconTitleHeaderHolder instances, as
        // createViewHolder makes them; any other holder type fails this cast with a
        // ClassCastException.
        renderItem(context, contentView, (IconTitleHeaderHolder) vh, pos, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View baseView) {
        return findHeaderLayout(baseView);
    }

    public IconTitleHeaderHolder findHeaderLayout(View baseLayout) {
        return new IconTitleHeaderHolder(baseLayout);
    }

    public void renderItem(Context context, final View contentView, final IconTitleHeaderHolder vh, final int pos, final Object item, final Channel channel) {
        // A null header, from an unknown item type or a wrapper that holds none, returns early and
        // leaves both views exactly as the previous bind of this recycled holder left them.
        final HeaderBean headerBean = extractHeader(item);
        if (headerBean == null) {
            return;
        }

        final String iconUrl = headerBean.getIcon();
        // Visibility is set on both branches because holders are reused. An item with a null or
        // empty URL hides the icon instead of showing the image left from an earlier row.
        if (TextUtils.isEmpty(iconUrl)) {
            vh.icon.setVisibility(View.GONE);
        } else {
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setImageUrl(iconUrl);
        }

        final String titleText = headerBean.getTitle();
        // The title follows the same rule as the icon, so a header can show the icon alone, the
        // title alone, both, or neither.
        if (TextUtils.isEmpty(titleText)) {
            vh.title.setVisibility(View.GONE);
        } else {
            vh.title.setVisibility(View.VISIBLE);
            vh.title.setText(titleText);
        }
    }

    /**
     * ChannelListItemDataWrapper is tested first, so an object of both types is read through
     * getHeader. Any other object, null included, yields null and makes renderItem skip binding.
     */
    private static HeaderBean extractHeader(Object item) {
        if (item instanceof ChannelListItemDataWrapper) {
            return ((ChannelListItemDataWrapper) item).getHeader();
        } else if (item instanceof ListItemDataWrapper) {
            return ((ListItemDataWrapper) item).getHeaderBean();
        } else {
            return null;
        }
    }

    public static class IconTitleHeaderHolder extends BaseChannelViewHolder {
        public GalleryListRecyclingImageView icon;
        public TextView title;

        public IconTitleHeaderHolder(View baseLayout) {
            super(baseLayout);
        }

        @Override
        public void initViews(View baseLayout) {
            super.initViews(baseLayout);

            icon = (GalleryListRecyclingImageView) baseLayout.findViewById(R.id.header_icon);
            title = (TextView) baseLayout.findViewById(R.id.header_title);
        }
    }

    @Override
    public int getViewType() {
        // The layout resource id is returned as the view type, which ties this type to the layout
        // whose ids initViews looks up.
        return R.layout.item_icon_title_header;
    }
}
