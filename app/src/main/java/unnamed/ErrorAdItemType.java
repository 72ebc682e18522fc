/*
 * Renders a list row for an ad slot that had no ad to fill it, using the null_advert_layout view
 * type. Binding only reports: it sets no view content. renderItem casts the holder to
 * ErrorAdViewHolder and calls bindErrorAdItem, which runs reset only while isEnabled() is true.
 * reset first runs the parent's reset. Then, for a ChannelItemBean whose type equals the advert
 * abbreviation and whose pid is non-empty, it reports a no-ad event for that pid, together with
 * the channel and the item's picture mode.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.ErrorAdViewHolder;
import com.tortemex.news2.util.StatisticUtil;

/**
 * 无填充广告
 */
public class ErrorAdItemType extends ChannelRenderHandler {
    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object data, Channel channel) {
        bindErrorAdItem(context, convertView, (ErrorAdViewHolder) holder, position, data, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        return R.layout.null_advert_layout;
    }

    public ErrorAdViewHolder findHeaderLayout(View convertView) {
        return new ErrorAdViewHolder(convertView);
    }

    public void bindErrorAdItem(Context context, View convertView, ErrorAdViewHolder holder, int position, Object data, Channel channel) {
        // Each bind while enabled runs reset again, so rebinding the same row reports again unless
        // isEnabled() has turned false by then.
        if (isEnabled()) {
            reset(data, channel);
        }
    }

    @Override
    public void reset(Object data, Channel channel) {
        super.reset(data, channel);
        if (data instanceof ChannelItemBean) {
            ChannelItemBean item = (ChannelItemBean) data;
            if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
                String adId = item.getPid();
                // Items with a null or empty pid are skipped, so no report is sent without a slot
                // id.
                if (!TextUtils.isEmpty(adId)) {
                    AdExposureTracker.reportNoAdChannel(item.getPid(), IfengNewsApp.getInstance(), channel, InfoFlowRecorder.getPicMode((ChannelItemBean) data));
                }
            }
        }
    }
}
