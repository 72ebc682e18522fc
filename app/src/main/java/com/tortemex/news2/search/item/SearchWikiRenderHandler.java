/*
 * Renders a wiki-style search result row. createViewHolder builds a SearchWikiViewHolder for the
 * layout named by getViewType, and renderItem hands the holder to bindItem. bindItem acts only on
 * ChannelItemBean items: it shows or hides the thumbnail, binds the ad click to the title, renders
 * the title, and then fills or hides the description block. The holder assigns its views in
 * initViews, not in its constructor.
 */
package com.tortemex.news2.search.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.ChannelRenderHandler;
import unnamed.ChannelItemRenderUtil;
import unnamed.SearchTextUtils;

public class SearchWikiRenderHandler extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int pos, Object itemBean, Channel channel) {
        // The cast assumes the holder came from createViewHolder; a holder of any other type
        // throws ClassCastException.
        bindItem(context, convertView, (SearchWikiViewHolder) holder, pos, itemBean, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View itemView) {
        return findHeaderLayout(itemView);
    }

    public SearchWikiViewHolder findHeaderLayout(View itemView) {
        return new SearchWikiViewHolder(itemView);
    }

    public void bindItem(Context context, View convertView, SearchWikiViewHolder holder, int pos,
                         Object itemBean, Channel channel) {
        if (itemBean instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) itemBean;
            ChannelStyle style = bean.getStyle();
            // A thumbnail shows only when the style is present, its view is entryimg and the
            // thumbnail is non-empty; in every other case the image view is hidden.
            boolean hasImage = style != null && TextUtils.equals(style.getView(), "entryimg") &&
                    !TextUtils.isEmpty(bean.getThumbnail());
            // 缩略图
            if (hasImage) {
                ChannelItemRenderUtil.renderThumbnail(context, itemBean, holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            ChannelItemRenderUtil.bindAdClick(context, itemBean, holder.titleView, channel, convertView, pos);
            // The bean's query is set to search on every bind, after the click binding and before
            // the title is rendered.
            bean.setQuery("search");
            //title
            ChannelItemRenderUtil.renderTitle(context, itemBean, holder.titleView);
            // The block is hidden only when there is no content and no image. An entryimg item
            // with empty content still shows the container, holding whatever bindDesc makes of the
            // empty content.
            if (TextUtils.isEmpty(bean.getContent())&&!hasImage){
                holder.descContainer.setVisibility(View.GONE);
            }else {
                holder.descContainer.setVisibility(View.VISIBLE);
                //desc
                bindDesc(holder.descView, bean);
            }

            ChannelItemRenderUtil.renderBottomDivider(holder.bottomDivider, itemBean);
        }
    }


    private void bindDesc(TextView desc, ChannelItemBean item) {
        // A null view or item leaves the text as it was; otherwise the content is turned into
        // highlighted Spanned text.
        if (desc == null || item == null) return;
        desc.setText(SearchTextUtils.toHighlightedSpanned(item.getContent()));
    }

    public class SearchWikiViewHolder extends BaseChannelViewHolder {
        public AutoSplitTextView titleView;
        AutoSplitTextView descView;
        GalleryListRecyclingImageView imageView;
        LinearLayout descContainer;
        View bottomDivider;

        SearchWikiViewHolder(View view) {
            super(view);
        }

        @Override
        public void initViews(View view) {
            titleView = (AutoSplitTextView) view.findViewById(R.id.tv_search_item_title);
            descView = (AutoSplitTextView) view.findViewById(R.id.tv_search_item_desc);
            imageView = (GalleryListRecyclingImageView) view.findViewById(R.id.iv_search_item_img);
            descContainer = (LinearLayout) view.findViewById(R.id.ll_search_item_desc_container);
            bottomDivider = view.findViewById(R.id.bottom_divider_line);
        }

        @Override
        public void clearClick() {
            super.clearClick();
            itemView.setOnClickListener(null);

        }
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as this handler's view type.
        return R.layout.item_search_wiki;
    }
}
