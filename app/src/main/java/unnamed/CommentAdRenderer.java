package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * The ad row of a comment list (type 78): the ad's big picture, title and tag, as the comment
 * ad row of the detail pages (BigImgAdItem). Showing it reports the exposure; a tap opens the
 * ad's link and reports the click.
 */
public class CommentAdRenderer extends ChannelRenderHandler<CommentAdRenderer.AdHolder> {

    @Override
    public int getViewType() {
        return R.layout.doc_big_img_ad_layout;
    }

    @Override
    public AdHolder createViewHolder(View convertView) {
        return new AdHolder(convertView);
    }

    @Override
    public void renderItem(Context context, View convertView, AdHolder holder, int position, Object data, Channel channel) {
        if (!(data instanceof ChannelItemBean)) {
            holder.contentWrap.setVisibility(View.GONE);
            return;
        }
        final ChannelItemBean item = (ChannelItemBean) data;
        holder.contentWrap.setVisibility(View.VISIBLE);
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.bigImage);
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            holder.bigImage.setImageUrl(item.getThumbnail());
        }
        ChannelItemRenderUtil.renderAdIcon(holder.tagText, item.getIcon());
        holder.titleText.setText(item.getTitle());
        TextViewUtil.applyTitleStyle(holder.titleText);
        AdExposureTracker.reportAdExposureWithStart(item.getAdId(), item.getPid(), item.getPvurls(), null,
                InfoFlowRecorder.getPicMode(item), item.getDocumentId());

        final Context ctx = context;
        final AdClickPositionRecorder positionRecorder = new AdClickPositionRecorder();
        positionRecorder.recordTouchXY(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Extension link = item.getLink();
                if (link == null) {
                    return;
                }
                ActivityRouter.openExtension(ctx, positionRecorder.parseAdExtension(link));
                ChannelItemRenderUtil.reportAdExposureDetail(link.getAsync_click(), link, item.getAdId(), item.getPid(),
                        InfoFlowRecorder.getPicMode(item), TextUtils.isEmpty(item.getDocumentId()) ? "" : item.getDocumentId());
            }
        });
        ChannelItemRenderUtil.applyDividerStyle(context, "thin", holder.divider);
    }

    public static class AdHolder extends BaseChannelViewHolder {
        LinearLayout contentWrap;
        GalleryListRecyclingImageView bigImage;
        TextView titleText;
        TextView tagText;
        View divider;

        public AdHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews(View convertView) {
            contentWrap = (LinearLayout) convertView.findViewById(R.id.content_wrap);
            bigImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.big_image);
            titleText = (TextView) convertView.findViewById(R.id.ad_title);
            tagText = (TextView) convertView.findViewById(R.id.ad_tag);
            divider = convertView.findViewById(R.id.doc_big_ad_divider);
        }
    }
}
