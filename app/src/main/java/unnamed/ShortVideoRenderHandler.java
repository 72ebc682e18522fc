/*
 * Binds a short-video cell: cover image with the image theme, title with the ad click handler,
 * praise count and play time, all read from a ChannelItemBean and its phvideo. Items of any other
 * type leave the holder untouched.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.ShortVideoViewHolder;

public class ShortVideoRenderHandler extends ChannelRenderHandler {

    @Override
    public int getViewType() {
        return R.layout.item_short_video;
    }

    @Override
    public void renderItem(Context context, View itemView, BaseChannelViewHolder holder, int position,
                         @Nullable Object item, Channel mData) {
        // The cast expects the ShortVideoViewHolder made by createViewHolder; any other holder
        // type throws ClassCastException.
        bindShortVideo(context, itemView, (ShortVideoViewHolder) holder, position, item, mData);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View itemView) {
        return findHeaderLayout(itemView);
    }

    public ShortVideoViewHolder findHeaderLayout(View itemView) {
        return new ShortVideoViewHolder(itemView);
    }

    public void bindShortVideo(Context context, View itemView, ShortVideoViewHolder holder, int position,
                               @Nullable Object item, Channel mData) {
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            // The theme is applied to the cover view before the cover URL is loaded into it.
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.coverImage);
            VideoUtils.loadCoverImage(context, holder.coverImage, bean.getThumbnail());
            holder.title.setText(bean.getTitle());
            ChannelItemRenderUtil.bindAdClick(context, bean, holder.title, mData, itemView, position);

            // The praise count is set only when phvideo is present; otherwise the view is cleared.
            if (bean.getPhvideo() != null) {
                PraiseHelper.setCountText(holder.praiseNum, bean.getPhvideo().getPraise());
            } else {
                holder.praiseNum.setText("");
            }
            // Play time is cleared first, because a recycled holder may still show the previous
            // video's value when the new one has none.
            holder.playTimeText.setText("");
            if (bean != null && bean.phvideo != null) {
                final String playTimeStr = bean.getPhvideo().getPlayTimeStr();
                // An empty play time or exactly "0" is not written, so the cell shows no play time.
                if (!TextUtils.isEmpty(playTimeStr) && !playTimeStr.equals("0")) {
                    holder.playTimeText.setText(playTimeStr);
                }
            }
        }
    }
}
