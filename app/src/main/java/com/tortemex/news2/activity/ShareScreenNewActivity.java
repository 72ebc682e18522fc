/*
 * Builds a shareable card screen from a parcelled share description and, for one layout, a
 * serialized channel item, then captures the card as a bitmap and opens a share dialog with it.
 * onCreate reads the extras into fields, picks one of four layouts by the numeric share type,
 * binds that layout's views, wires the top bar, draws a QR code for the share URL and reports a
 * page statistic. The first onResume schedules an automatic share 500 ms later, and the top bar's
 * right button triggers the same capture-and-share path. The comment type instead renders an
 * off-screen view to a bitmap and shows that bitmap scaled to the screen. The share type also
 * selects the statistic type and the Weibo content type sent with the share.
 */
package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.SyncShareParamBean;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.ChannelItemRenderUtil;
import unnamed.InlineImageParser;
import unnamed.ShareDialog2;
import unnamed.ShareConfig;
import unnamed.DensityUtil;
import unnamed.DeviceInfoUtils;
import unnamed.QrCodeUtil;
import unnamed.TimeUtils;
import unnamed.TopicViewUtils;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.DeviceUtil2;

/**
 * 分享卡片页，支持文章，用户主页，个人主页，首页评论，24小时等类型
 */
@NBSInstrumented
public class ShareScreenNewActivity extends BaseFragmentActivity {

    /**
     * Header text for the 24-hour layout (type 6), placed on the today_day view.
     */
    private String dayContent;

    /**
     * 分享类型
     */
    private int currentType;

    /**
     * 分享需要的字段
     */
    private String shareUrl;
    /**
     * Shown as the card title; the comment layout replaces an empty value with a fallback string
     * resource before rendering.
     */
    private String shareTitle;
    /**
     * Body text; the comment layout rewrites it in place (&quot; to a quote, <br> dropped, null to
     * empty), and the user layout may show it split over two lines.
     */
    private String shareDesc;
    private String documentId;
    private String src;
    private String logo;
    private String isShowSign;
    /**
     * Statistic reference: the card's ref when non-empty, otherwise documentId.
     */
    private String refId;
    private String sign;
    private String honor;
    private String cateName;
    private String followNum;
    private String fansNum;// 个人中心粉丝数;
    private int readNum;//阅读数;
    private int joinNum;
    private String voteTitle;
    private String option1;
    private String option2;
    private String wbContentId;// 微博分享需要
    private Channel channel;
    private String shareImageUrl;

    /**
     * Passed unchanged into the ShareConfig built by shareCard.
     */
    private SyncShareParamBean syncShareParam;
    /**
     * When true, the user layout hides the introduction entirely.
     */
    private boolean isFromUserMain = false;
    /**
     * Stays true when no card is supplied; false hides the comment title image and turns the
     * comment statistic type into shot.
     */
    private boolean showTopImage = true;

    private GalleryListRecyclingImageView topImageView;
    private UserHeadLayout userHeadLayout;

    private TextView userHeadText;
    private TextView shareTitleText;
    private TextView shareContentText;

    private TextView introductionText;
    private TextView wenzhangNumberText;
    private TextView fensiNumberText;
    private TextView wenzhangText;
    private TextView fensiText;
    private TextView dafenghaoTagText;

    private View centerDivider;
    private View centerLayout;
    private RelativeLayout bottomLayout;
    /**
     * Read from its own extra; the type 6 binding reads it directly, so a type 6 card needs this
     * extra present.
     */
    private ChannelItemBean channelItem;

    private CardView cardView;
    /**
     * Found in initTopBar and filled by setupQrCode, which therefore has to run after initTopBar.
     */
    private ImageView qrImageView;

    /**
     * Holds the off-screen render made for the comment layout; stays null for every other type.
     */
    private Bitmap capturedBitmap = null;

    /**
     * Despite its name, set to true once the delayed auto-share has run, not on pause; onResume
     * checks it so the auto-share happens once per instance.
     */
    private boolean wasPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        wasPaused = false;

        // Must precede initContentView: currentType, which selects the layout, is only known after
        // the extras are read.
        readShareCard();
        initContentView();

        // initTopBar looks up cardView and qrImageView in the layout set above, and setupQrCode
        // reads qrImageView, so these steps keep this order.
        initTopBar();
        setupQrCode();
        sendPageStatistic();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reports the page under the sharecard id with refId as reference; type and tag both come from
     * getStatisticType, the tag being that type with a t_ prefix.
     */
    private void sendPageStatistic() {
        statisticPageBean.setId(StatisticUtil.StatisticPageType.sharecard.toString());
        statisticPageBean.setRef(refId);
        statisticPageBean.setType(getStatisticType());
        statisticPageBean.setTag("t_" + getStatisticType());
        PageStatistic.newPageStatistic().addPageStatisticBean(statisticPageBean).start();
    }

    private void readShareCard() {
        // Reads three extras: the card description, a 24-hour channel item and sync-share
        // parameters; absent ones come back null.
        Bundle args = getIntent().getExtras();

        ShareScreenCardBean shareCard = (ShareScreenCardBean) args.getParcelable("com.tortemex.news2.activity.card_share_info");
        channelItem = (ChannelItemBean) args.getSerializable("com.tortemex.news2.activity.card_share_hours24_info");
        syncShareParam = (SyncShareParamBean) args.getSerializable("com.tortemex.news2.activity.sync_share_param_info");

        // With no card, every field keeps its default, so currentType is 0 and initContentView
        // sets no layout.
        if (shareCard != null) {
            shareUrl = shareCard.shareUrl;
            shareTitle = shareCard.shareTitle;
            shareDesc = shareCard.shareDesc;
            documentId = shareCard.documentId;
            src = shareCard.src;
            logo = shareCard.logo;
            isShowSign = shareCard.isShowSign;
            sign = shareCard.sign;
            honor = shareCard.honor;
            cateName = shareCard.catename;
            shareImageUrl = shareCard.shareImageUrl;
            channel = shareCard.mChannel;
            currentType = shareCard.currentType;

            followNum = shareCard.followNum;
            fansNum = shareCard.fansNum;
            isFromUserMain = shareCard.isFromUserMain;
            readNum = shareCard.read;
            joinNum = shareCard.join;
            voteTitle = shareCard.voteTitle;
            option1 = shareCard.option1;
            option2 = shareCard.option2;
            dayContent = shareCard.dayContent;
            wbContentId = shareCard.wbContentId;
            showTopImage = shareCard.showTopImage;
            if (TextUtils.isEmpty(shareCard.ref)) {
                refId = documentId;
            } else {
                refId = shareCard.ref;
            }
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Once the auto-share has run, later resumes skip it.
        if (wasPaused) {
            NBSAppInstrumentation.activityResumeEndIns();
            return;
        }
        // The share is posted 500 ms later rather than run here, so the capture happens after the
        // first layout pass that follows onResume; wasPaused is only set when the runnable
        // actually runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareCard();
                wasPaused = true;
            }
        }, 500);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Maps the share type to a layout and its binder: 1, 2 and 7 use the document card, 3 and 8
     * the user card, 5 the rendered comment image and 6 the 24-hour item; any other value leaves
     * the activity without a content view.
     */
    private void initContentView() {
        switch (currentType) {
            case 1:
            case 2:
            case 7:
                setContentView(R.layout.share_screen_doc_new);
                initDocViews();
                break;
            case 3:
            case 8:
                setContentView(R.layout.share_screen_user_new);
                initUserViews();
                break;
            case 5:
                setContentView(R.layout.share_screen_topic_layout);
                renderCommentShare();
                break;
            case 6:
                setContentView(R.layout.hours24_share_image_content);
                bindHours24Views();
                break;
            default:
                break;
        }
    }


    /**
     * Fills the 24-hour card from channelItem, choosing one arrangement by its view style: title
     * with thumbnail (twtitletextimg, twtitlevideoimg), big image (twbigimg), big video image with
     * play button and duration (twvideobigimg), or plain title and intro for anything else.
     */
    @SuppressLint("SetTextI18n")
    private void bindHours24Views() {
        final GalleryListRecyclingImageView foldLogo = (GalleryListRecyclingImageView) findViewById(R.id.share_image_fold_thumbnail);

        TextView dayText = (TextView) findViewById(R.id.today_day);
        TextView time = (TextView) findViewById(R.id.top_time);
        ImageView timeIcon = (ImageView) findViewById(R.id.time_icon);
        AutoSplitTextView itemTitle = (AutoSplitTextView) findViewById(R.id.item_title_24hours);
        TextView itemIntro = (TextView) findViewById(R.id.item_introduction_24hours);
        TextView itemIntroTwoLine = (TextView) findViewById(R.id.item_introduction_24hours_for_bigimg);
        RelativeLayout bigImageLayout = (RelativeLayout) findViewById(R.id.item_bigimage_24hours_layout);
        GalleryListRecyclingImageView itemImage = (GalleryListRecyclingImageView) findViewById(R.id.item_image_24hours);
        ImageView payButton = (ImageView) findViewById(R.id.iv_24hourvideo_pay_btn);
        TextView tvduration = (TextView) findViewById(R.id.tv_bigimagevideo_duration);
        RelativeLayout textimagRlv = (RelativeLayout) findViewById(R.id.textimg_layout);
        GalleryListRecyclingImageView textimagImage = (GalleryListRecyclingImageView) findViewById(R.id.textimg_img);
        AutoSplitTextView textimgTitle = (AutoSplitTextView) findViewById(R.id.textimg_title);
        TextView textimgTvTime = (TextView) findViewById(R.id.tv_video_duration);

        //头部内容
        dayText.setText(dayContent);
        //文章尾部logo
        if (!TextUtils.isEmpty(shareImageUrl)) {
            // The tail logo is only set when a share image URL exists; otherwise the view keeps
            // what its layout gives it.
            foldLogo.setImageUrl(shareImageUrl);
        }
        // 时间显示
        bindTimeText(time, timeIcon);
        // textimg类型
        if (TextUtils.equals(channelItem.getViewFromStyle(), "twtitletextimg")
                || TextUtils.equals(channelItem.getViewFromStyle(), "twtitlevideoimg")) {
            textimagRlv.setVisibility(View.VISIBLE);
            itemTitle.setVisibility(View.GONE);
            itemIntro.setVisibility(View.GONE);
            textimgTitle.setText(channelItem.getTitle());
            loadThumbnail(textimagImage);
            // Duration is shown only for twtitlevideoimg items of type phvideo that have video
            // data whose formatted length is non-empty; every other path hides it.
            if (TextUtils.equals(channelItem.getViewFromStyle(), "twtitlevideoimg")) {
                if ("phvideo".equals(channelItem.getType())) {
                    if (channelItem.getPhvideo() != null) {
                        String formatCountText = ChannelItemRenderUtil.formatCountText(channelItem.getPhvideo().getLength());
                        if (!TextUtils.isEmpty(formatCountText)) {
                            textimgTvTime.setVisibility(View.VISIBLE);
                            textimgTvTime.setText(formatCountText);
                        } else {
                            textimgTvTime.setVisibility(View.GONE);
                        }
                    } else {
                        textimgTvTime.setVisibility(View.GONE);
                    }
                } else {
                    textimgTvTime.setVisibility(View.GONE);
                }
            } else {
                textimgTvTime.setVisibility(View.GONE);
            }

        } else if (TextUtils.equals(channelItem.getViewFromStyle(), "twbigimg")) {
            textimagRlv.setVisibility(View.GONE);
            bigImageLayout.setVisibility(View.VISIBLE);
            itemImage.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            tvduration.setVisibility(View.GONE);
            loadVideoThumbnail(itemImage);
            itemTitle.setVisibility(View.VISIBLE);
            itemIntro.setVisibility(View.GONE);
            itemIntroTwoLine.setVisibility(View.VISIBLE);
            // Big-image styles put the intro in the two-line view under the image and hide the
            // regular intro view.
            itemTitle.setMaxLines(2);
            itemIntro.setMaxLines(4);
            itemTitle.setText(channelItem.getTitle());
            bindIntro(itemIntroTwoLine);
        } else if (TextUtils.equals(channelItem.getViewFromStyle(), "twvideobigimg")) {
            textimagRlv.setVisibility(View.GONE);
            bigImageLayout.setVisibility(View.VISIBLE);
            itemImage.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            // Duration visibility follows whether video data exists; its text is formatted from
            // the video length.
            tvduration.setVisibility(channelItem.getPhvideo() != null ? View.VISIBLE : View.GONE);
            if (channelItem.getPhvideo() != null) {
                tvduration.setText(ChannelItemRenderUtil.formatCountText(channelItem.getPhvideo().
                        getLength()));
            }
            loadVideoThumbnail(itemImage);
            itemTitle.setVisibility(View.VISIBLE);
            itemIntro.setVisibility(View.GONE);
            itemIntroTwoLine.setVisibility(View.VISIBLE);
            itemTitle.setMaxLines(2);
            itemIntro.setMaxLines(4);
            itemTitle.setText(channelItem.getTitle());
            bindIntro(itemIntroTwoLine);
        } else {
            // Fallback style: no image, title up to two lines and intro up to four in the regular
            // intro view.
            textimagRlv.setVisibility(View.GONE);
            itemImage.setVisibility(View.GONE);
            itemTitle.setVisibility(View.VISIBLE);
            itemIntro.setVisibility(View.VISIBLE);
            itemIntroTwoLine.setVisibility(View.GONE);
            itemTitle.setMaxLines(2);
            itemIntro.setMaxLines(4);
            itemTitle.setText(channelItem.getTitle());
            bindIntro(itemIntro);
        }
    }

    /**
     * Loads the clock icon from a URL kept in default shared preferences under time_icon_url,
     * using the bundled img_time24 as placeholder and error image, then builds the time label from
     * channelItem.
     */
    private void bindTimeText(TextView time, ImageView timeIcon) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String url = prefs.getString("time_icon_url", "");// 时间icon
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(new ImageLoadOption.Builder(this, url)
                    .setPlaceholderResId(R.drawable.img_time24)
                    .setErrorResId(R.drawable.img_time24)
                    .setImageView(timeIcon)
                    .build());
        }
        String formatSimpleTime = "";
        // 算法推荐时间特殊处理
        if (channelItem.isArithmeticNews() && TextUtils.isEmpty(channelItem.getAdvShowType())) {
            formatSimpleTime = channelItem.getArithmeticNewsTimeStr();
            if (TextUtils.isEmpty(formatSimpleTime)) {
                formatSimpleTime = TimeUtils.formatSimpleTime(channelItem);
            }
        } else if ("phvideo".equals(channelItem.getType())) {// 视频与其他类型展现样式不同
            // Video items prefix the video channel name and a space only when the item has neither
            // a subscription nor a source, then append the formatted time; e.g. channel name C and
            // time T give "C T", while an item with a source gives just "T". Without video data or
            // a channel name the label stays empty.
            StringBuilder sb = new StringBuilder();
            if (channelItem.getPhvideo() != null && !TextUtils.isEmpty(channelItem.getPhvideo().getChannelName())) {
                if (channelItem.getSubscribe() == null && TextUtils.isEmpty(channelItem.getSource())) {
                    if (!TextUtils.isEmpty(channelItem.getPhvideo().getChannelName())) {
                        sb.append(channelItem.getPhvideo().getChannelName()).append(" ");
                    }
                }

                if (!TextUtils.isEmpty(TimeUtils.formatSimpleTime(channelItem))) {
                    sb.append(TimeUtils.formatSimpleTime(channelItem));
                }
                formatSimpleTime = sb.toString();
            }
        } else {
            formatSimpleTime = TimeUtils.formatSimpleTime(channelItem);
        }
        // An empty result leaves the time view's visibility as the layout defines it; it is only
        // made visible when there is text.
        if (!TextUtils.isEmpty(formatSimpleTime)) {
            time.setVisibility(View.VISIBLE);
            time.setText(formatSimpleTime);
        }
    }

    /**
     * Hides the view when the item has no thumbnail, so the title-with-thumbnail arrangement
     * collapses to text only.
     */
    private void loadThumbnail(GalleryListRecyclingImageView textimagImage) {
        if (TextUtils.isEmpty(channelItem.getThumbnail())) {
            textimagImage.setVisibility(View.GONE);
        } else {
            textimagImage.setVisibility(View.VISIBLE);
            textimagImage.setImageUrl(channelItem.getThumbnail());
        }
    }

    /**
     * Like loadThumbnail, but applies the image theme, shows the video default drawable while
     * loading or on error, and requests the image at 322 x 182 dp converted to pixels.
     */
    private void loadVideoThumbnail(GalleryListRecyclingImageView imageView) {
        if (TextUtils.isEmpty(channelItem.getThumbnail())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            String url = channelItem.getThumbnail();
            ChannelItemRenderUtil.applyImageThemeWithContext(ShareScreenNewActivity.this, imageView);
            ImageLoader.load(new ImageLoadOption.Builder(imageView.getContext(), url)
                    .setErrorResId(R.drawable.list_normal_video_default_drawable)
                    .setPlaceholderResId(R.drawable.list_normal_video_default_drawable)
                    .setOverrideSize(DensityUtil.dpToPx(322.0F),DensityUtil.dpToPx(182.0F))
                    .setImageView(imageView)
                    .build());
        }
    }

    /**
     * Strips line breaks so the intro flows as one paragraph within the view's max lines, e.g.
     * "a\nb\r" becomes "ab"; an empty or null intro hides the view.
     */
    private void bindIntro(TextView introTextView) {

        String intro = channelItem.getIntro();
        if (!TextUtils.isEmpty(intro)) {
            introTextView.setVisibility(View.VISIBLE);
            introTextView.setText(intro.replace("\n", "").replace("\r", ""));
        } else {
            introTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the comment card off-screen: inflates the content layout without a parent, fills
     * title, author and comment text, adds a QR code, renders it to a bitmap at a fixed 750 px
     * width and shows that bitmap in image_share scaled to the screen.
     */
    private void renderCommentShare() {
        ImageView img = (ImageView) findViewById(R.id.image_share);

        // 引入布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.comment_share_image_content, null);

        ImageView commentTitleImage = (ImageView) contentView.findViewById(R.id.comment_title);
        ImageView linkIcon = (ImageView) contentView.findViewById(R.id.link_icon);
        if (!showTopImage) {
            commentTitleImage.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(shareTitle)) {
            // Writes the shareTitle field itself, so the fallback title is also what ShareConfig
            // later receives.
            shareTitle = getString(R.string.share_comment_title_error);
        }
        TextView title = (TextView) contentView.findViewById(R.id.content_title);
        title.setText(shareTitle);

        TextView authorName = (TextView) contentView.findViewById(R.id.comment_author_name);
        authorName.setText(honor);

        // Null or empty text becomes "" before it is wrapped in a SpannableString. Otherwise
        // "&quot;" becomes a double quote and "<br>" is removed without adding a line break.
        if (TextUtils.isEmpty(shareDesc)) {
            shareDesc = "";
        } else {
            shareDesc = shareDesc.replace("&quot;", "\"");
            shareDesc = shareDesc.replace("<br>", "");
        }

        SpannableString content = new SpannableString(shareDesc);
        Spannable spannable = InlineImageParser.insertImages(ShareScreenNewActivity.this, content, 42, 1, 40);

        TextView commentContent = (TextView) contentView.findViewById(R.id.comment_content);
        commentContent.setText(spannable);

        // linkIcon may be absent from the inflated layout, hence the null check; the QR code is 80
        // x 80 dp for shareUrl, with the comment_share_logo bitmap passed as its logo argument.
        if (!TextUtils.isEmpty(shareUrl) && linkIcon != null) {
            Bitmap src = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.comment_share_logo);
            Bitmap bitmap = QrCodeUtil.createQrCode(shareUrl, DeviceInfoUtils.dpToPx(this, 80.0F),
                    DeviceInfoUtils.dpToPx(this, 80.0F), src);// 二维码生成
            linkIcon.setImageBitmap(bitmap);
        }

        // 设置宽度，高度会被测量出来
        FrameLayout frame = new FrameLayout(this);
        // The 750 px layout width fixes the card width regardless of screen size; height stays
        // wrap_content so captureView measures it from the content.
        frame.addView(contentView, new FrameLayout.LayoutParams(750, FrameLayout.LayoutParams.WRAP_CONTENT));

        Bitmap shareImage = captureView(frame);
        // 最后显示
        if (shareImage != null) {
            capturedBitmap = shareImage;

            int imageHeight = shareImage.getHeight();
            int imageWidth = shareImage.getWidth();

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int changeWidth = width - DeviceInfoUtils.dpToPx(this, 26.0F);
            // Scales to screen width minus 26 dp while keeping the aspect ratio with integer math;
            // e.g. a 750 x 1200 render on a 1080 px screen at density 3 gets width 1080 - 78 =
            // 1002 and height 1200 * 1002 / 750 = 1603.
            int changeHeight = imageHeight * changeWidth / imageWidth;
            img.setLayoutParams(new LinearLayout.LayoutParams(changeWidth, changeHeight));
            img.setImageBitmap(shareImage);
        }
    }

    // 根据画图框架生成bitmap
    private Bitmap captureView(View view) {
        // Measures and lays out a view that was never attached, then draws it into a new bitmap.
        view.setDrawingCacheEnabled(true);
        // A bare 750 carries no mode bits, so it reads as an UNSPECIFIED spec of size 750; the
        // child's exact 750 px layout width still fixes the card width, and the unspecified height
        // lets it grow to fit all content.
        view.measure(750, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // ARGB_8888 uses four bytes per pixel, so a 750 x 1200 card takes about 3.6 MB; a zero
        // measured width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        return bitmap;
    }

    /**
     * Shows the right button and routes it to shareCard, so manual sharing repeats the automatic
     * capture; back finishes the activity and title clicks do nothing.
     */
    private void initTopBar() {
        IfengTop top = (IfengTop) findViewById(R.id.top);
        top.setRightButtonVisible(View.VISIBLE);

        // cardView is the region shareCard captures; if the current layout has no my_card_view it
        // stays null and sharing returns early.
        cardView = (CardView) findViewById(R.id.my_card_view);
        qrImageView = (ImageView) findViewById(R.id.er_wei_ma_imv);

        top.setAllContentClickListener(new IfengTop.OnTopClickListener() {
            @Override
            public void onBackClick() {
                closeActivity();
            }

            @Override
            public void onRightClick() {
                shareCard();
            }

            @Override
            public void onTextClick() {

            }
        });
    }

    /**
     * 截取卡片视图并弹出分享面板
     */
    private void shareCard() {
        // Returns without sharing when TopicViewUtils.isActivityGone reports true, when there is
        // no card view or when the capture yields no bitmap.
        if (TopicViewUtils.isActivityGone(this)) {
            return;
        }

        if (cardView == null) {
            return;
        }
        Bitmap picture = DeviceUtil2.captureBitmap(cardView, false);
        if (picture == null) {
            return;
        }
        // Channel id is null when the card carried no channel; article type is always other, while
        // the statistic and Weibo types follow currentType.
        ShareConfig shareConfig = new ShareConfig.Builder().setDocumentId(documentId)
                .setSrc(src)
                .setStatisticType(getStatisticType())
                .setArticleType(BaseShareUtil.ArticleType.other.toString())
                .setChannelId((channel != null ? channel.getId() : null))
                .setTitle(shareTitle)
                .setShareUrl(shareUrl)
                .setSyncShareParam(syncShareParam)
                .setWbContentId(wbContentId)
                .setWeiboContentType(getWeiboContentType())
                .build();
        ShareDialog2 shareDialog2 = new ShareDialog2(this, picture, shareConfig);
        shareDialog2.showShareDialog(this);
    }

    /**
     * Type 5 reports comment, or shot when the top image is hidden; type 6 reports article; every
     * other type reports shot.
     */
    private String getStatisticType() {
        if (currentType == 5) {
            if (!showTopImage) {
                return StatisticUtil.StatisticPageType.shot.toString();
            }
            return StatisticUtil.StatisticPageType.comment.toString();
        } else if (currentType == 6) {
            return StatisticUtil.StatisticPageType.article.toString();
        } else {
            return StatisticUtil.StatisticPageType.shot.toString();
        }
    }

    /**
     * Types 1 and 2 map to carddoc, 3 to cardmy, 8 to cardsub, 5 to comment and 6 to allday; 7 and
     * any other value give null, which ShareConfig receives as is.
     */
    private WeiboContentType getWeiboContentType() {
        WeiboContentType weiboContentType = null;
        switch (currentType) {
            case 1:
            case 2:
                weiboContentType = WeiboContentType.carddoc;
                break;
            case 3:
                weiboContentType = WeiboContentType.cardmy;
                break;
            case 8:
                weiboContentType = WeiboContentType.cardsub;
                break;
            case 5:
                weiboContentType = WeiboContentType.comment;
                break;
            case 6:
                weiboContentType = WeiboContentType.allday;
                break;
            default:
                weiboContentType = null;
                break;
        }
        return weiboContentType;
    }

    // 设置二维码
    private void setupQrCode() {
        // Same QR parameters as the comment card: an 80 x 80 dp code for shareUrl with the
        // comment_share_logo bitmap; nothing is drawn when the URL is empty or the layout has no
        // er_wei_ma_imv view.
        if (!TextUtils.isEmpty(shareUrl) && qrImageView != null) {
            Bitmap src = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.comment_share_logo);
            Bitmap bitmap = QrCodeUtil.createQrCode(shareUrl, DeviceInfoUtils.dpToPx(this, 80.0F),
                    DeviceInfoUtils.dpToPx(this, 80.0F), src);// 二维码生成

            qrImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Caches the document card views before bindDocViews uses them; views missing from the layout
     * come back null and are skipped, except userHeadLayout, which bindDocViews uses directly, so
     * the layout must contain user_head_layout.
     */
    private void initDocViews() {
        topImageView = (GalleryListRecyclingImageView) findViewById(R.id.top_imv);
        userHeadLayout = (UserHeadLayout) findViewById(R.id.user_head_layout);
        userHeadText = (TextView) findViewById(R.id.user_head_tv);

        shareTitleText = (TextView) findViewById(R.id.share_title_tv);
        shareContentText = (TextView) findViewById(R.id.share_content_tv);

        bindDocViews();
    }

    private void bindDocViews() {
        if (topImageView != null) {
            if (!TextUtils.isEmpty(shareImageUrl)) {

                // The image arrives as a bitmap in the callback instead of being set on the view
                // directly, so it can be cropped first.
                ImageLoader.loadBitmap(this, shareImageUrl,
                        R.drawable.channel_list_new_default_normal, R.drawable.channel_list_new_default_normal,
                        Integer.MIN_VALUE, Integer.MIN_VALUE, new ImageLoader.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // Keeps at most 0.56 of the width in height, taken from the top: a
                                // 1000 x 800 bitmap is cropped to 1000 x 560, while a 1000 x 400
                                // one keeps its full height.
                                int tmpHeight = (int) (width * 0.56);
                                if (height >= tmpHeight) {
                                    height = tmpHeight;
                                }
                                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                                topImageView.setImageBitmap(scaledBitmap);
                            }
                        });
            } else {
                topImageView.setVisibility(View.GONE);
            }
        }

        // Type 7 document cards hide the author head; types 1 and 2 show it.
        if (currentType == 7) {
            userHeadLayout.setVisibility(View.GONE);
        } else {
            userHeadLayout.setVisibility(View.VISIBLE);
            bindUserHead();
        }
        if (userHeadText != null) {
            if (!TextUtils.isEmpty(cateName)) {
                userHeadText.setText(cateName);
            } else {
                userHeadText.setVisibility(View.GONE);
            }
        }

        if (shareTitleText != null) {
            if (!TextUtils.isEmpty(shareTitle)) {
                shareTitleText.setText(shareTitle);
            } else {
                shareTitleText.setVisibility(View.GONE);
            }
        }

        if (shareContentText != null) {
            if (!TextUtils.isEmpty(shareDesc)) {
                shareContentText.setText(shareDesc);
            } else {
                shareContentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes logo, or cateName when logo is empty, as the first argument of loadHeadImages, with
     * honor as the second.
     */
    private void bindUserHead() {
        if (TextUtils.isEmpty(logo)) {
            userHeadLayout.loadHeadImages(cateName, honor);
        } else {
            userHeadLayout.loadHeadImages(logo, honor);
        }
    }

    private void initUserViews() {
        userHeadLayout = (UserHeadLayout) findViewById(R.id.user_head_layout);
        userHeadText = (TextView) findViewById(R.id.user_head_tv);

        dafenghaoTagText = (TextView) findViewById(R.id.tv_we_media_dafenghao_tag);
        introductionText = (TextView) findViewById(R.id.share_introduction_tv);

        wenzhangNumberText = (TextView) findViewById(R.id.wenzhang_number_tv);
        wenzhangText = (TextView) findViewById(R.id.wenzhang_tv);
        centerLayout = findViewById(R.id.center_rlv);
        centerDivider = findViewById(R.id.center_divider);

        fensiNumberText = (TextView) findViewById(R.id.fensi_number_tv);
        fensiText = (TextView) findViewById(R.id.fensi_tv);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rlv);
        bindUserViews();
    }

    private void bindUserViews() {
        bindUserHead();

        TopicViewUtils.bindTagText(isShowSign, sign, dafenghaoTagText);

        if (userHeadText != null) {
            if (!TextUtils.isEmpty(cateName)) {
                userHeadText.setText(cateName);
            } else {
                userHeadText.setVisibility(View.GONE);
            }
        }

        if (introductionText != null) {
            // Cards opened from the user main page omit the introduction; others show shareDesc
            // or, when it is empty, the default share_card_introduction string.
            if (isFromUserMain) {
                introductionText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(shareDesc)) {
                    introductionText.setText(shareDesc);
                    introductionText.setVisibility(View.VISIBLE);
                    // Posted so getLineCount reflects the laid-out text; before layout it returns
                    // 0 and the check below could never pass.
                    introductionText.post(new Runnable() {
                        @Override
                        public void run() {
                            // Descriptions that fit on one or two lines and have more than five
                            // characters get a line break at 35% of their length, e.g. 20
                            // characters split after the 7th into 7 + 13.
                            if ((introductionText.getLineCount() == 1 || introductionText.getLineCount() == 2) && shareDesc.length() > 5) {
                                int len = shareDesc.length();
                                int cut = (int) (len * 0.35);

                                String splitDesc = shareDesc.substring(0, cut) + "\n" + shareDesc.substring(cut, len);
                                introductionText.setText(splitDesc);
                            }
                        }
                    });
                } else {
                    String str = getResources().getString(R.string.share_card_introduction);
                    introductionText.setText(str);
                }
            }
        }

        if (wenzhangNumberText != null && wenzhangText != null && centerDivider != null) {
            // A missing or "0" follow count hides the article column and the divider and centres
            // the fans label by editing its layout params; this runs before the first layout, so
            // the change applies in that pass.
            if (TextUtils.isEmpty(followNum) || TextUtils.equals(followNum, "0")) {
                wenzhangText.setVisibility(View.GONE);
                wenzhangNumberText.setVisibility(View.GONE);
                centerDivider.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fensiText.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.leftMargin = 0;
            } else {
                wenzhangNumberText.setText(followNum);
            }
        }

        if (fensiNumberText != null && fensiText != null && centerDivider != null) {
            // Mirror case for fans: hides the fans column and centres the article number; a
            // non-zero value is shown through DeviceUtil2.formatCount.
            if (TextUtils.isEmpty(fansNum) || TextUtils.equals(fansNum, "0")) {
                fensiNumberText.setVisibility(View.GONE);
                fensiText.setVisibility(View.GONE);
                centerDivider.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wenzhangNumberText.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.rightMargin = 0;
            } else {
                fensiNumberText.setText(DeviceUtil2.formatCount(fansNum));
            }
        }

        if (centerLayout != null && bottomLayout != null) {
            // Only truly empty counts collapse the centre block; "0" values hide columns above but
            // keep it. When collapsed, the bottom block gets an 83 dp top margin.
            if (TextUtils.isEmpty(fansNum) && TextUtils.isEmpty(followNum)) {
                centerLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                params.topMargin = DeviceInfoUtils.dpToPx(this, 83.0F);
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the auto-share flag as the instance is destroyed.
        wasPaused = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
