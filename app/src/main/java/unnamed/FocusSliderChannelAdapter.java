/*
 * Binds a focus slider card. createViewHolder builds a FocusSliderViewHolder, and renderItem casts
 * the generic holder to it and passes the item to the holder's slider view. Only ChannelItemBean
 * items are bound; any other object leaves the holder untouched.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.FocusSliderViewHolder;

public class FocusSliderChannelAdapter extends ChannelRenderHandler {
    @Override
    public int getViewType() {
        return R.layout.list_focus_slider;
    }

    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder holder, int pos, Object obj, Channel channel) {
        bindFocusSliderItem(context, parent, (FocusSliderViewHolder) holder, pos, obj, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View v) {
        return findHeaderLayout(v);
    }

    public FocusSliderViewHolder findHeaderLayout(View v) {
        return new FocusSliderViewHolder(v);
    }

    /**
     * The parent position and the topic id are set on the slider before setData. A null channel
     * gives an empty topic id, while setData still receives the null channel itself.
     */
    public void bindFocusSliderItem(Context context, View parent, FocusSliderViewHolder holder, int position, Object object, Channel channel) {
        if (object != null && object instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) object;
            holder.sliderView.setParentPosition(position);
            String topicId = channel != null ? channel.getId() : "";
            holder.sliderView.setTopicId(topicId);
            holder.sliderView.setData(item, channel, false);
        }
    }

}
