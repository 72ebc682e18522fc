/*
 * Sends an article to one social platform per method, or opens a share-card screen, on top of the
 * fields the base share class holds. Each instance share method fills a fresh ShareData from the
 * inherited url, title, description, image list and article type. It then selects a platform key
 * on the ShareManager singleton, calls share with a ShareResultAction built for that same key, and
 * records a statistics tag. The static helpers put a ShareScreenCardBean into a Bundle and route
 * to the share-screen activity through ActivityRouter. applyShareIcons copies icon settings from a
 * configuration object into static ShareAlert fields for the share dialog to read.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

/**
 * 分享步骤封装
 */
public class ShareActionHelper extends BaseShareUtil {
    /**
     * The share methods read the inherited fields such as context, url and title, which this
     * constructor leaves as BaseShareUtil sets them.
     */
    public ShareActionHelper() {
    }

    public ShareActionHelper(Context context, String url, String title, String description, ArrayList<String> imageList, String articleId, String articleType, ArticleType type, StatisticUtil.TagId mTagId, Channel channel, String extraParam, String imageUrl, boolean shareMini, boolean isHotSpot, String from, WeiboContent weiboContent) {
        super(context, url, title, description, imageList, articleId, articleType, type, mTagId, channel, extraParam, imageUrl, shareMini, isHotSpot, from, weiboContent);
    }

    /**
     * A platform is enabled only when both its day and night icons are non-empty. Flags are only
     * ever set to true here, never reset. The icon is picked from the night-mode setting at call
     * time, so a later theme switch needs another call.
     */
    public static void applyShareIcons(ConfigurationInfo.Shared shared) {
        // A null configuration changes nothing, so flags and icons keep whatever earlier calls
        // set.
        if(shared!=null){
            // The six checks are independent, and each config entry feeds its own ShareAlert pair;
            // for example getPyq sets tencentQQEnabled and qqShareTag.
            if (shared.getWeixin() != null && (!TextUtils.isEmpty(shared.getWeixin().getIcon()) && !TextUtils.isEmpty(shared.getWeixin().getIconNight()))) {
                ShareAlert.sinaEnabled = true;
                ShareAlert.sinaShareTag = AppConfig.isNightMode ? shared.getWeixin().getIconNight() : shared.getWeixin().getIcon();
            }
            if (shared.getPyq() != null && (!TextUtils.isEmpty(shared.getPyq().getIcon()) && !TextUtils.isEmpty(shared.getPyq().getIconNight()))) {
                ShareAlert.tencentQQEnabled = true;
                ShareAlert.qqShareTag = AppConfig.isNightMode ? shared.getPyq().getIconNight() : shared.getPyq().getIcon();
            }
            if (shared.getMiniprogram() != null && (!TextUtils.isEmpty(shared.getMiniprogram().getIcon()) && !TextUtils.isEmpty(shared.getMiniprogram().getIconNight()))) {
                ShareAlert.wxChatEnabled = true;
                ShareAlert.wxChatShareTag = AppConfig.isNightMode ? shared.getMiniprogram().getIconNight() : shared.getMiniprogram().getIcon();
            }
            if (shared.getWeibo() != null && (!TextUtils.isEmpty(shared.getWeibo().getIcon()) && !TextUtils.isEmpty(shared.getWeibo().getIconNight()))) {
                ShareAlert.wxCircleEnabled = true;
                ShareAlert.wxCircleShareTag = AppConfig.isNightMode ? shared.getWeibo().getIconNight() : shared.getWeibo().getIcon();
            }
            if (shared.getQqfriend() != null && (!TextUtils.isEmpty(shared.getQqfriend().getIcon()) && !TextUtils.isEmpty(shared.getQqfriend().getIconNight()))) {
                ShareAlert.wxProgramEnabled = true;
                ShareAlert.wxProgramShareTag = AppConfig.isNightMode ? shared.getQqfriend().getIconNight() : shared.getQqfriend().getIcon();
            }
            if (shared.getQqzone() != null && (!TextUtils.isEmpty(shared.getQqzone().getIcon()) && !TextUtils.isEmpty(shared.getQqzone().getIconNight()))) {
                ShareAlert.smallProgramEnabled = true;
                ShareAlert.smallProgramShareTag = AppConfig.isNightMode ? shared.getQqzone().getIconNight() : shared.getQqzone().getIcon();
            }
        }
    }

    @Override
    public void shareToWechat() {
        // The key given to setPlatform is repeated as the ShareResultAction key below, and the two
        // strings stay the same in every share method here.
        ShareManager shareManager = ShareManager.getInstance();
        ShareData shareData = new ShareData();
        //不分享小程序
        shareManager.setPlatform("sina", (Activity) context);
        shareData.setShareType("default");
        shareData.setArticleType(this.articleType);
        shareData.setContent(this.description);
        shareData.setTitle(this.title);
        shareData.setUrl(this.url);
        shareData.setImageUrls(this.imageList);
        // Unlike shareToQq, this request also carries imageUrl as extra text and weiboType as
        // extra data.
        shareData.setExtraText(this.imageUrl);
        shareData.setExtraData(this.weiboType);
        // The empty braces create an anonymous ShareResultAction subclass that overrides nothing,
        // and isFlagged is passed through unchanged.
        shareManager.share(shareData, new ShareResultAction(context, "sina", isFlagged) {});
        // The statistics tag is recorded right after share() is called, not on a confirmed result.
        recordShareStat("swb");
    }

    @Override
    public void copyShareLink() {
        ShareManager shareManager = ShareManager.getInstance();
        ShareData shareData = new ShareData();
        shareManager.setPlatform("wxprogram", (Activity) context);
        shareData.setShareType("default");
        shareData.setArticleType(this.articleType);
        shareData.setContent(this.description);
        shareData.setTitle(this.title);
        shareData.setUrl(this.url);
        shareData.setImageUrls(this.imageList);
        // The mini program path and flag travel with the data, and whether they are used is left
        // to ShareManager.
        shareData.setMiniProgramPath(this.extraParam);
        // The same showDialog flag passed here also chooses the statistics tag in doShare.
        shareData.setMiniProgramEnabled(this.showDialog);
        shareManager.share(shareData, new ShareResultAction(context, "wxprogram", isFlagged) {});
        recordShareStat("smallcx");
    }

    @Override
    public void shareToQq() {
        ShareManager shareManager = ShareManager.getInstance();
        ShareData shareData = new ShareData();
        // Only the base fields are set here, with no extra text and no mini program data.
        shareManager.setPlatform("tenqz", (Activity) context);
        shareData.setShareType("default");
        shareData.setArticleType(this.articleType);
        shareData.setContent(this.description);
        shareData.setTitle(this.title);
        shareData.setUrl(this.url);
        shareData.setImageUrls(this.imageList);
        shareManager.share(shareData, new ShareResultAction(context, "tenqz", isFlagged) {});
        recordShareStat("qzone");
    }

    @Override
    public void shareToWeibo() {
        ShareManager shareManager = ShareManager.getInstance();
        ShareData shareData = new ShareData();
        shareManager.setPlatform("tenqq", (Activity) context);
        //非分享小程序，使用默认分享
        if (super.showDialog) {
            shareData.setShareType("miniprogram");
            shareData.setExtraText(this.imageUrl);
        } else {
            shareData.setShareType("default");
        }
        shareData.setArticleType(this.articleType);
        shareData.setContent(this.description);
        shareData.setTitle(this.title);
        shareData.setUrl(this.url);
        shareData.setImageUrls(this.imageList);
        shareManager.share(shareData, new ShareResultAction(context, "tenqq", isFlagged) {});
        recordShareStat("qq");
    }

    @Override
    public void shareBySms() {
        // Adds nothing to the base behaviour.
        super.shareBySms();
    }

    @Override
    public void doShare(boolean inChat) {
        ShareManager shareManager = ShareManager.getInstance();
        ShareData shareData = new ShareData();
        // Both branches fill the same fields, including the mini program path and flag. They
        // differ only in platform key and statistics tag.
        if (inChat) {
            shareManager.setPlatform("wxchat", (Activity) context);
            shareData.setShareType("default");
            //分享交互到微信聊天
            shareData.setArticleType(this.articleType);
            shareData.setContent(this.description);
            shareData.setTitle(this.title);
            shareData.setUrl(this.url);
            shareData.setMiniProgramPath(this.extraParam);
            shareData.setMiniProgramEnabled(this.showDialog);
            shareData.setImageUrls(this.imageList);
            shareManager.share(shareData, new ShareResultAction(context, "wxchat", isFlagged) {});
            // Chat shares are counted under "smallcx" when shareMini is set, and under "wxgf"
            // otherwise.
            if (showDialog) {
                recordShareStat("smallcx");
            } else {
                recordShareStat("wxgf");
            }
        } else {
            // This branch records "wxcf" whatever showDialog holds, unlike the chat branch above.
            shareManager.setPlatform("wxcircle", (Activity) context);
            shareData.setShareType("default");
            shareData.setArticleType(this.articleType);
            shareData.setContent(this.description);
            shareData.setTitle(this.title);
            shareData.setUrl(this.url);
            shareData.setMiniProgramPath(this.extraParam);
            shareData.setMiniProgramEnabled(this.showDialog);
            shareData.setImageUrls(this.imageList);
            shareManager.share(shareData, new ShareResultAction(context, "wxcircle", isFlagged) {});
            //分享到微信朋友圈
            recordShareStat("wxcf");
        }
    }

    /**
     * The comment id is used both as document id and as wbContentId. Type 5 marks a comment card
     * for the share screen.
     */
    public static void shareCommentCard(@NonNull Context context, String title,
                                        @NonNull CommentNewItemBean commentCard,
                                        Channel currentChannel, String webUrl,
                                        String url) {
        ShareScreenCardBean shareScreenInfo = new ShareScreenCardBean();
        // A null comment id leaves both documentId and wbContentId null, since the same getter
        // fills both.
        shareScreenInfo.documentId = commentCard.getComment_id();
        shareScreenInfo.shareTitle = title;
        shareScreenInfo.honor = commentCard.getUname();
        shareScreenInfo.shareDesc = commentCard.getComment_contents();
        shareScreenInfo.currentType = 5;
        shareScreenInfo.mChannel = currentChannel;
        // webUrl becomes ref, and url becomes shareUrl.
        shareScreenInfo.ref = webUrl;
        shareScreenInfo.shareUrl = url;
        shareScreenInfo.wbContentId = commentCard.getComment_id();
        Bundle bundle = new Bundle();
        // This extras key must match the one the share screen activity reads.
        // launchShareScreenActivity uses the same key.
        bundle.putParcelable("com.tortemex.news2.activity.card_share_info", shareScreenInfo);
        Extension extension = new Extension();
        // The extension type selects the share-screen route, and 0 is passed as the router's
        // position argument.
        extension.setType("typeShareScreenNewActivity");
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 0, currentChannel, bundle);
    }

    /**
     * Mutates the caller's bean: currentType is overwritten with 3 before launch.
     */
    public static void openShareScreenCard(@NonNull Context context, @NonNull ShareScreenCardBean shareScreenInfo) {
        // The router call below sends this bean, so the type set here is the one the screen
        // receives.
        shareScreenInfo.currentType = 3;
        launchShareScreenActivity(context, shareScreenInfo);
    }

    /**
     * Same flow as openShareScreenCard, but it overwrites the caller's currentType with 8.
     */
    public static void openShareScreenCardType8(@NonNull Context context, @NonNull ShareScreenCardBean shareScreenInfo) {
        shareScreenInfo.currentType = 8;
        launchShareScreenActivity(context, shareScreenInfo);
    }

    /**
     * The channel comes from the bean itself, so callers must set mChannel before calling.
     */
    private static void launchShareScreenActivity(@NonNull Context context, @NonNull ShareScreenCardBean shareScreenInfo) {
        // Uses the same extras key as shareCommentCard, so both paths reach the screen under one
        // key.
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.tortemex.news2.activity.card_share_info", shareScreenInfo);
        Extension extension = new Extension();
        extension.setType("typeShareScreenNewActivity");
        // Unlike shareCommentCard, there is no separate channel parameter, so a null mChannel goes
        // to the router as null.
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 0, shareScreenInfo.mChannel, bundle);
    }

    /**
     * Never returns null. Null and empty strings are skipped, and "" is returned when both are
     * empty.
     */
    public static String firstNonEmpty(String first, String second) {
        // TextUtils.isEmpty only rejects null and "", so a whitespace string counts as present;
        // firstNonEmpty(" ", "b") returns " ".
        if (!TextUtils.isEmpty(first)) {
            return first;
        } else if (!TextUtils.isEmpty(second)) {
            return second;
        } else {
            return "";
        }
    }
}
