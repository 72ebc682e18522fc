package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.AppLoadAdvChannelHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * Renders an app download ad of a channel list (adapter type 4): thumbnail, title, source, the
 * ad label and a download button that starts the app's download; a tap on the row opens the ad.
 */
public class AppLoadAdvChannelRenderer extends ChannelRenderHandler {

    private AdClickPositionRecorder positionRecorder;

    @Override
    public int getViewType() {
        return R.layout.channel_list_app_load_adv;
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return new AppLoadAdvChannelHolder(convertView);
    }

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder viewHolder, int position, Object item, Channel channel) {
        final AppLoadAdvChannelHolder holder = (AppLoadAdvChannelHolder) viewHolder;
        ChannelItemRenderUtil.bindDeleteButton(getListener(channel), holder.itemView, item, context, position, channel);
        if (item instanceof ChannelItemBean) {
            ChannelItemBean bean = (ChannelItemBean) item;
            holder.channelLeftText.setText(bean.getTitle());
            holder.channelLeftText.setTextColor(bean.getTitleColor(context));
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnail);
            if (!TextUtils.isEmpty(bean.getThumbnail())) {
                ImageLoader.load(new ImageLoadOption.Builder(context, bean.getThumbnail())
                        .setPlaceholderResId(R.drawable.img_ad_default_normal)
                        .setErrorResId(R.drawable.img_ad_default_normal)
                        .setImageView(holder.thumbnail)
                        .build());
            } else {
                holder.thumbnail.setImageResource(R.drawable.img_ad_default_normal);
            }
            if (!TextUtils.isEmpty(bean.getSource())) {
                holder.sourceText.setVisibility(View.VISIBLE);
                holder.sourceText.setText(bean.getSource());
            } else {
                holder.sourceText.setVisibility(View.GONE);
            }
            ChannelItemRenderUtil.renderAdIcon(holder.spreadPlaceholder, bean.getIcon());
        }
        ChannelItemRenderUtil.renderAppDownload(context, item, holder.downloadIcon);

        positionRecorder = new AdClickPositionRecorder();
        positionRecorder.recordTouchXY(holder.itemView);
        final AdClickPositionRecorder recorder = positionRecorder;
        holder.itemView.setOnClickListener(v -> ChannelItemRenderUtil.handleItemClick(context, item,
                holder.channelLeftText, channel, holder.itemView, position, recorder));
        ChannelItemRenderUtil.reportAdPv(item, channel);
    }
}
