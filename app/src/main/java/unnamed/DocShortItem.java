/*
 * Renders one short document inside a detail page. renderConvertView builds a fresh ViewHolder
 * over the recycled view, lets DocTopHelper fill the header and subscribe area, then shows the
 * short text with paragraph spacing and text selection. After that it picks one recommend block: a
 * related item, else a video, else an image grid. Heights measured after layout are kept in fields
 * that playVideo reads later, so a tap before layout finishes shows a toast instead of playing.
 * The lazily built DocVideoHelper footer is shared by video binding, relation data and onDetach,
 * and the Handler is sent numbered messages.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.bean.DocImage;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.VideoBody;
import com.tortemex.news2.bean.VideoRelation;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail list item for DocUnit data; it reports view type 107 and returns false from isEnabled.
 */
public class DocShortItem extends BaseChannelItem2<DocUnit> implements DetailContent {
    /**
     * Replaced on every renderConvertView and null before the first one, so getHeight returns 0
     * and getDetailView returns null until then.
     */
    private ViewHolder viewHolder;
    /**
     * Created only by getFooter; setBannerVisible skips it while it is still null.
     */
    private DocVideoHelper videoHelper;
    /**
     * Set only on the custom selection popup path and only when there is short text; otherwise
     * setTipTextSize, hideTip and onDetach skip it.
     */
    private SelectionPopupHelper textHelper;
    /**
     * Sum of the banner, special image, user info and content text heights, measured in
     * updateVideoLayout and passed to the footer's play call.
     */
    private int contentHeight = 0;
    /**
     * Video box size cached after layout; it stays 0 until then, and playVideo refuses to play
     * while the width is not positive.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;
    /**
     * May be null; every message send checks it first.
     */
    private Handler handler;
    private Activity activity;
    /**
     * May be null; each read of it below is guarded.
     */
    private ArticleInfo pageParams;
    /**
     * Built only in the public constructor, which setSelectedState and renderConvertView depend
     * on.
     */
    private DocTopHelper detailHelper;

    private DocShortItem(DocUnit data) {
        super(data);
    }

    /**
     * The document id comes from pageParams when present, otherwise DocTopHelper gets null.
     */
    public DocShortItem(DocUnit data, Activity activity, Handler handler, ArticleInfo pageParams) {
        this(data);
        this.handler = handler;
        this.activity = activity;
        this.pageParams = pageParams;
        String docId = this.pageParams != null ? this.pageParams.getDocId() : null;
        this.detailHelper = new DocTopHelper(data, docId, this.handler);
    }

    /**
     * Forwards the font size through the popup helper's onScroll; it does nothing on the platform
     * selection path.
     */
    public void setTipTextSize(int fontSize) {
        if (this.textHelper != null) {
            this.textHelper.onScroll(fontSize);
        }
    }

    /**
     * Calls resumeHandles on the popup helper when one exists.
     */
    public void hideTip() {
        if (this.textHelper != null) {
            this.textHelper.resumeHandles();
        }
    }

    /**
     * The ViewHolder must be rebound before anything else because every bind method reads it. A
     * null view, or data without a body, returns early with no further binding.
     */
    @Override
    public void renderConvertView(Context context, View convertView, int position, String skinMode) {
        if (convertView == null) {
            return;
        }
        this.viewHolder = new ViewHolder();
        this.viewHolder.bindViews(convertView);
        if (!isDataReady() || this.viewHolder == null) {
            return;
        }
        this.detailHelper.bindViews(convertView);
        this.detailHelper.refreshBanner();
        String productType = null;
        String src = null;
        if (this.pageParams != null) {
            productType = this.pageParams.getSourceType();
            src = this.pageParams.getSubtitle();
        }
        // productType and src stay null when there are no page params.
        this.detailHelper.showSubscribe(productType, src);
        bindShortText(context);
        bindRecommend();
        this.detailHelper.showSurveys(this.viewHolder.surveyWrapper, getData(), 1);

        // Needs meta: what=1 is sent at once, and what=3 is sent after 1500 ms when meta has a
        // non-empty recovery URL, otherwise with no delay.
        if (handler != null && isDataReady() && getData().getMeta() != null) {
            handler.sendEmptyMessage(1);
            if (!TextUtils.isEmpty(getData().getMeta().getRecoveryurl())) {
                handler.sendEmptyMessageDelayed(3, 1500);
            } else {
                handler.sendEmptyMessageDelayed(3, 0);
            }
        }

        // Runs last; through getFooter it also creates the video helper if it does not exist yet.
        bindVideoRelations();
    }

    private void bindShortText(Context context) {
        if (this.viewHolder == null || !isDataReady()) {
            return;
        }
        // Empty or null short text hides the view, so no selection helper is set up for it.
        if (!TextUtils.isEmpty(getData().getBody().getShortText())) {
            this.viewHolder.contentText.setVisibility(View.VISIBLE);
            setParagraphText(context, this.viewHolder.contentText, getData().getBody().getShortText());
            setupTextSelection();
        } else {
            this.viewHolder.contentText.setVisibility(View.GONE);
        }
    }

    // Puts a spacer image after every line break to widen the gap between paragraphs.
    private void setParagraphText(Context context, TextView textView, String origin) {
        if (TextUtils.isEmpty(origin)) {
            return;
        }
        // Text without a line break is set plainly, with no spans.
        if (!origin.contains("\n")) {
            textView.setText(origin);
            return;
        }
        // Each newline becomes newline plus carriage return, so every new line starts with a
        // carriage return that can carry the spacer. For example, "A\nB" becomes "A\n\rB" (length
        // 4), and the span goes on index 2.
        String formatParagraphText = origin.replaceAll("\n", "\n\r");
        float lineHeight = textView.getLineHeight();
        SpannableString spannableString = new SpannableString(formatParagraphText);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.paragraph_line_height);
        // Zero width, so the spacer adds only height: with a 40 px line height it is 60 px tall.
        drawable.setBounds(0, 0, 0, (int) (lineHeight * 1.5));
        for (int i = 0; i < formatParagraphText.length(); i++) {
            char c = spannableString.charAt(i);
            if (c == '\r') {
                // All spans share the one drawable instance and its bounds.
                spannableString.setSpan(new ImageSpan(drawable), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Priority order: a related item wins over videos, and videos win over images. Only one block
     * is bound, and with none the whole about container is hidden.
     */
    private void bindRecommend() {
        if (this.viewHolder == null || !isDataReady()) {
            return;
        }
        if (getData().getBody().getRelateRecommend() != null) {
            bindRelateRecommend();
        } else if (getData().getBody().getVideos() != null && getData().getBody().getVideos().size() > 0) {
            bindVideo();
        } else if (getData().getBody().getImg() != null && getData().getBody().getImg().size() > 0) {
            bindImages();
        } else {
            this.viewHolder.aboutContainer.setVisibility(View.GONE);
        }
    }

    private void bindRelateRecommend() {
        if (this.viewHolder == null) {
            return;
        }
        final ChannelItemBean relateBean = getData().getBody().getRelateRecommend();
        if (relateBean != null) {
            this.viewHolder.aboutContainer.setVisibility(View.VISIBLE);
            this.viewHolder.relateContainer.setVisibility(View.VISIBLE);

            // Fills the related item's user head and name from its subscribe info.
            ChannelItemRenderUtil.renderSubscribeInfo(activity, this.viewHolder.relateUserHead, this.viewHolder.relateName, null, relateBean);

            this.viewHolder.relateContainer.setOnClickListener(v -> openRelateLink(relateBean));

            // The intro is parsed as HTML before display.
            this.viewHolder.relateNewsTitle.setText(Html.fromHtml(relateBean.getIntro()));

            // "titleimg" shows the right-hand thumbnail. "singletitle", any other value or an
            // empty style hides it.
            String style = relateBean.getStyle().getView();
            if (!TextUtils.isEmpty(style)) {
                switch (style) {
                    case "titleimg":
                        this.viewHolder.relateRight.setVisibility(View.VISIBLE);
                        this.viewHolder.relateVideoLabel.setVisibility(View.GONE);
                        ChannelItemRenderUtil.applyImageThemeWithContext(activity, this.viewHolder.relateNewsImage);
                        this.viewHolder.relateNewsImage.setImageUrl(relateBean.getThumbnail());
                        PhVideoUnit phvideo = relateBean.getPhvideo();
                        // The duration label appears only when the related video has a non-empty
                        // length.
                        if (phvideo != null && !TextUtils.isEmpty(phvideo.getLength())) {
                            String lengthText = VideoUtils.formatSecondsText(phvideo.getLength());
                            this.viewHolder.relateVideoLabel.setVisibility(View.VISIBLE);
                            this.viewHolder.relateVideoTime.setText(lengthText);
                        } else {
                            this.viewHolder.relateVideoLabel.setVisibility(View.GONE);
                        }
                        break;
                    case "singletitle":
                    default:
                        this.viewHolder.relateRight.setVisibility(View.GONE);
                }
            } else {
                this.viewHolder.relateRight.setVisibility(View.GONE);
            }

            // Posted so the heights are read after layout rather than as zero.
            this.viewHolder.relateContainer.post(() -> sendHeightMessage());
        }
    }

    /**
     * Sends what=7 with arg1 set to the total height of the four blocks above the recommend area.
     * For example, banner 200 + image 0 + user info 120 + text 480 gives 800.
     */
    private void sendHeightMessage() {
        if (this.handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 7;
            msg.arg1 = this.viewHolder.bannerLayout.getHeight();
            msg.arg1 += this.viewHolder.specialImage.getHeight();
            msg.arg1 += this.viewHolder.userInfoContainer.getHeight();
            msg.arg1 += this.viewHolder.contentText.getHeight();
            handler.sendMessage(msg);
        }
    }

    /**
     * Fills the link's statistic bean from the related item, then opens the link with request code
     * 1. It does nothing when the item or its link is null.
     */
    private void openRelateLink(ChannelItemBean relateBean) {
        if (relateBean == null) {
            return;
        }
        final Extension link = relateBean.getLink();
        if (link == null) {
            return;
        }
        PageStatisticBean pageStatisticBean = link.getPageStatisticBean();
        pageStatisticBean.setShowtype(InfoFlowRecorder.getPicMode(relateBean));
        pageStatisticBean.setReftype(ChannelItemRenderUtil.mapReferType(relateBean.getReftype()));
        pageStatisticBean.setSimid(relateBean.getSimId());
        pageStatisticBean.setRecomToken(relateBean.getRecomToken());
        pageStatisticBean.setPayload(relateBean.getPayload());
        pageStatisticBean.setTag(StatisticUtil.TagId.t72.toString());
        // The current document id is recorded as the ref of the opened page.
        pageStatisticBean.setRef(getData().getBody().getDocumentId());
        Bundle bundle = new Bundle();
        SubscribeBean subscribeBean = relateBean.getSubscribe();
        if (subscribeBean != null) {
            String src = subscribeBean.getCateid();
            // A non-empty category id is URL-encoded; null or empty is stored as it is.
            pageStatisticBean.setSrc(TextUtils.isEmpty(src) ? src : URLEncoder.encode(src));
        }
        if (link != null) {
            pageStatisticBean.setRnum("0");
        }
        // Passes an empty bundle.
        ActivityRouter.openExtensionWithBundleCode(activity, link, bundle, 1);
    }

    private void bindImages() {
        if (this.viewHolder == null) {
            return;
        }
        if (getData().getBody().getImg() != null && getData().getBody().getImg().size() > 0) {
            this.viewHolder.aboutContainer.setVisibility(View.VISIBLE);
            this.viewHolder.imageGrid.setVisibility(View.VISIBLE);
            ArrayList<DocImage> images = getData().getBody().getImg();
            // Column count follows the image count. One image gets 1 column, two or four get 2
            // (four fill a 2x2 grid), and any other count gets 3 (five images make rows of 3 and
            // 2).
            if (images.size() == 1) {
                this.viewHolder.imageGrid.setNumColumns(1);
            } else if (images.size() == 2 || images.size() == 4) {
                this.viewHolder.imageGrid.setNumColumns(2);
            } else {
                this.viewHolder.imageGrid.setNumColumns(3);
            }
            // A new adapter is created on every bind.
            this.viewHolder.imageGrid.setAdapter(new DocShortImageAdapter(activity, images));
        } else {
            this.viewHolder.imageGrid.setVisibility(View.GONE);
        }
    }

    private void bindVideo() {
        if (this.viewHolder == null) {
            return;
        }
        final ArrayList<VideoBody> videoBodies = getData().getBody().getVideos();
        if (videoBodies == null || videoBodies.size() <= 0) {
            this.viewHolder.videoRoot.setVisibility(View.GONE);
        } else {
            this.viewHolder.videoRoot.setVisibility(View.VISIBLE);
            this.viewHolder.aboutContainer.setVisibility(View.VISIBLE);
            // The footer is attached to the video box before its height is fitted and measured.
            getFooter().attachToLayout(this.viewHolder.videoRoot);
            VideoUtils.fitViewHeight(this.viewHolder.videoRoot, false);
            // Only the first video is shown; the others feed only bindVideoRelations.
            final VideoBody video = videoBodies.get(0);
            // Runs after layout so the real box size is cached for playVideo.
            this.viewHolder.videoRoot.post(() -> updateVideoLayout());
            ChannelItemRenderUtil.applyImageThemeWithContext(activity, this.viewHolder.videoThumb);
            this.viewHolder.videoThumb.setImageUrl(video.getThumbnail());
            this.viewHolder.videoMaskLayer.setOnClickListener(v -> playVideo(video, v));
        }
    }

    private void updateVideoLayout() {
        // Makes the thumbnail exactly as large as the video box.
        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) viewHolder.videoThumb.getLayoutParams();
        thumbParams.height = viewHolder.videoRoot.getHeight();
        thumbParams.width = viewHolder.videoRoot.getWidth();
        viewHolder.videoThumb.setLayoutParams(thumbParams);
        // Same four-height sum as sendHeightMessage, kept for the play call.
        contentHeight = this.viewHolder.bannerLayout.getHeight();
        contentHeight += this.viewHolder.specialImage.getHeight();
        contentHeight += this.viewHolder.userInfoContainer.getHeight();
        contentHeight += this.viewHolder.contentText.getHeight();
        videoHeight = viewHolder.videoRoot.getHeight();
        videoWidth = viewHolder.videoRoot.getWidth();
    }

    private void playVideo(VideoBody video, View v) {
        // A missing video object or an unmeasured layout ends with the "cannot play yet" toast.
        if (video.getVideo() == null || videoWidth <= 0) {
            SafeToast.showShortToastText(activity, "视频暂时不能播放哦");
            return;
        }
        String videoSrc = video.getVideo().getNormal().getSrc();
        String videoHdSrc = video.getVideo().getHD().getSrc();
        // HD replaces the normal source whenever the HD setting is on and the network is Wi-Fi. If
        // the HD source is then empty, the check below shows the toast even when a normal source
        // exists.
        if (AppConfig.hdVideoEnabled && NetworkUtils.isWifi()) {
            videoSrc = videoHdSrc;
        }
        if (TextUtils.isEmpty(videoSrc)) {
            SafeToast.showShortToastText(activity, "视频暂时不能播放哦");
            return;
        }
        if (pageParams != null) {
            // These are set before play; the getReferrer value passed below is therefore this
            // video's static id.
            pageParams.setExtraInfo(video.getGuid());
            pageParams.setReferrer(video.getStaticId());
        }
        // An empty video title falls back to the document title.
        String title = video.getTitle();
        if (NetworkUtils.isNetworkConnected()) {
            getFooter().play(0, contentHeight, videoWidth, videoHeight,
                    pageParams != null ? pageParams.getChannel() : null,
                    pageParams != null ? pageParams.getDocId() : null,
                    video.getGuid(), videoSrc,
                    TextUtils.isEmpty(title) ? getData().getBody().getTitle() : title,
                    video.getThumbnail(), video.getDuration(),
                    video.getStaticId(), video.getColumnId(),
                    pageParams != null ? pageParams.getReferrer() : null,
                    pageParams != null ? pageParams.getSourceType() : null,
                    pageParams != null ? pageParams.getSubtitle() : null,
                    true);
        } else {
            // With no network, a different toast is shown and nothing plays.
            SafeToast.showShortToastText(activity, "暂时无法播放");
        }
    }

    private void setupTextSelection() {
        if (this.viewHolder == null) {
            return;
        }
        // There are two selection paths: a custom popup helper, or platform selectable text with a
        // replaced action-mode menu.
        if (DeviceUtil2.useCustomSelectionPopup()) {
            this.textHelper = new SelectionPopupHelper.Builder(this.viewHolder.contentText)
                    .setHandleColor(this.activity.getResources().getColor(R.color.day_403091f5_night_402A7FD3))
                    .setTextSize(20.0F)
                    .setHighlightColor(this.activity.getResources().getColor(R.color.day_3091F5_night_2A7FD3))
                    .build();
            this.textHelper.setSelectionListener(new SelectionPopupHelper.SelectionListener() {
                @Override
                public void onTextAction(String action, CharSequence text) {
                    // Ignored once the activity is gone; selected text is forwarded only when the
                    // host is DocDetailActivity.
                    if (TopicViewUtils.isActivityGone(activity)) {
                        return;
                    }
                    if (activity instanceof DocDetailActivity) {
                        ((DocDetailActivity) activity).handleSelectedText(action, text.toString(), false);
                    }
                }
            });
        } else {
            this.viewHolder.contentText.setTextIsSelectable(true);
            this.viewHolder.contentText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Clears the system items and inflates copy_select_menu each time the mode is
                    // prepared.
                    menu.clear();
                    mode.getMenuInflater().inflate(R.menu.copy_select_menu, menu);
                    return true;
                }

                @Override
                public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem menuItem) {
                    IfengLogger.logDebug("menu---", menuItem.getTitle());
                    if (TopicViewUtils.isActivityGone(activity)) {
                        return false;
                    }
                    if (activity instanceof DocDetailActivity && viewHolder.contentText != null) {
                        // The default range is the whole text. When the view is focused, the
                        // selection ends are ordered and clamped at 0, since an unset selection is
                        // -1: start 12 and end 5 give the range 5 to 12.
                        int min = 0;
                        int max = viewHolder.contentText.length();
                        if (viewHolder.contentText.isFocused()) {
                            final int selStart = viewHolder.contentText.getSelectionStart();
                            final int selEnd = viewHolder.contentText.getSelectionEnd();

                            min = Math.max(0, Math.min(selStart, selEnd));
                            max = Math.max(0, Math.max(selStart, selEnd));
                        }
                        CharSequence selectedCS = viewHolder.contentText.getText().subSequence(min, max);
                        String selectedStr = String.valueOf(selectedCS);
                        DocDetailActivity docDetailActivity = (DocDetailActivity) activity;
                        String message;
                        // The select-all-copy item (title 全选复制) sends the full text whatever the
                        // selection; every other item sends the chosen range.
                        if (menuItem.getTitle().equals("全选复制") && mode != null) {
                            message = viewHolder.contentText.getText().toString();
                        } else {
                            message = selectedStr;
                        }
                        docDetailActivity.handleSelectedText(menuItem.getTitle().toString(), message, false);
                        // Only the copy and select-all-copy items close the action mode; other
                        // items leave it open.
                        if ((menuItem.getTitle().equals("复制") || menuItem.getTitle().equals("全选复制")) && mode != null) {
                            mode.finish();
                        }
                    }
                    return false;
                }

                @Override
                public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                    // Returning true lets the action mode start.
                    return true;
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {
                }

            });
        }
    }

    private boolean isDataReady() {
        // Both the data and its body must be present for any binding to run.
        return getData() != null && getData().getBody() != null;
    }

    /**
     * Maps each video guid to its relation list. Null bodies are skipped, a repeated guid keeps
     * the last list, and with no videos an empty map is passed. It assumes a body exists, which
     * renderConvertView has checked.
     */
    private void bindVideoRelations() {
        Map<String, ArrayList<VideoRelation>> videoRelationPool = new HashMap<>();
        final ArrayList<VideoBody> videoBodies = getData().getBody().getVideos();
        if (videoBodies != null && !videoBodies.isEmpty()) {
            for (VideoBody body : videoBodies) {
                if (body != null) {
                    videoRelationPool.put(body.getGuid(), body.getRelation());
                }
            }
        }
        getFooter().setData(videoRelationPool, pageParams, getData());
    }

    /**
     * Hiding uses INVISIBLE, so the follow image keeps its space. The video panel is updated only
     * if the helper already exists.
     */
    public void setBannerVisible(boolean visible) {
        if (this.viewHolder != null) {
            if (visible) {
                viewHolder.followImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.followImage.setVisibility(View.INVISIBLE);
            }
        }
        if (this.videoHelper != null) {
            this.videoHelper.setPanelVisible(visible);
        }
    }

    public View getDetailView() {
        return this.viewHolder != null ? this.viewHolder.detailWrap : null;
    }

    /**
     * Never returns null: the helper is created on first use and reused afterwards.
     */
    @Override
    @NonNull
    public DocVideoHelper getFooter() {
        if (this.videoHelper == null) {
            this.videoHelper = new DocVideoHelper(activity);
        }
        return this.videoHelper;
    }

    @Override
    public int getHeight() {
        return this.viewHolder != null ? viewHolder.detailWrap.getHeight() : 0;
    }

    @Override
    public int getResource() {
        return R.layout.doc_detail_short_item_view;
    }

    /**
     * Delegates the follow state to the header helper.
     */
    @Override
    public void setSelectedState(boolean isSelected) {
        this.detailHelper.setFollowState(isSelected);
    }

    @Override
    public void onDetach() {
        // getFooter creates a helper if none exists, then releases it.
        this.getFooter().releaseAll();
        if (this.textHelper != null) {
            this.textHelper.release();
        }
    }

    @Override
    public int getItemViewType() {
        return 107;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Holds the child views looked up by id; a new instance is made for each render.
     */
    class ViewHolder {

        ImageView topicBannerAds;                        // 专题头部海报图
        ImageView bannerCloseBtn;                        // 专题头部海报图关闭按钮
        RelativeLayout bannerLayout;                    // 专题头图
        TextView bannerAdvertText;
        GalleryListRecyclingImageView specialImage;     // 专题头部海报图
        ImageView followImage;
        LinearLayout detailWrap;
        LinearLayout surveyWrapper;
        RelativeLayout userInfoContainer;
        LinearLayout aboutContainer;
        TextView contentText;
        GridView imageGrid;
        View relateContainer;
        UserHeadLayout relateUserHead;
        TextView relateName;
        RelativeLayout relateRight;
        GalleryListRecyclingImageView relateNewsImage;
        AutoSplitTextView relateNewsTitle;
        LinearLayout relateVideoLabel;
        TextView relateVideoTime;
        RelativeLayout videoRoot;
        GalleryListRecyclingImageView videoThumb;
        RelativeLayout videoMaskLayer;

        private ViewHolder() {
        }

        /**
         * The casts expect the view types of doc_detail_short_item_view; an id that is absent
         * leaves its field null.
         */
        public void bindViews(View convertView) {
            this.topicBannerAds = (ImageView) convertView.findViewById(R.id.img_topic_banner_ads);
            this.bannerCloseBtn = (ImageView) convertView.findViewById(R.id.banner_close_btn);
            this.bannerLayout = (RelativeLayout) convertView.findViewById(R.id.banner_layout);
            this.bannerAdvertText = (TextView) convertView.findViewById(R.id.banner_advert_text);
            this.specialImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.image_special);
            this.followImage = (ImageView) convertView.findViewById(R.id.img_follow);
            this.detailWrap = (LinearLayout) convertView.findViewById(R.id.ll_detail_wrap);
            this.userInfoContainer = (RelativeLayout) convertView.findViewById(R.id.user_info_container);
            this.aboutContainer = (LinearLayout) convertView.findViewById(R.id.ll_about_container);
            this.contentText = (TextView) convertView.findViewById(R.id.txt_content);
            this.imageGrid = (GridView) convertView.findViewById(R.id.grid_img);
            this.relateContainer = convertView.findViewById(R.id.relate_container);
            this.relateUserHead = (UserHeadLayout) convertView.findViewById(R.id.relate_user_head);
            this.relateName = (TextView) convertView.findViewById(R.id.relate_txt_name);
            this.relateRight = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            this.relateNewsImage = (GalleryListRecyclingImageView) convertView.findViewById(R.id.relate_news_img);
            this.relateNewsTitle = (AutoSplitTextView) convertView.findViewById(R.id.relate_news_title);
            this.relateVideoLabel = (LinearLayout) convertView.findViewById(R.id.relate_ll_video_label);
            this.relateVideoTime = (TextView) convertView.findViewById(R.id.relate_video_time);
            this.videoRoot = (RelativeLayout) convertView.findViewById(R.id.rl_video);
            this.videoThumb = (GalleryListRecyclingImageView) convertView.findViewById(R.id.thumb);
            this.videoMaskLayer = (RelativeLayout) convertView.findViewById(R.id.video_mask_layer);
            this.surveyWrapper = (LinearLayout) convertView.findViewById(R.id.detail_survey_wrapper);
        }
    }

}
