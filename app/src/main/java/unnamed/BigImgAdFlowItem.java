/*
 * Renders a big-image ad made of a top banner, three frame lines and two rows for flow entries,
 * each row with its own picture, title, label and link. renderConvertView caches views in a holder
 * on the convert view's tag. It fills the banner and frame lines from the parent ad and draws one
 * row per flow entry, then reports the ad's exposure. Clicks on the banner or frame lines open the
 * parent ad's link, and clicks on a row open that entry's link. Both paths report the click
 * through reportAdClick with the parent ad's id and pid. One AdClickPositionRecorder is created
 * per render and shared by every listener set in that render.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本Item类负载type75 BigImgAdFlow（包含两个字段）的展示与相关统计
 */

public class BigImgAdFlowItem extends BaseChannelItem2<ChannelItemBean> {

    /**
     * Rows that show the flow entries. renderConvertView resets them to the two rows of the
     * convert view being rendered, and flow entry i is drawn into row i.
     */
    private List<RelativeLayout> flowViews = new ArrayList<RelativeLayout>();

    /**
     * Supplies the doc id for exposure and click reports; when it is null, render passes a null
     * doc id and click reports pass an empty one.
     */
    private ArticleInfo channelInfo;

    /**
     * When false, each render calls AdIdTracker.removeShown with the ad id before the ad is shown.
     */
    private boolean trackExposure;

    public BigImgAdFlowItem(ChannelItemBean data, ArticleInfo channelInfo, boolean trackExposure) {
        super(data);
        this.channelInfo = channelInfo;
        this.trackExposure = trackExposure;
    }

    /**
     * Reuses the holder stored in the convert view's tag, or binds and stores a new one the first
     * time that view is rendered.
     */
    @Override
    public void renderConvertView(Context context, View convertView, int uiIndex, String channelId) {
        BigImgAdFlowHolder holder = (BigImgAdFlowHolder) convertView.getTag();
        if (holder == null) {
            holder = new BigImgAdFlowHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        // bindViews has already added the two rows, so clearing first keeps the list at exactly
        // two entries, both from this convert view, even when the item renders a recycled view.
        flowViews.clear();
        flowViews.add(holder.flowItem1);
        flowViews.add(holder.flowItem2);
        // Null data hides the whole layout and returns before any listener or report is set;
        // flowViews has already been reset at this point.
        if (getData() == null) {
            holder.root.setVisibility(View.GONE);
            return;
        }
        final ChannelItemBean data = getData();

        String docId = null;
        if (channelInfo != null) {
            docId = channelInfo.getDocId();
        }

        if (!trackExposure) {
            AdIdTracker.getInstance().removeShown(data.getAdId());
        }
        holder.root.setVisibility(View.VISIBLE);

        // An empty thumbnail or frame color leaves the existing image and line colors untouched;
        // the one color string is parsed for all three lines.
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.topBannerImage);
        if (!TextUtils.isEmpty(data.getThumbnail())) {
            holder.topBannerImage.setImageUrl(data.getThumbnail());
        }
        if (!TextUtils.isEmpty(data.getFrameRGB())) {
            holder.bottomRightLine.setBackgroundColor(Color.parseColor(data.getFrameRGB()));
            holder.bottomLeftLine.setBackgroundColor(Color.parseColor(data.getFrameRGB()));
            holder.bottomBannerLine.setBackgroundColor(Color.parseColor(data.getFrameRGB()));
        }

        // Records touch coordinates on the convert view; this single recorder is captured by every
        // listener below, so each click parses its link through it.
        AdClickPositionRecorder adClickPositionRecorder = new AdClickPositionRecorder();
        adClickPositionRecorder.recordTouchXY(convertView);

        ArrayList<ChannelItemBean> flow = (ArrayList<ChannelItemBean>) data.getFlow();
        // Flow entry i is drawn into row i; a null entry is skipped with continue.
        if (!flow.isEmpty()) {
            for (int i = 0; i < flow.size(); i++) {
                final ChannelItemBean sonData = flow.get(i);
                if (sonData == null) {
                    continue;
                }
                flowViews.get(i).setVisibility(View.VISIBLE);
                // Final copies let the anonymous listener capture these values.
                final AdClickPositionRecorder myAdClickPositionRecorder = adClickPositionRecorder;
                final Context ctx = context;
                final ChannelItemBean adData = data;
                flowViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFlowEntry(adData, ctx, myAdClickPositionRecorder, sonData, view);
                    }
                });

                GalleryListRecyclingImageView adPicture = (GalleryListRecyclingImageView) flowViews.get(i).findViewById(R.id.ad_picture);
                ChannelItemRenderUtil.applyImageTheme(adPicture);
                adPicture.setImageUrl(sonData.getThumbnail());
                ((TextView) flowViews.get(i).findViewById(R.id.ad_title)).setText(sonData.getTitle());

                TextView textTag = (TextView) flowViews.get(i).findViewById(R.id.adv_label);
                String iconText = null;
                boolean isShow = true;
                if (sonData.getIcon() != null) {
                    iconText = sonData.getIcon().getText();
                    String showIcon = sonData.getIcon().getShowIcon();
                    // isShow is false only when showIcon is exactly "0"; the label then shows only
                    // if the icon text is also non-empty, and no icon at all leaves the text null,
                    // so the label is hidden.
                    isShow = showIcon == null || !"0".equals(showIcon);
                }
                if (isShow && !TextUtils.isEmpty(iconText)) {
                    textTag.setText(iconText);
                    textTag.setVisibility(View.VISIBLE);
                } else {
                    textTag.setVisibility(View.GONE);
                }

                View divideLine = flowViews.get(i).findViewById(R.id.divide_line);
                // Only the last entry hides its divider: with two entries, row 0 shows it and row
                // 1 hides it.
                if (i == flow.size() - 1) {
                    divideLine.setVisibility(View.GONE);
                } else {
                    divideLine.setVisibility(View.VISIBLE);
                }
            }
        }

        // Reports the parent ad's exposure on every render that reaches here, with the doc id
        // taken from channelInfo or null.
        AdExposureTracker.reportAdExposureWithStart(data.getAdId(), data.getPid(), data.getPvurls(), null, InfoFlowRecorder.getPicMode(data), docId);

        // Each of the four banner views gets its own listener, and all of them open the parent
        // ad's link.
        holder.topBannerImage.setOnClickListener(createClickListener(context, data, adClickPositionRecorder));
        holder.bottomRightLine.setOnClickListener(createClickListener(context, data, adClickPositionRecorder));
        holder.bottomLeftLine.setOnClickListener(createClickListener(context, data, adClickPositionRecorder));
        holder.bottomBannerLine.setOnClickListener(createClickListener(context, data, adClickPositionRecorder));
        // bottomBannerLine gets style "none" when the bottom line is to be hidden, otherwise
        // "thin".
        ChannelItemRenderUtil.applyDividerStyle(context, isHideBottomLine() ? "none" : "thin", holder.bottomBannerLine);
    }

    /**
     * Wraps openAdLink so the banner and all three frame lines share one click path.
     */
    private View.OnClickListener createClickListener(final Context context, final ChannelItemBean data, final AdClickPositionRecorder myAdClickPositionRecorder) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAdLink(data, context, myAdClickPositionRecorder, v);
            }
        };
    }

    /**
     * Opens the flow entry's own link, but the click is reported with the parent ad's id, pid and
     * link.
     */
    void openFlowEntry(ChannelItemBean adData, Context context, AdClickPositionRecorder myAdClickPositionRecorder, ChannelItemBean entry, View view) {
        // The entry's link is parsed through the shared recorder before it is routed.
        ActivityRouter.openExtension(context, myAdClickPositionRecorder.parseAdExtension(entry.getLink()));
        reportAdClick(adData, adData.getLink());
    }

    /**
     * Opens the parent ad's own link and reports the click with that same link.
     */
    private void openAdLink(final ChannelItemBean data, final Context context, final AdClickPositionRecorder myAdClickPositionRecorder, View view) {
        Extension link = data.getLink();
        ActivityRouter.openExtension(context, myAdClickPositionRecorder.parseAdExtension(link));
        reportAdClick(data, link);
    }

    /**
     * A missing channelInfo, or a null or empty doc id, becomes "" in the report; the link's async
     * click value is passed along with the link itself.
     */
    private void reportAdClick(ChannelItemBean data, Extension link) {
        String docId = "";
        if (channelInfo != null) {
            docId = channelInfo.getDocId();
        }
        ChannelItemRenderUtil.reportAdExposureDetail(link.getAsync_click(), link, data.getAdId(), data.getPid(), InfoFlowRecorder.getPicMode(data), TextUtils.isEmpty(docId) ? "" : docId);
    }

    @Override
    public int getItemViewType() {
        return 75;
    }

    @Override
    public int getResource() {
        return R.layout.doc_big_img_ad2_layout;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Views looked up once per convert view and kept in its tag; bindViews also appends the two
     * rows to flowViews, which render then clears and refills.
     */
    class BigImgAdFlowHolder {
        RelativeLayout root;
        RelativeLayout flowItem1;
        RelativeLayout flowItem2;
        GalleryListRecyclingImageView topBannerImage;
        View bottomRightLine;
        View bottomLeftLine;
        View bottomBannerLine;

        private BigImgAdFlowHolder() {}

        public void bindViews(View convertView) {
            this.root = (RelativeLayout) convertView.findViewById(R.id.doc_bigad_layout);
            this.topBannerImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.top_banner_img);
            this.bottomRightLine = convertView.findViewById(R.id.bottom_right_line);
            this.bottomLeftLine = convertView.findViewById(R.id.bottom_left_line);
            this.bottomBannerLine = convertView.findViewById(R.id.bottom_banner_line);
            this.flowItem1 = (RelativeLayout) convertView.findViewById(R.id.ad_item1);
            this.flowItem2 = (RelativeLayout) convertView.findViewById(R.id.ad_item2);
            flowViews.add(flowItem1);
            flowViews.add(flowItem2);
        }
    }
}
