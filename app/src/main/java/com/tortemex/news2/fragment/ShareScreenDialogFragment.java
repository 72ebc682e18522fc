/*
 * Shows a dialog that turns a screenshot bitmap and a document into a shareable card, then shares
 * a snapshot of the dialog content. Data enters only through the five-argument constructor. The
 * no-argument constructor, which the system uses when it recreates the fragment, leaves docUnit
 * null, so onCreate dismisses and onCreateView returns null. With a document, onCreate reports a
 * page statistic, and initViews fills in the comment and praise text, the red or white theme and a
 * QR code of the share URL. About 200 ms later showCanvasBitmap snapshots the composed layout and
 * swaps in the image. A share button snapshots rootView, builds a ShareConfig, shares through
 * ImageShareUtil and then dismisses.
 */
package com.tortemex.news2.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ShareItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;
import unnamed.ImageShareUtil;
import unnamed.QrCodeUtil;
import unnamed.ShareAlert;
import unnamed.ShareConfig;
import unnamed.ShareManager;
import unnamed.ShareParamFactory;

/**
 * 屏幕截屏弹窗
 */
@NBSInstrumented
public class ShareScreenDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener {

    private ImageView shortImageView;
    private ImageView canvasBgImage;
    private ImageView canvasImage;
    private View gradientView;
    private View leftCircleView;
    private View rightCircleView;
    private FrameLayout rootView;
    /**
     * Composition layout that is snapshotted in showCanvasBitmap and then hidden together with
     * creatBitmapRootLayout.
     */
    private LinearLayout creatBitmapLayout;
    private LinearLayout creatBitmapRootLayout;
    /**
     * Made visible only after a successful snapshot, to show the rendered card together with the
     * screenshot.
     */
    private LinearLayout canvasLayout;
    private DocUnit docUnit;
    private Channel channel;
    /**
     * Screenshot from the constructor, shown in shortImageView on each resume and in canvasImage
     * on the card; only the reference is dropped on dismiss.
     */
    private Bitmap bitmap;
    /**
     * When true, the comment and praise text is hidden and gradientView is shown over the card.
     */
    private boolean gradientVisible = false;
    /**
     * Zero means no comment count appears in the text.
     */
    private int commentCount;

    public ShareScreenDialogFragment() {
        super();
    }

    /**
     * The values are kept only in fields, not in the fragment arguments.
     */
    public ShareScreenDialogFragment(Bitmap bitmap, DocUnit docUnit, Channel channel, int commentCount, boolean gradientVisible) {
        super();
        this.bitmap = bitmap;
        this.docUnit = docUnit;
        this.channel = channel;
        this.commentCount = commentCount;
        this.gradientVisible = gradientVisible;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.ShareScreenDialogFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.ShareScreenDialogFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it is done here in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommentListFragment);
        // Reported once per onCreate when docUnit is present. Its body must be non-null, because
        // reportStatistic reads the document id without any check.
        if (docUnit == null) {
            dismissAllowingStateLoss();
        } else {
            reportStatistic();
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private void reportStatistic() {
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(StatisticUtil.StatisticPageType.sharecard.toString());
        bean.setRef(docUnit.getBody().getDocumentId());
        bean.setType(StatisticUtil.StatisticPageType.shot.toString());
        bean.setTag("t_" + StatisticUtil.StatisticPageType.shot.toString());
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.tortemex.news2.fragment.ShareScreenDialogFragment",container);
        if (docUnit == null) {
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.tortemex.news2.fragment.ShareScreenDialogFragment");
            return null;
        }
        // With attachToRoot true, inflate returns the container itself when one is given, and
        // otherwise the inflated layout root.
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.share_screen_dialog_layout, container, true);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.tortemex.news2.fragment.ShareScreenDialogFragment");
        return view;
    }

    private void initViews(View view) {
        rootView = (FrameLayout) view.findViewById(R.id.root_view);
        View slideTopBack = view.findViewById(R.id.slide_top_back);
        View redTopBgView = view.findViewById(R.id.share_screen_red_top_bg_view);
        View redBottomBgView = view.findViewById(R.id.share_screen_red_bottom_bg_view);
        View whiteLogoView = view.findViewById(R.id.share_screen_no_image_view);
        ImageView shareBottomLogo = view.findViewById(R.id.share_bottom_logo);
        ImageView shareLinkIv = view.findViewById(R.id.share_link_iv);
        canvasBgImage = (ImageView) view.findViewById(R.id.canvas_bitmap_bg_iv);
        creatBitmapRootLayout = (LinearLayout) view.findViewById(R.id.creat_bitmap_lin_root);
        creatBitmapLayout = (LinearLayout) view.findViewById(R.id.creat_bitmap_lin);
        canvasLayout = (LinearLayout) view.findViewById(R.id.canvas_bitmap_linear);
        canvasImage = (ImageView) view.findViewById(R.id.canvas_bitmap_iv);
        leftCircleView = view.findViewById(R.id.left_circle_view);
        rightCircleView = view.findViewById(R.id.right_circle_view);
        slideTopBack.setOnClickListener(this);
        shortImageView = view.findViewById(R.id.creat_bitmap_short_iv);
        gradientView = view.findViewById(R.id.canvas_bitmap_gradient_view);
        // INVISIBLE rather than GONE keeps the image's space in the layout that later gets
        // snapshotted.
        shortImageView.setVisibility(View.INVISIBLE);
        TextView creatBitmapTv = view.findViewById(R.id.creat_bitmat_comment_id_tv);
        TextView canvasBitmapTv = view.findViewById(R.id.canvas_bitmap_comment_id_tv);
        initShareItems(view);
        updateCommentPraiseText(creatBitmapTv, canvasBitmapTv);
        // Red theme only when there is no related recommendation, the video list is empty and
        // there is at least one image; for example 0 videos and 3 images gives red. Both lists
        // must be non-null here.
        boolean isRedShare = docUnit.getBody().getRelateRecommend() == null && docUnit.getBody().getVideos().size() == 0 && docUnit.getBody().getImg().size() > 0;
        if (isRedShare) {
            redTopBgView.setVisibility(View.VISIBLE);
            redBottomBgView.setVisibility(View.VISIBLE);
            whiteLogoView.setVisibility(View.GONE);
            shareBottomLogo.setImageResource(R.drawable.share_screen_logo_red);
            leftCircleView.setBackgroundResource(R.drawable.share_screen_dialog_left_corners);
            rightCircleView.setBackgroundResource(R.drawable.share_screen_dialog_left_corners);
        } else {
            whiteLogoView.setVisibility(View.VISIBLE);
            redTopBgView.setVisibility(View.GONE);
            redBottomBgView.setVisibility(View.GONE);
            shareBottomLogo.setImageResource(R.drawable.share_screen_logo);
            leftCircleView.setBackgroundResource(R.drawable.share_screen_dialog_left_white_corners);
            rightCircleView.setBackgroundResource(R.drawable.share_screen_dialog_left_white_corners);
        }

        String shareUrl = getShareUrl();
        if (!TextUtils.isEmpty(shareUrl)) {
            // The logo is passed to the QR generator along with the URL; the QR size is 80 dp
            // converted to pixels for both width and height.
            Bitmap logo = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.comment_share_logo);
            Bitmap bitmap = QrCodeUtil.createQrCode(shareUrl, DeviceInfoUtils.dpToPx(getContext(), 80.0F), DeviceInfoUtils.dpToPx(getContext(), 80.0F), logo);
            shareLinkIv.setImageBitmap(bitmap);
        }
        // The snapshot is taken 200 ms later, once the views have had time to lay out; if
        // getViewBitmap returns null, the composition layout simply stays visible.
        creatBitmapLayout.postDelayed(() -> showCanvasBitmap(), 200);
    }

    private void showCanvasBitmap() {
        Bitmap canvasBitmap = DeviceUtil2.getViewBitmap(creatBitmapLayout, false);
        if (canvasBitmap == null) return;
        creatBitmapLayout.setVisibility(View.GONE);
        creatBitmapRootLayout.setVisibility(View.GONE);
        canvasLayout.setVisibility(View.VISIBLE);
        canvasBgImage.setImageBitmap(canvasBitmap);
        // The card background shows the composed layout, and this image shows the original
        // screenshot.
        canvasImage.setImageBitmap(bitmap);
        if (gradientVisible) {
            gradientView.setVisibility(View.VISIBLE);
        } else {
            gradientView.setVisibility(View.GONE);
        }
    }

    private void initShareItems(View view) {
        ShareItem weixinShare = view.findViewById(R.id.weixin_share);
        weixinShare.setOnClickListener(this);
        // Each item's corner icon depends on a static ShareAlert flag read at the moment the view
        // is created.
        if (ShareAlert.sinaEnabled) {
            weixinShare.setShareRightTopIcon(ShareAlert.sinaShareTag);
        }
        ShareItem pengyouShare = view.findViewById(R.id.pengyou_share);
        pengyouShare.setOnClickListener(this);
        if (ShareAlert.tencentQQEnabled) {
            pengyouShare.setShareRightTopIcon(ShareAlert.qqShareTag);
        }
        ShareItem weiboShare = view.findViewById(R.id.weibo_share);
        weiboShare.setOnClickListener(this);
        if (ShareAlert.wxCircleEnabled) {
            weiboShare.setShareRightTopIcon(ShareAlert.wxCircleShareTag);
        }

        ShareItem tenQQShare = view.findViewById(R.id.tenqq_share);
        tenQQShare.setOnClickListener(this);
        if (ShareAlert.wxProgramEnabled) {
            tenQQShare.setShareRightTopIcon(ShareAlert.wxProgramShareTag);
        }
    }

    /**
     * Builds "<praise>赞  <count>评论", using two spaces only when both parts exist; for example
     * praise "12" with commentCount 3 gives "12赞  3评论", while praise "0" with count 0 gives an
     * empty string and hides both views. Only textCanvasView gets the text; textView turns
     * INVISIBLE so it keeps its space.
     */
    private void updateCommentPraiseText(TextView textView, TextView textCanvasView) {
        if (gradientVisible) {
            textView.setVisibility(View.GONE);
            textCanvasView.setVisibility(View.GONE);
            return;
        }
        boolean hasComments = commentCount != 0;
        boolean hasPraise;
        String praise = "";
        if (docUnit == null || docUnit.getBody() == null) {
            hasPraise = false;
        } else {
            praise = docUnit.getBody().getPraise();
            // A praise value of "0" counts as no praise, the same as an empty one.
            hasPraise = !TextUtils.isEmpty(praise) && !TextUtils.equals(praise, "0");
        }
        StringBuilder sb = new StringBuilder();
        if (hasPraise) {
            sb.append(praise);
            sb.append("赞");
        }
        if (hasComments) {
            if (hasPraise) {
                sb.append("  ");
            }
            sb.append(commentCount);
            sb.append("评论");
        }
        if (TextUtils.isEmpty(sb.toString())) {
            textView.setVisibility(View.GONE);
            textCanvasView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.INVISIBLE);
            textCanvasView.setVisibility(View.VISIBLE);
            textCanvasView.setText(sb.toString());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // This only clears the field; the bitmap itself is not recycled.
        if (bitmap != null) {
            bitmap = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.tortemex.news2.fragment.ShareScreenDialogFragment");
        super.onResume();
        // Assumes the dialog exists when resumed; dimAmount 0.5 half-darkens what is behind the
        // window.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        // On a notched device the window fills the screen; otherwise its height is the screen
        // height minus the status bar, for example 2340 − 80 = 2260 px.
        if (DeviceInfoUtils.hasNotch(getActivity())) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceInfoUtils.getScreenHeight(getContext()) - DeviceInfoUtils.getStatusBarHeight(getActivity()));
        }
        if (bitmap != null) {
            shortImageView.setImageBitmap(bitmap);
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.ShareScreenDialogFragment");
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The back control dismisses, the four share items pass their id to shareToPlatform, and
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.slide_top_back:
                dismissAllowingStateLoss();
                break;
            case R.id.weixin_share:
            case R.id.pengyou_share:
            case R.id.weibo_share:
            case R.id.tenqq_share:
                shareToPlatform(v.getId());
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void shareToPlatform(int id) {
        if (rootView == null) return;
        // Snapshots the whole dialog content, including the QR code and the card; if that returns
        // null, the method returns without sharing or dismissing.
        Bitmap canvasBitmap = DeviceUtil2.getViewBitmap(rootView, false);
        if (canvasBitmap == null) return;
        String subscribeId = "";
        // The category id stays empty when the document has no subscription.
        if (docUnit.getBody().getSubscribe() != null) {
            subscribeId = docUnit.getBody().getSubscribe().getCateid();
        }
        // The channel id is null when no channel was passed, and the share URL uses the same
        // fallback as the QR code.
        ShareConfig shareConfig = new ShareConfig.Builder()
                .setDocumentId(docUnit.getBody().getDocumentId())
                .setCateId(subscribeId)
                .setPageType(StatisticUtil.StatisticPageType.shot.toString())
                .setArticleType(BaseShareUtil.ArticleType.other.toString())
                .setChannelId(channel != null ? channel.getId() : null)
                .setTitle(docUnit.getBody().getShareTitle())
                .setShareUrl(getShareUrl())
                .setShareParam(ShareParamFactory.getInstance().createShareParam(docUnit))
                .setMetaDocumentId(docUnit.getMeta().getDocumentId())
                .setWeiboContentType(WeiboContentType.carddoc)
                .build();
        final BaseShareUtil util = new ImageShareUtil(getContext(), canvasBitmap, shareConfig);
        try {
            // Each share button id selects one ImageShareUtil call, and then the share data held
            // by ShareManager is passed to ShareParamFactory.share.
            switch (id) {
                case R.id.weixin_share:
                    util.doShare(true);
                    break;
                case R.id.pengyou_share:
                    util.doShare(false);
                    break;
                case R.id.weibo_share:
                    util.shareToWechat();
                    break;
                case R.id.tenqq_share:
                    util.shareToWeibo();
                    break;
                default:
                    break;
            }
            ShareManager shareManager = ShareManager.getInstance();
            ShareParamFactory.getInstance().share(getContext(), shareManager.getShareData(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog closes after every share attempt that got as far as building the snapshot.
        dismissAllowingStateLoss();
    }

    private String getShareUrl() {
        // Falls back to the wap URL when the share URL is empty; if both are empty, initViews
        // shows no QR code.
        String shareUrl = docUnit.getBody().getShareurl();
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = docUnit.getBody().getWapurl();
        }
        return shareUrl;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
    }

}
