/*
 * Builds and wires a share panel for a page's content, with its share platforms, page tools and an
 * optional ad at the top. The constructors forward the share data to ShareAlert and set the share
 * param on the ShareParamFactory singleton. The setters record which extra items appear and which
 * page listeners handle them. createDialog reads those flags once, inflates detail_share and
 * attaches the click handlers: the platform items hand an index to the superclass's
 * shareItemListener and then close the panel, while most tool items close the panel and call a
 * page listener. An ad loaded through PlutusClient fills the top image, or the image is hidden and
 * a no-ad report sent. share() adds one step after the superclass share, opening EditShareActivity
 * for the sina platform when throughWeibo is set.
 */
package unnamed;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.EditShareActivity;
import com.tortemex.news2.share.SyncShareParamBean;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.ShareItem;
import com.sina.weibo.sdk.WbSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialog extends ShareAlert {

    /**
     * Used by the ad click handler, the no-ad report and share(); createDialog uses its own
     * context parameter instead of this field.
     */
    private Context context;
    /**
     * Read only in share(), after the superclass has shared.
     */
    private boolean throughWeibo = false;

    private boolean videoFlag = false;

    private boolean liveFlag = false;

    /**
     * Becomes true once Glide has delivered the top ad image and is never reset, so for the life
     * of this object hideAdView no longer hides the ad or sends a no-ad report, even for a later
     * failing load.
     */
    private boolean adImageLoaded = false;

    private NegativeItemListener negativeItemListener;

    private ScreenShareListener screenShareListener;

    private View.OnClickListener smsItemListener = null;
    /**
     * The feature flags from here down are read only while createDialog builds the panel, so they
     * must be set before that; a change afterwards does not alter a panel already built. The
     * listener fields, by contrast, are read inside the click handlers when a tap happens, so a
     * listener set later still runs.
     */
    private boolean uninterestedEnabled;
    private boolean screenShareEnabled = false;
    private boolean reportEnabled = false;
    private boolean collectEnabled = false;
    private boolean collected = false;
    private boolean cacheEnabled = false;
    private boolean cached = false;
    private boolean nightModeEnabled = false;
    private boolean fontSettingEnabled = false;
    private boolean praiseEnabled = false;
    /**
     * Copy link and SMS are the only extra items on by default; setSimpleStyle turns both off
     * together.
     */
    private boolean copyLinkEnabled = true;
    private boolean smsEnabled = true;
    /**
     * Whether the "more" item (share through any other app on the device) shows.
     */
    private boolean moreEnabled = false;
    /**
     * The panel sits at the bottom of the screen; false centres it.
     */
    private boolean showFromBottom = true;
    /**
     * The recommendation group token of the list the shared item came from, for the statistics.
     */
    private String xToken;
    private boolean refreshEnabled = false;
    private boolean videoSettingEnabled = false;
    private boolean speedEnabled = false;

    /**
     * recomToken and simId stay null unless one of the longer constructors supplies them;
     * recordStatistic passes them along either way.
     */
    private String recomToken;
    private String simId;
    private String praiseText;
    private ReportListener reportListener = null;
    private CollectListener collectListener = null;
    private RefreshListener refreshListener = null;
    private CacheListener cacheListener = null;
    private ShareListener shareListener = null;
    /**
     * Stays null in the constructors that take no channel; the ad exposure and no-ad reports then
     * send an empty channel id.
     */
    private Channel channel;

    private View.OnClickListener fontSettingListener = null;
    private View.OnClickListener nightModeListener = null;
    private View.OnClickListener praiseListener = null;
    private View.OnClickListener videoSettingListener = null;
    private View.OnClickListener speedListener = null;

    /**
     * Image share: nothing about channel or statistics is passed, so recomToken, simId and channel
     * stay null here.
     */
    public ShareDialog(Context context, Bitmap bitmap, String title, String content) {
        super(context, bitmap, title, content);
        this.context = context;
        // ShareParamFactory is reached through getInstance(), so every dialog shares it;
        // constructors without a SyncShareParamBean set its share param to null instead of leaving
        // an earlier dialog's bean in place.
        ShareParamFactory.getInstance().setShareParam(null);
    }

    public ShareDialog(Context context, WechatResultHandler resultHandler, String title, String content, String url,
                       ArrayList<String> picUrls, String uuId, Channel channel, StatisticUtil.StatisticPageType pageType) {
        // A null page type is forwarded as null, because calling toString() on it would throw a
        // NullPointerException.
        super(context, resultHandler, title, content, url, picUrls, uuId, channel, pageType == null ? null : pageType.toString(), false);
        this.context = context;
        this.channel = channel;
        ShareParamFactory.getInstance().setShareParam(null);
    }


    /**
     * Unlike its neighbours this constructor forwards no channel, so both the superclass channel
     * argument and the channel field stay null.
     */
    public ShareDialog(Context context, WechatResultHandler resultHandler, String title, String content, String url, ArrayList<String> picUrls,
                       String uuId, StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType) {
        super(context, resultHandler, title, content, url, picUrls, uuId, type == null ? null : type.toString(), articleType, null, null, null, null, false, false, null, null);
        this.context = context;
        ShareParamFactory.getInstance().setShareParam(null);
    }

    /**
     * Shares a comment from a comment list: the comment's text (with the ones it answers) is the
     * shared content when the caller gives none. The comment lists all pass shareType 1; the
     * dialog shares every comment the same way.
     */
    public ShareDialog(Context context, Comment comment, WechatResultHandler resultHandler, String title, String content, String url,
                       ArrayList<String> picUrls, String commentId, StatisticUtil.StatisticPageType type, int shareType, Channel channel) {
        // With content "" or null and a comment whose getComment_contents() returns "Great read",
        // the superclass receives "Great read"; a non-empty content wins even when a comment is
        // given. It delegates with ArticleType.other and a null tag id, and commentId goes where
        // the other constructors take uuId.
        this(context, resultHandler, title,
                TextUtils.isEmpty(content) && comment != null ? comment.getComment_contents() : content,
                url, picUrls, commentId, type, BaseShareUtil.ArticleType.other, null, channel);
    }

    public ShareDialog(Context context, WechatResultHandler resultHandler, String title, String content, String url, ArrayList<String> picUrls,
                       String uuId, StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel) {
        // recomToken and simId go to the superclass as null and are not stored, so statistics from
        // this panel carry neither.
        super(context, resultHandler, title, content, url, picUrls, uuId, type == null ? null : type.toString(), articleType, tagId, channel, null, null, false, false, null, null);
        this.context = context;
        this.channel = channel;
        ShareParamFactory.getInstance().setShareParam(null);
    }

    public ShareDialog(Context context, WechatResultHandler resultHandler, String title, String content, String url, ArrayList<String> picUrls,
                       String uuId, StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel,
                       String recomToken, String simId, SyncShareParamBean syncShareParamBean) {
        super(context, resultHandler, title, content, url, picUrls, uuId, type == null ? null : type.toString(),
                articleType, tagId, channel, recomToken, simId, false, false, null, null);
        this.context = context;
        // Stored here as well as forwarded, because recordStatistic reads this class's own fields.
        this.recomToken = recomToken;
        this.simId = simId;
        this.channel = channel;
        ShareParamFactory.getInstance().setShareParam(syncShareParamBean);
    }

    public ShareDialog(Context context, WechatResultHandler resultHandler, String title, String content, String url, ArrayList<String> picUrls,
                       String uuId, StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel,
                       String recomToken, String simId, SyncShareParamBean syncShareParamBean, boolean isLiveMode, boolean videoFlag, String pageName) {
        super(context, resultHandler, title, content, url, picUrls, uuId, type == null ? null : type.toString(),
                articleType, tagId, channel, recomToken, simId, isLiveMode, videoFlag, pageName, null);
        // The live and video flags are kept on this object as well as being forwarded to the
        // superclass.
        this.liveFlag = isLiveMode;
        this.videoFlag = videoFlag;
        this.context = context;
        this.recomToken = recomToken;
        this.simId = simId;
        this.channel = channel;
        ShareParamFactory.getInstance().setShareParam(syncShareParamBean);
    }

    /**
     * The same with the item's recommendation xtoken, which the share report carries; never a
     * live page (SlideimgPreviewRenderHanler, HotAggregateActivity).
     */
    public ShareDialog(Context context, WechatResultHandler resultHandler, String title, String content, String url, ArrayList<String> picUrls,
                       String uuId, StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel,
                       String recomToken, String simId, String xToken, SyncShareParamBean syncShareParamBean, boolean videoFlag, String pageName) {
        // Delegates with isLiveMode fixed to false, then stores xToken, which recordStatistic adds
        // to every action report.
        this(context, resultHandler, title, content, url, picUrls, uuId, type, articleType, tagId, channel, recomToken, simId,
                syncShareParamBean, false, videoFlag, pageName);
        setXToken(xToken);
    }

    public ShareDialog(Context context, WechatResultHandler resultHandler, String title, String content, String url, ArrayList<String> picUrls,
                       String uuId, StatisticUtil.StatisticPageType type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel,
                       String recomToken, String simId, SyncShareParamBean syncShareParamBean, boolean isLiveMode, boolean videoFlag, String pageName,
                       String weiboContent, WeiboContentType weiboContentType) {
        // The Weibo text and its content type are wrapped into one WeiboContent for the
        // superclass; the constructors above pass null there.
        super(context, resultHandler, title, content, url, picUrls, uuId, type == null ? null : type.toString(),
                articleType, tagId, channel, recomToken, simId, isLiveMode, videoFlag, pageName, new WeiboContent(weiboContent, weiboContentType));
        this.liveFlag = isLiveMode;
        this.videoFlag = videoFlag;
        this.context = context;
        this.recomToken = recomToken;
        this.simId = simId;
        this.channel = channel;
        ShareParamFactory.getInstance().setShareParam(syncShareParamBean);
    }

    public ShareDialog(Context context, WechatResultHandler resultHandler, String title, String content, String url, ArrayList<String> picUrls,
                       String uuId, String type, BaseShareUtil.ArticleType articleType, StatisticUtil.TagId tagId, Channel channel,
                       String recomToken, String simId, SyncShareParamBean syncShareParamBean, boolean isLiveMode, boolean videoFlag, String pageName, WeiboContent weiboContent) {
        // Here the page type is already a string and goes to the superclass unchanged, and the
        // caller builds the WeiboContent itself.
        super(context, resultHandler, title, content, url, picUrls, uuId, type, articleType, tagId, channel, recomToken, simId, isLiveMode, videoFlag, pageName, weiboContent);
        this.liveFlag = isLiveMode;
        this.videoFlag = videoFlag;
        this.context = context;
        this.recomToken = recomToken;
        this.simId = simId;
        this.channel = channel;
        ShareParamFactory.getInstance().setShareParam(syncShareParamBean);
    }

    /**
     * Builds the panel from the flags as they stand now; shareItemListener comes from the
     * superclass and receives the platform index of each share item. The dialog is returned
     * without being shown.
     */
    @Override
    public Dialog createDialog(final Context context, DialogInterface.OnCancelListener cancelListener, final ShareItemListener shareItemListener) {
        final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
        // Touching outside the window cancels the dialog, which reaches the caller through the
        // cancel listener registered just below.
        dialog.setCanceledOnTouchOutside(true);
        if (null != cancelListener) {
            dialog.setOnCancelListener(cancelListener);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Zero decor padding and a MATCH_PARENT width let the panel reach both screen edges,
            // while WRAP_CONTENT keeps its height to its items.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.detail_share);
            // showFromBottom is read only here, when the panel is built.
            window.setGravity(showFromBottom ? Gravity.BOTTOM : Gravity.CENTER);

            // Every view below is looked up in the inflated detail_share content, and most of them
            // are used without a null check, so the layout must contain these ids.
            final RelativeLayout root = (RelativeLayout) window.findViewById(R.id.detail_share_root);

            final ShareItem wechatFriendShareItem = (ShareItem) window.findViewById(R.id.weixin_share);
            if (sinaEnabled) {
                wechatFriendShareItem.setShareRightTopIcon(sinaShareTag);
            }

            final ShareItem wechatSquareShareItem = (ShareItem) window.findViewById(R.id.pengyou_share);
            if (tencentQQEnabled) {
                wechatSquareShareItem.setShareRightTopIcon(qqShareTag);
            }
            final ShareItem wechatProgramShareItem = (ShareItem) window.findViewById(R.id.weixinprogram_share);
            if (wxChatEnabled) {
                wechatProgramShareItem.setShareRightTopIcon(wxChatShareTag);
            }
            final ShareItem sinaWeiboShareItem = (ShareItem) window.findViewById(R.id.weibo_share);
            if (wxCircleEnabled) {
                sinaWeiboShareItem.setShareRightTopIcon(wxCircleShareTag);
            }
            final ShareItem tencentQQShareItem = (ShareItem) window.findViewById(R.id.tenqq_share);
            if (wxProgramEnabled) {
                tencentQQShareItem.setShareRightTopIcon(wxProgramShareTag);
            }
            final ShareItem tencentQZoneShareItem = (ShareItem) window.findViewById(R.id.tenqz_share);
            if (smallProgramEnabled) {
                tencentQZoneShareItem.setShareRightTopIcon(smallProgramShareTag);
            }
            final ShareItem reportItem = (ShareItem) window.findViewById(R.id.share_report);
            final ShareItem negativeView = (ShareItem) window.findViewById(R.id.txt_uninterested);
            final ShareItem copyLinkShareItem = (ShareItem) window.findViewById(R.id.copy_link_share);
            final ShareItem screenShareItem = (ShareItem) window.findViewById(R.id.screen_share);
            final ShareItem shareSmsItem = (ShareItem) window.findViewById(R.id.sms_share);
            final ShareItem collectShareItem = (ShareItem) window.findViewById(R.id.share_collect);
            final ShareItem cacheShareItem = (ShareItem) window.findViewById(R.id.share_cache);
            final ShareItem nightModeItem = (ShareItem) window.findViewById(R.id.night_mode);
            final ShareItem fontSettingItem = (ShareItem) window.findViewById(R.id.font_setting);
            final ShareItem refreshItem = (ShareItem) window.findViewById(R.id.share_h5_refresh);
            final ShareItem videoSetting = (ShareItem) window.findViewById(R.id.share_video_setting);
            final ShareItem praise = (ShareItem) window.findViewById(R.id.praise);


            final TextView cancelView = (TextView) window.findViewById(R.id.dlg_cancel);
            GalleryListRecyclingImageView topAdImageView = (GalleryListRecyclingImageView) window.findViewById(R.id.top_ad_img);
            ShareItem speedSetting = (ShareItem) window.findViewById(R.id.share_video_speed_setting);

            // The ad request starts before any item is wired; its callbacks show or hide
            // topAdImageView when the response arrives.
            loadAdImage(topAdImageView, dialog);

            // The Weibo item is disabled and dimmed when the Weibo app is not installed, so its
            // click handler below cannot fire.
            sinaWeiboShareItem.setEnabled(WbSdk.isWbInstall(context));
            sinaWeiboShareItem.setImgAlpha(WbSdk.isWbInstall(context));

            // The uninterested item closes the panel before notifying, so the listener runs with
            // the dialog already dismissed.
            if (shareDefault()) {
                negativeView.setVisibility(View.VISIBLE);
                negativeView.setOnClickListener(view -> {
                    dialog.dismiss();
                    if (negativeItemListener != null) {
                        negativeItemListener.onNegativeItemClick();
                    }
                });
            } else {
                negativeView.setVisibility(View.GONE);
            }

            // Taps on the root layout that no child item consumes close the panel, through dismiss
            // rather than cancel.
            root.setOnClickListener(v -> dialog.dismiss());

            if (screenShareEnabled) {
                screenShareItem.setVisibility(View.VISIBLE);
            } else {
                screenShareItem.setVisibility(View.GONE);
            }

            // The icon reflects the isCollected value given to setCollectState; tapping does not
            // change it here, since the CollectListener does the work.
            if (collectEnabled) {
                collectShareItem.setVisibility(View.VISIBLE);
                collectShareItem.setImg(collected ? R.drawable.share_collect_collected : R.drawable.share_collect_default);
            } else {
                collectShareItem.setVisibility(View.GONE);
            }

            // With cacheEnabled false there is no else branch, so the item keeps whatever
            // visibility the layout gives it; its click handler is attached below either way.
            if (cacheEnabled) {
                cacheShareItem.setVisibility(View.VISIBLE);
                cacheShareItem.setImg(cached ? R.drawable.share_cache_cached : R.drawable.share_cache);
            }

            // The report item is looked up with a null check and is only ever made visible here,
            // never hidden.
            if (reportEnabled && null != reportItem) {
                reportItem.setVisibility(View.VISIBLE);
            }

            // Screen share dismisses, notifies, then records a sharescreen action; the handler is
            // attached even when the item is hidden.
            screenShareItem.setOnClickListener(v -> {
                dialog.dismiss();
                if (screenShareListener != null) {
                    screenShareListener.onScreenShare();
                }
                recordStatistic(StatisticUtil.StatisticRecordAction.sharescreen);
            });

            // The integers passed to onShareItemSelected identify the channel to the share
            // listener: 0 Weibo, 1 weixin, 2 pengyou, 3 QZone, 4 QQ, 5 SMS, 6 more apps, 7 copy
            // link, 8 weixinprogram.
            final View moreShareItem = window.findViewById(R.id.more_share);
            // The more item is optional in the layout and is skipped when absent.
            if (moreShareItem != null) {
                moreShareItem.setVisibility(moreEnabled ? View.VISIBLE : View.GONE);
                moreShareItem.setOnClickListener(v -> {
                    dialog.dismiss();
                    // A page's own "more" share, when it has one, takes the place of the more-apps
                    // dialog.
                    if (shareListener != null) {
                        shareListener.onMoreShare();
                    } else {
                        shareItemListener.onShareItemSelected(6);
                    }
                });
            }
            // Each platform item passes its index before dismissing, so the share is started while
            // the dialog is still open.
            sinaWeiboShareItem.setOnClickListener(v -> {
                shareItemListener.onShareItemSelected(0);
                dialog.dismiss();
            });

            tencentQZoneShareItem.setOnClickListener(v -> {
                shareItemListener.onShareItemSelected(3);
                dialog.dismiss();
            });

            tencentQQShareItem.setOnClickListener(v -> {
                shareItemListener.onShareItemSelected(4);
                dialog.dismiss();
            });

            // The two weixin items are null-checked before wiring; the other platform items are
            // used without a check.
            if (null != wechatFriendShareItem) {
                wechatFriendShareItem.setOnClickListener(v -> {
                    shareItemListener.onShareItemSelected(1);
                    dialog.dismiss();
                });
            }

            if (null != wechatSquareShareItem) {
                wechatSquareShareItem.setOnClickListener(v -> {
                    shareItemListener.onShareItemSelected(2);
                    dialog.dismiss();
                });
            }

            wechatProgramShareItem.setOnClickListener(v -> {
                shareItemListener.onShareItemSelected(8);
                dialog.dismiss();
            });
            // Copy link records a cpurl action before handing index 7 to the listener.
            if (copyLinkEnabled) {
                copyLinkShareItem.setVisibility(View.VISIBLE);
                copyLinkShareItem.setOnClickListener(v -> {
                    recordStatistic(StatisticUtil.StatisticRecordAction.cpurl);
                    shareItemListener.onShareItemSelected(7);
                    dialog.dismiss();
                });
            } else {
                copyLinkShareItem.setVisibility(View.GONE);
            }

            // The report handler is attached whenever the item exists, visible or not; it calls
            // the listener first and dismisses afterwards, the reverse of the other tool items.
            if (null != reportItem) {
                reportItem.setOnClickListener((v) -> {
                    if (reportListener != null) {
                        reportListener.onReportClick();
                    }
                    dialog.dismiss();
                });
            }

            // SMS reports index 5, closes the panel, then runs smsItemListener with the SMS item
            // as the clicked view.
            if (smsEnabled) {
                shareSmsItem.setVisibility(View.VISIBLE);
                shareSmsItem.setOnClickListener(v -> {
                    shareItemListener.onShareItemSelected(5);
                    dialog.dismiss();
                    if (smsItemListener != null) {
                        smsItemListener.onClick(shareSmsItem);
                    }
                });
            } else {
                shareSmsItem.setVisibility(View.GONE);
            }

            if (refreshEnabled) {
                refreshItem.setVisibility(View.VISIBLE);
                // Refresh records its action first, then closes the panel, then calls the listener
                // that setRefreshListener stored.
                refreshItem.setOnClickListener(view -> {
                    recordStatistic(StatisticUtil.StatisticRecordAction.refresh);
                    dialog.dismiss();
                    if (refreshListener != null) {
                        refreshListener.onRefreshClick();
                    }
                });
            } else {
                refreshItem.setVisibility(View.GONE);
            }

            // Collect and cache handlers are attached even when their items are hidden; both read
            // their listener at tap time.
            collectShareItem.setOnClickListener(v -> {
                dialog.dismiss();
                if (collectListener != null) {
                    collectListener.onCollectClick();
                }
            });

            cacheShareItem.setOnClickListener(v -> {
                dialog.dismiss();
                if (cacheListener != null) {
                    cacheListener.onCacheClick();
                }
            });

            // Cancel uses dismiss, so the OnCancelListener set above runs only for back presses
            // and outside touches, not for this button or any item.
            cancelView.setOnClickListener(v -> {
                dialog.dismiss();
            });

            if (nightModeEnabled) {
                // The label depends on AppConfig.isNightMode at build time: the day-mode string
                // while it is true, the night-mode string otherwise.
                if (AppConfig.isNightMode) {
                    nightModeItem.setText(context.getResources().getString(R.string.day_mode_setting));
                } else {
                    nightModeItem.setText(context.getResources().getString(R.string.night_mode_setting));
                }
                nightModeItem.setVisibility(View.VISIBLE);
                nightModeItem.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (nightModeListener != null) {
                        nightModeListener.onClick(v);
                    }
                });
            } else {
                nightModeItem.setVisibility(View.GONE);
            }

            if (fontSettingEnabled) {
                fontSettingItem.setVisibility(View.VISIBLE);
                fontSettingItem.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (fontSettingListener != null) {
                        fontSettingListener.onClick(v);
                    }
                });
            } else {
                fontSettingItem.setVisibility(View.GONE);
            }

            if (praiseEnabled) {
                praise.setVisibility(View.VISIBLE);
                // praiseText stays null until setPraiseText receives a non-empty string.
                praise.setText(praiseText);
                praise.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (praiseListener != null) {
                        praiseListener.onClick(praise);
                    }
                });
            } else {
                praise.setVisibility(View.GONE);
            }

            if (videoSettingEnabled) {
                videoSetting.setVisibility(View.VISIBLE);
                videoSetting.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (videoSettingListener != null) {
                        videoSettingListener.onClick(v);
                    }
                });
            } else {
                videoSetting.setVisibility(View.GONE);
            }

            // Speed records a speed action and calls its listener but, unlike every other item,
            // leaves the panel open.
            if (speedEnabled) {
                speedSetting.setVisibility(View.VISIBLE);
                speedSetting.setOnClickListener(v -> {
                    recordStatistic(StatisticUtil.StatisticRecordAction.speed);
                    if (speedListener != null) {
                        speedListener.onClick(v);
                    }
                });
            } else {
                speedSetting.setVisibility(View.GONE);
            }
        }
        // When the dialog has no window none of the setup runs, and a bare dialog with no content
        // is returned.
        return dialog;
    }

    /**
     * Every action report carries recomToken, simId and xToken as they are when the tap happens;
     * any of them may be null.
     */
    private void recordStatistic(StatisticUtil.StatisticRecordAction action) {
        new ActionStatistic.Builder()
                .addType(action)
                .addRecomToken(recomToken)
                .addSimId(simId)
                .addXToken(xToken)
                .builder().runStatistics();
    }

    /**
     * Gate for the uninterested item; it is on only after setUninterestedEnabled(true), since the
     * field starts false.
     */
    private boolean shareDefault() {
        return uninterestedEnabled;
    }

    /**
     * Marks the shared page as a video.
     */
    public void setVideoShare(boolean videoShare) {
        videoFlag = videoShare;
    }

    /**
     * The source (column or category id) the share statistic names as its src.
     */
    public void setSrc(String src) {
        // shareUtil comes from ShareAlert; when it is null the source is dropped without effect.
        if (shareUtil != null) {
            shareUtil.source = src;
        }
    }

    public void setUninterestedEnabled(boolean uninterestedEnabled) {
        this.uninterestedEnabled = uninterestedEnabled;
    }

    public void setScreenShareEnabled(boolean screenShareEnabled) {
        this.screenShareEnabled = screenShareEnabled;
    }

    public void setFontSettingListener(View.OnClickListener fontSettingListener) {
        this.fontSettingListener = fontSettingListener;
    }

    public void setNightModeListener(View.OnClickListener nightModeListener) {
        this.nightModeListener = nightModeListener;
    }

    public void setPraiseListener(View.OnClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    public void setPraiseText(String praiseText) {
        // Null or empty text is ignored and keeps the previous value.
        if (!TextUtils.isEmpty(praiseText)) {
            this.praiseText = praiseText;
        }
    }

    public void setScreenShareListener(ScreenShareListener listener) {
        this.screenShareListener = listener;
    }

    public void setNegativeItemListener(NegativeItemListener listener) {
        this.negativeItemListener = listener;
    }

    // Loads the ad shown at the top of the share panel (ad position "10017713")
    private void loadAdImage(GalleryListRecyclingImageView topAdImage, Dialog dialog) {
        if (!TextUtils.isEmpty("10017713")) {
            // The request names the adCarousel selection and the same position string that
            // hideAdView reports when no ad is shown.
            HashMap<String, String> params = new HashMap<>();
            params.put("select", "adCarousel");
            params.put("position", "10017713");
            // Results come back through this callback: onStart does nothing, onSuccess inspects
            // the list and onError hides the ad view.
            PlutusClient.load(params, new PlutusClient.LoadCallback<List<PlutusBean>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(List<PlutusBean> plutusBeans) {
                    // Only the first bean and its first material are used; an empty list, a null
                    // bean or a bean without materials hides the view and sends the no-ad report.
                    if (plutusBeans == null || plutusBeans.isEmpty()) {
                        hideAdView(topAdImage);
                        return;
                    }
                    PlutusBean adInfo = plutusBeans.get(0);
                    if (adInfo == null
                            || adInfo.getAdMaterials() == null
                            || adInfo.getAdMaterials().isEmpty()) {
                        hideAdView(topAdImage);
                        return;
                    }
                    AdMaterial material = adInfo.getAdMaterials().get(0);
                    // A material without an image URL returns here without calling hideAdView, so
                    // the view keeps its layout visibility and no no-ad report is sent.
                    if (material == null || TextUtils.isEmpty(material.getImageURL())) {
                        return;
                    }
                    // The view is made visible before the image arrives; onLoadFailed hides it
                    // again.
                    topAdImage.setVisibility(View.VISIBLE);

                    topAdImage.loadImage(material.getImageURL(), new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            hideAdView(topAdImage);
                            // Returning false leaves Glide to run its normal failure handling on
                            // the target as well.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Set before binding, so any later hideAdView call leaves the loaded
                            // ad in place.
                            adImageLoaded = true;
                            bindAdView();
                            return false;
                        }

                        // Runs only after the image is ready: it attaches the click handler,
                        // records the ad id as shown and sends the exposure report with the ad's
                        // pv url and the channel id, or "" without a channel.
                        private void bindAdView() {
                            topAdImage.setVisibility(View.VISIBLE);

                            // The recorder is attached to the image view here and reused at click
                            // time to build the landing URL.
                            AdClickPositionRecorder recorder = new AdClickPositionRecorder();
                            recorder.recordTouchXY(topAdImage);
                            // The handler captures this material and this dialog, so a tap acts on
                            // the ad loaded for this panel.
                            topAdImage.setOnClickListener(v -> handleAdClick(material, dialog, recorder, v));
                            String adId = material.getAdId();
                            String pid = material.getPid();
                            AdIdTracker.getInstance().removeShown(adId);
                            AdIdTracker.getInstance().addShown(adId);
                            AdExposureTracker.reportAdExposureWithStart(adId, pid, material.getAdAction().getPvurl(), null, null,
                                    channel != null ? channel.getId() : "");
                        }

                        // On a tap it reports the async click URLs with the ad id and pid, each ""
                        // when empty. It then lets AdDownloadHelper handle the link of the
                        // converted channel item and opens AdDetailActivity only when the helper
                        // does not; both paths end by dismissing the panel.
                        private void handleAdClick(AdMaterial material, Dialog dialog, AdClickPositionRecorder recorder, View view) {
                            ArrayList<String> asyncClick = material.getAdAction().getAsync_click();
                            ChannelItemRenderUtil.reportAdExposureDetail(asyncClick, null, TextUtils.isEmpty(material.getAdId()) ? "" : material.getAdId(),
                                    TextUtils.isEmpty(material.getPid()) ? "" : material.getPid(), null, null);

                            ChannelItemBean channelItem = AdMaterialConverter.toChannelItem(material);
                            if (channelItem != null) {
                                AdDownloadHelper adDownloadHelper = new AdDownloadHelper();
                                // A true result means the helper took over the link, so no detail
                                // page is opened.
                                boolean adAutoDownload = adDownloadHelper.handleDownload(context, channelItem.getLink());
                                if (adAutoDownload) {
                                    dialog.dismiss();
                                    return;
                                }
                            }

                            Intent intent = new Intent(context, AdDetailActivity.class);
                            // The ad's action URL passes through the recorder attached in
                            // bindAdView before it becomes the URL extra.
                            intent.putExtra("URL", recorder.parseAdUrl(material.getAdAction().getUrl()));
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onError(Constants.ERROR error) {
                    hideAdView(topAdImage);
                }

            });
        }
    }

    private void hideAdView(View topAdImage) {
        // Does nothing once an image has loaded; otherwise it hides the view, adds the position to
        // the tracker's clicked record and reports the empty slot with this dialog's context and
        // the channel id.
        if (!adImageLoaded) {
            topAdImage.setVisibility(View.GONE);
            AdIdTracker.getInstance().addClicked("10017713");
            AdExposureTracker.reportNoAdWithStart(
                    "10017713",
                    context, null,
                    channel != null ? channel.getId() : ""
            );
        }
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        this.nightModeEnabled = nightModeEnabled;
    }

    public void setFontSettingEnabled(boolean fontSettingEnabled) {
        this.fontSettingEnabled = fontSettingEnabled;
    }

    public void setPraiseEnabled(boolean praiseEnabled) {
        this.praiseEnabled = praiseEnabled;
    }

    public void setCopyLinkEnabled(boolean copyLinkEnabled) {
        this.copyLinkEnabled = copyLinkEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    /**
     * The plain panel: the share platforms only, without the copy-link and SMS items.
     */
    public void setSimpleStyle(boolean simpleStyle) {
        // Overwrites both flags, so whichever of this, setCopyLinkEnabled and setSmsEnabled is
        // called last decides.
        this.copyLinkEnabled = !simpleStyle;
        this.smsEnabled = !simpleStyle;
    }

    /**
     * Only sets the flag; if the layout has no more item, the flag has no effect.
     */
    public void setMoreEnabled(boolean moreEnabled) {
        this.moreEnabled = moreEnabled;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void setShowFromBottom(boolean showFromBottom) {
        this.showFromBottom = showFromBottom;
    }

    /**
     * Also called by the xToken constructor; recordStatistic reads it at tap time, so it may be
     * set after the panel is built.
     */
    public void setXToken(String xToken) {
        this.xToken = xToken;
    }

    /**
     * With throughWeibo set, the Weibo (sina) item opens the Weibo edit panel (EditShareActivity) on the
     * content just handed to the Weibo platform, where the user edits the text and sends it.
     */
    public void setThroughWeibo(boolean throughWeibo) {
        this.throughWeibo = throughWeibo;
    }

    @Override
    public void share(String... args) {
        super.share(args);
        // The edit panel opens only after the superclass share has run, and only when ShareManager
        // then reports sina as the platform; a null context skips it.
        if (throughWeibo && context != null && "sina".equals(ShareManager.getInstance().getPlatformName())) {
            context.startActivity(new Intent(context, EditShareActivity.class));
        }
    }

    public void setReportListener(ReportListener o) {
        // A null listener is ignored: it neither clears the old listener nor hides the item.
        if (o == null) {
            return;
        }
        reportEnabled = true;
        reportListener = o;
    }

    /**
     * Shows or hides the report item; setReportListener turns it on as well.
     */
    public void setShowReport(boolean showReport) {
        // Calling this with false after setReportListener hides the item but keeps the listener.
        reportEnabled = showReport;
    }

    /**
     * createDialog reads enabled and isCollected at build time and the listener at tap time.
     */
    public void setCollectState(boolean enabled, boolean isCollected, CollectListener o) {
        collectListener = o;
        collected = isCollected;
        collectEnabled = enabled;
    }

    /**
     * Same split as setCollectState: flags at build time, listener at tap time.
     */
    public void setCacheState(boolean enabled, boolean isCached, CacheListener o) {
        cacheEnabled = enabled;
        cached = isCached;
        cacheListener = o;
    }

    /**
     * Passing enabled false with a listener keeps the refresh item hidden, so the listener is
     * never reached.
     */
    public void setRefreshListener(boolean enabled, RefreshListener o) {
        refreshListener = o;
        refreshEnabled = enabled;
    }

    public void setVideoSettingListener(boolean videoSettingEnabled, View.OnClickListener videoSettingListener) {
        this.videoSettingEnabled = videoSettingEnabled;
        this.videoSettingListener = videoSettingListener;
    }

    public void setSpeedListener(boolean speedEnabled, View.OnClickListener listener) {
        // When VersionUtil.isMarshmallowOrLater() is false the call is ignored, leaving the speed
        // item hidden and its listener unset.
        if (VersionUtil.isMarshmallowOrLater()) {
            this.speedEnabled = speedEnabled;
            this.speedListener = listener;
        }
    }

    /**
     * Called after the panel is dismissed, when the uninterested item is tapped.
     */
    public interface NegativeItemListener {
        void onNegativeItemClick();
    }

    public interface ScreenShareListener {
        void onScreenShare();
    }

    /**
     * Called before the panel is dismissed, unlike the other tool callbacks.
     */
    public interface ReportListener {
        void onReportClick();
    }

    public interface CollectListener {

        void onCollectClick();
    }

    public interface RefreshListener {

        void onRefreshClick();

    }

    public interface CacheListener {
        void onCacheClick();
    }

    /**
     * A page's share hooks: its web content asks to share (through ShareHelper), and the panel's
     * "more" item, shown by setMoreEnabled.
     */
    public interface ShareListener {
        void onShareRequested();

        void onMoreShare();
    }

}
