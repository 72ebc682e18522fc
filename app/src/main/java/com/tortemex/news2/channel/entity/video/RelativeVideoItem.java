/*
 * Renders a related-video row with a top label, a right-side thumbnail, a channel name, a grade, a
 * title and a duration. When the item's id equals the channelId argument, the row shows a playing
 * icon instead of the duration. A click posts a VideoInfo built from the item, together with the
 * row position, to the Handler. On foldable devices a posted step re-lays out the text column
 * after the title has wrapped. When auto exposure is on, a render also sends an exposure record.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.ChannelItemRenderUtil;
import unnamed.BaseChannelItem2;
import unnamed.VideoUtils;
import unnamed.DeviceInfoUtils;
import unnamed.TextViewUtil;
import unnamed.InfoFlowRecorder;

public class RelativeVideoItem extends BaseChannelItem2<ChannelItemBean> {
    /**
     * Message code used as what when the row is clicked.
     */
    private int commend;

    public RelativeVideoItem(ChannelItemBean data, int commend, Handler handler) {
        super(data, handler);
        this.commend = commend;
    }

    @Override
    public void renderConvertView(final Context context, View convertView, final int position, String channelId) {
        RelativeVideoItemHolder holder = (RelativeVideoItemHolder) convertView.getTag();
        if (holder == null) {
            holder = new RelativeVideoItemHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
		ChannelItemBean bean = getData();

        // Only the top label checks for null data; the rest of the method reads getData directly.
        if (bean != null) {
            ChannelItemRenderUtil.renderTopLabel(context, bean, position, null, holder.mLineaLayoutTopLabel, holder.mIvChannelTopLabelIcon, holder.mIvChannelTopLabelArrow, holder.mTvChannelTopLabelTitle);
        }

        renderOnItemClick(convertView, position);
        holder.mVideoThumbnail.setVisibility(View.VISIBLE);
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.mVideoThumbnail);
        if (!TextUtils.isEmpty(getData().getThumbnail())) {
            String url = getData().getThumbnail();
            if (!TextUtils.isEmpty(url)) {
                // Unlike the guide row, the thumbnail loads through the image view's own URL
                // method.
                holder.mVideoThumbnail.setImageUrl(url);
            }
        }
        // Runs after the thumbnail is set, so the text and image columns align to the image view.
        TextViewUtil.alignWrappers(holder.leftWrapper, holder.rightWrapper, holder.mVideoThumbnail);
        String id = getData().getId();
        // With id "v1" and channelId "v1", the playing icon shows and the duration hides; any
        // other pair shows the duration instead.
        if (!TextUtils.isEmpty(id) && id.equals(channelId)) {
            holder.mPlayingIcon.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the duration's space, so the row does not shift when the playing
            // icon takes its place.
            holder.mVideoDuration.setVisibility(View.INVISIBLE);
        } else {
            holder.mPlayingIcon.setVisibility(View.INVISIBLE);
            holder.mVideoDuration.setVisibility(View.VISIBLE);
        }
        // getPhvideo is read without a null check here and below, so video data must be present.
        String channelName = getData().getPhvideo().getChannelName();
        if (!TextUtils.isEmpty(channelName)) {
            holder.mVideoChannel.setVisibility(View.VISIBLE);
            holder.mVideoChannel.setText(channelName);
            TextViewUtil.refreshTextView(holder.mVideoChannel);
        } else {
            // GONE removes the channel text entirely, unlike the duration and playing-icon swap.
            holder.mVideoChannel.setVisibility(View.GONE);
        }
        String grade = getData().getPhvideo().getGrade();
        if (!TextUtils.isEmpty(grade)) {
            holder.mVideoGrade.setText(grade);
            TextViewUtil.refreshTextView(holder.mVideoGrade);
        } else {
            // Cleared explicitly so a recycled view does not keep a grade from an earlier row.
            holder.mVideoGrade.setText("");
        }
        holder.mVideoTitle.setText(getData().getTitle());
        TextViewUtil.adjustTextView(holder.mVideoTitle);

        // 设置播放时长
        String mContent = ChannelItemRenderUtil.formatCountText(getData().getPhvideo().getLength());
        holder.mVideoDuration.setText(mContent);
        TextViewUtil.formatTextView(holder.mVideoDuration);

        // Runs after every view is filled, before the foldable layout step.
        if (this.isAutoExposure()) {
            sendExposureManually(position, channelId);
        }
        topicMixLayout(holder);
        ChannelItemRenderUtil.renderBottomDivider(holder.bottom_divider_line, getData());
    }

    /**
     * 可折叠设备上，标题为一到两行时调整左侧文本区的布局
     */
    private void topicMixLayout(RelativeVideoItemHolder holder){
        if (DeviceInfoUtils.isFoldableDevice()){
            // Posting defers the check until the title has been laid out; before that,
            // getLineCount can return 0.
            holder.mVideoTitle.post(() -> {
                int lines = holder.mVideoTitle.getLineCount();
                // Titles of three or more lines leave the layout params unchanged.
                if (lines ==1 || lines==2){
                    //单行或两行让左边文本区高度填充父容器
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.leftWrapper.getLayoutParams();
                    // On a foldable device the left column fills the parent's height and is
                    // centered vertically.
                    params.height=DeviceInfoUtils.isFoldableDevice()?ViewGroup.LayoutParams.MATCH_PARENT :ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity= Gravity.CENTER_VERTICAL;
                    holder.leftWrapper.setPadding(holder.leftWrapper.getPaddingLeft(),holder.leftWrapper.getPaddingTop(),holder.leftWrapper.getPaddingRight(),holder.leftWrapper.getPaddingBottom());
                    // Setting the params back applies the changed height and gravity and requests
                    // a new layout.
                    holder.leftWrapper.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    public void sendExposureManually(int position, String channelId) {
        super.sendExposureManually(position, channelId);
        ChannelItemBean itemBean = getData();
        // Same doc id rule as the other video rows: "7" becomes "video_7", while an empty id or
        // "video" stays unchanged.
        String docId = "", itemId = itemBean.getId();
        if (!TextUtils.isEmpty(itemId) && !"video".equals(itemId)) {
            docId = "video_" + itemId;
        } else {
            docId = getData().getId();
        }
        String spType = StatisticUtil.toVideoId(channelId);
        String positionPreSent = StatisticUtil.TagId.t5.toString();
        if (!TextUtils.isEmpty(itemBean.getStatisticTag())) {
            positionPreSent = itemBean.getStatisticTag();
        }
        String exposurePosition = positionPreSent + "_" + position;
        // Adds a source category, payload and show type that the guide row's record does not
        // carry.
        String cId = InfoFlowRecorder.getCateId(itemBean);
        String editorType = itemBean.getReftype();
        String recomToken = itemBean.getRecomToken();
        String simId = itemBean.getSimId();
        String pageType = InfoFlowRecorder.getPageType(itemBean.getLink().getType());
        NormalExposure.newNormalExposure()
                .addDocID(docId)
                .addPosition(exposurePosition)
                .addChannelStatistic(spType)
                .addSrc(cId)
                .addEditorType(editorType)
                .addRecomToken(recomToken)
                .addSimid(simId)
                .addBsId(itemBean.getBs())
                .addPayload(itemBean.getPayload())
                .addShowtype(InfoFlowRecorder.getPicMode(itemBean))
                .addPagetype(pageType)
                .start();
    }

    public void renderOnItemClick(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (getHandler() != null) {
                    // Built only when a Handler exists; the video type is set before the info is
                    // sent as obj, with the position in arg1.
                    VideoInfo info = VideoUtils.buildVideoInfo(getData());
                    info.setVideoType("video_detail_body");
                    Message message = getHandler().obtainMessage();
                    message.what = commend;
                    message.obj = info;
                    message.arg1 = position;
                    getHandler().sendMessage(message);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemViewType() {
        return 81;
    }

    @Override
    public int getResource() {
        return R.layout.channel_list_new_video_right_img;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * View references for the right-image layout, filled once per convert view by initViews.
     */
    public class RelativeVideoItemHolder {
        public ImageView mIvChannelTopLabelArrow;//专题内置标签箭头
        public LinearLayout mLineaLayoutTopLabel;//内置标签容器

        RelativeLayout leftWrapper;//左侧文本区
        View rightWrapper;//右侧图片容器
        View bottom_divider_line;
        TextView mVideoChannel;
        TextView mVideoGrade;
        public TextView mTvChannelTopLabelTitle;//专题内置标签标题
        public ImageView mIvChannelTopLabelIcon;//专题内置标签图标
        AutoSplitTextView mVideoTitle;
        TextView mVideoDuration;
        View mPlayingIcon;

        GalleryListRecyclingImageView mVideoThumbnail;

        public void initViews(View convertView) {
            mVideoChannel = (TextView) convertView.findViewById(R.id.channel_left_message);
            mVideoGrade = (TextView) convertView.findViewById(R.id.left_grade);
            leftWrapper= (RelativeLayout) convertView.findViewById(R.id.txt_left_container);
            rightWrapper=convertView.findViewById(R.id.image_right_container);
            mVideoTitle = (AutoSplitTextView) convertView.findViewById(R.id.channel_left_text_video);
            // The title text size is overridden only when this device flag is set.
            if (ChannelItemRenderUtil.isMi2Device) {
                mVideoTitle.setTextSize(16.5f);
            }
            mVideoThumbnail = (GalleryListRecyclingImageView) convertView.findViewById(R.id.channel_right_image);
            mVideoDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            mPlayingIcon = convertView.findViewById(R.id.video_list_playing_icon);
            mLineaLayoutTopLabel = (LinearLayout) convertView.findViewById(R.id.ll_channel_top_label_layout);
            mIvChannelTopLabelIcon = (ImageView) convertView.findViewById(R.id.iv_channel_toplabel_icon);
            mTvChannelTopLabelTitle = (TextView) convertView.findViewById(R.id.tv_channel_toplabel_title);
            mIvChannelTopLabelArrow = (ImageView) convertView.findViewById(R.id.iv_channel_toplabel_arrow);
            bottom_divider_line = convertView.findViewById(R.id.bottom_divider_line);
        }
    }

}
