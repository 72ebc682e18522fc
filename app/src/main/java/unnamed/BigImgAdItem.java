/*
 * Renders a single big-image ad with an image, icon label, title and bottom divider, where the
 * whole row opens the ad's link. renderConvertView caches views in a holder on the convert view's
 * tag, fills them from the ad data and reports exposure. It then sets one click listener that
 * routes through openAdLink, which opens the link and reports the click.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class BigImgAdItem extends BaseChannelItem2<ChannelItemBean> {

    private ArticleInfo channelInfo;

    private boolean trackExposure;

    public BigImgAdItem(ChannelItemBean data, ArticleInfo channelInfo, boolean trackExposure) {
        super(data);
        this.channelInfo = channelInfo;
        this.trackExposure = trackExposure;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int channelIndex, String channelId) {

        // Reuses the holder in the convert view's tag, or binds and stores a new one on first use.
        BigImgAdHolder holder = (BigImgAdHolder) convertView.getTag();
        if (holder == null) {
            holder = new BigImgAdHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }

        // Null data hides the content and returns before reporting or setting the click listener.
        if (getData() == null) {
            holder.contentWrap.setVisibility(View.GONE);
            return;
        }

        // docId stays null when there is no channelInfo, and is passed as null to the exposure
        // report.
        final ChannelItemBean data = getData();
        String docId = null;
        if (channelInfo != null) {
            docId = channelInfo.getDocId();
        }

        // When exposure tracking is off, AdIdTracker.removeShown is called with this ad id on each
        // render.
        if (!trackExposure) {
            AdIdTracker.getInstance().removeShown(data.getAdId());
        }
        holder.contentWrap.setVisibility(View.VISIBLE);

        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.bigImage);
        // The thumbnail is only set when non-empty.
        if (!TextUtils.isEmpty(data.getThumbnail())) {
            holder.bigImage.setImageUrl(data.getThumbnail());
        }
        ChannelItemRenderUtil.renderAdIcon(holder.tagText, data.getIcon());
        holder.titleText.setText(data.getTitle());
        TextViewUtil.applyTitleStyle(holder.titleText);

        // Exposure is reported on every render that reaches this point.
        AdExposureTracker.reportAdExposureWithStart(data.getAdId(), data.getPid(), data.getPvurls(), null, InfoFlowRecorder.getPicMode(data), docId);

        final Context ctx = context;
        // A fresh recorder per render records touch coordinates on the convert view and is
        // captured by the row's click listener.
        final AdClickPositionRecorder myAdClickPositionRecorder = new AdClickPositionRecorder();
        myAdClickPositionRecorder.recordTouchXY(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAdLink(data, ctx, myAdClickPositionRecorder, v);
            }
        });
        // The divider gets "none" when the bottom line is to be hidden, otherwise "thin".
        ChannelItemRenderUtil.applyDividerStyle(context, isHideBottomLine() ? "none" : "thin", holder.divider);
    }

    /**
     * Opens the ad's link parsed through the recorder, then reports the click with the link, its
     * async click value, the ad id and pid.
     */
    private void openAdLink(final ChannelItemBean data, final Context ctx, final AdClickPositionRecorder myAdClickPositionRecorder, View v) {
        Extension link = data.getLink();
        ActivityRouter.openExtension(ctx, myAdClickPositionRecorder.parseAdExtension(link));

        String docId = "";
        if (channelInfo != null) {
            docId = channelInfo.getDocId();
        }
        // A missing channelInfo, or a null or empty doc id, is reported as "".
        ChannelItemRenderUtil.reportAdExposureDetail(link.getAsync_click(), link, data.getAdId(), data.getPid(), InfoFlowRecorder.getPicMode(data), TextUtils.isEmpty(docId) ? "" : docId);
    }

    @Override
    public int getItemViewType() {
        return 78;
    }

    @Override
    public int getResource() {
        return R.layout.doc_big_img_ad_layout;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    class BigImgAdHolder {
        LinearLayout contentWrap;
        GalleryListRecyclingImageView bigImage;
        TextView titleText;
        TextView tagText;
        View divider;

        private BigImgAdHolder() {}

        public void bindViews(View convertView) {
            this.contentWrap = (LinearLayout) convertView.findViewById(R.id.content_wrap);
            this.bigImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.big_image);
            this.titleText = (TextView) convertView.findViewById(R.id.ad_title);
            this.tagText = (TextView) convertView.findViewById(R.id.ad_tag);
            this.divider = convertView.findViewById(R.id.doc_big_ad_divider);
        }
    }
}
