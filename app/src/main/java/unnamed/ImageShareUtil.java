/*
 * Shares a bitmap, such as a picture of a page, through the ShareManager singleton. Each platform
 * method picks a platform key, with the context cast to an Activity, fills a ShareData from
 * BaseShareUtil fields plus the bitmap, starts the share with a ShareResultAction for that key,
 * then records a statistic tag. ShareAlert decides which of these methods runs from the item the
 * user taps. The isFlagged field goes into each ShareResultAction, where it decides whether an
 * event card follows a successful share.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

public class ImageShareUtil extends BaseShareUtil{

    Bitmap bitmap;

    /**
     * The title and url are read from the config again after super, so these fields hold the
     * config's values whatever the base constructor assigned.
     */
    public ImageShareUtil(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull ShareConfig shareConfig) {
        super(context, shareConfig);
        this.bitmap = bitmap;
        this.title = shareConfig.getTitle();
        this.url = shareConfig.getUrl();
    }

    /**
     * A picture of a page (share.ShareAlert's bitmap dialogs): the page's title, summary, link,
     * thumbnail url and id, reported under its statistic page type, article type and channel.
     */
    public ImageShareUtil(Context context, Bitmap bitmap, String title, String description, String url, String imageUrl,
                          String articleId, StatisticUtil.StatisticPageType pageType, ArticleType articleType, Channel channel) {
        // A null pageType is passed on as a null string instead of being converted. The bitmap and
        // imageUrl are stored here because the base constructor does not receive them.
        super(context, url, title, description, null, articleId, pageType == null ? null : pageType.toString(),
                articleType, null, channel, null, null);
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
    }


    /**
     * Does nothing, so a tap routed here by ShareAlert.shareDefault shares nothing and records no
     * statistic.
     */
    @Override
    public void shareToQq() {

    }

    /**
     * Posts the image to the "tenqq" platform. contentType goes in as the summary, which
     * ShareResultAction compares with the comment page type to choose report task 7 or 6.
     */
    @Override
    public void shareToWeibo() {
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("tenqq", (Activity) context);
        ShareData shareData = new ShareData();
        shareData.setShareType("image");
        shareData.setContent(description);
        shareData.setTitle(title);
        shareData.setUrl(url);
        shareData.setThumbnail(bitmap);
        shareData.setSummary(contentType);
        shareManager.share(shareData, new ShareResultAction(context, "tenqq", isFlagged));
        recordShareStat("qq");
    }

    /**
     * The same image share, aimed at "sina", with imageUrl and weiboType added as extra text and
     * extra data. The statistic tag is "swb".
     */
    @Override
    public void shareToWechat() {//新浪微博
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("sina", (Activity) context);
        ShareData shareData = new ShareData();
        shareData.setShareType("image");
        shareData.setContent(description);
        shareData.setTitle(title);
        shareData.setUrl(url);
        shareData.setThumbnail(bitmap);
        shareData.setSummary(contentType);
        shareData.setExtraText(imageUrl);
        shareData.setExtraData(weiboType);
        shareManager.share(shareData, new ShareResultAction(context, "sina", isFlagged));
        recordShareStat("swb");
    }

    @Override
    public void shareBySms() {
        super.shareBySms();
    }

    /**
     * circle true goes to "wxchat" and false goes to "wxcircle". finishOnShare is sent as the
     * mini-program switch, and for "wxchat" it also picks the statistic tag: true records
     * "smallcx" and false records "wxgf". Exceptions escape to the caller, and
     * ShareAlert.shareToWeixin catches them.
     */
    @Override
    public void doShare(boolean circle) throws Exception {//微信，微信朋友圈
        if (circle) {
            ShareManager shareManager = ShareManager.getInstance();
            shareManager.setPlatform("wxchat", (Activity) context);
            ShareData shareData = new ShareData();
            shareData.setShareType("image");
            shareData.setContent(description);
            shareData.setTitle(title);
            shareData.setUrl(url);
            shareData.setThumbnail(bitmap);
            shareData.setSummary(contentType);
            shareData.setMiniProgramPath(extraParam);  // 小程序中打开文章的path
            shareData.setMiniProgramEnabled(finishOnShare);
            shareManager.share(shareData, new ShareResultAction(context, "wxchat", isFlagged));

            if (finishOnShare) {
                recordShareStat("smallcx");//小程序
            } else {
                recordShareStat("wxgf");//微信好友
            }
        } else {
            ShareManager shareManager = ShareManager.getInstance();
            shareManager.setPlatform("wxcircle", (Activity) context);
            ShareData shareData = new ShareData();
            shareData.setShareType("image");
            shareData.setContent(description);
            shareData.setTitle(title);
            shareData.setUrl(url);
            shareData.setThumbnail(bitmap);
            shareData.setSummary(contentType);
            shareData.setMiniProgramPath(extraParam);
            shareData.setMiniProgramEnabled(finishOnShare);
            shareManager.share(shareData, new ShareResultAction(context, "wxcircle", isFlagged));
            recordShareStat("wxcf");//微信朋友圈
        }
    }

    /**
     * Unlike the image shares, this sends share type "default" to "wxprogram" and passes imageList
     * and articleType instead of the bitmap. The empty anonymous ShareResultAction subclass adds
     * no behaviour.
     */
    @Override
    public void copyShareLink() { //微信小程序
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("wxprogram", (Activity) context);
        ShareData shareData = new ShareData();
        shareData.setShareType("default");
        shareData.setArticleType(articleType);
        shareData.setContent(description);
        shareData.setTitle(title);
        shareData.setUrl(url);
        shareData.setImageUrls(imageList);
        shareData.setMiniProgramPath(extraParam);
        shareData.setMiniProgramEnabled(finishOnShare);
        shareManager.share(shareData, new ShareResultAction(context, "wxprogram", isFlagged) {
        });
        recordShareStat("smallcx");//小程序
    }
}
