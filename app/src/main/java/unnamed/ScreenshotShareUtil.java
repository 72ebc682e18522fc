/*
 * Builds share requests for a screenshot bitmap or for a link and hands them to the ShareManager
 * singleton. Every method follows the same order. It selects a platform by name, with the
 * inherited context cast to an Activity, and fills a new ShareData. It then passes that data to
 * ShareManager.share with a ShareResultAction for the same platform name, and records a statistic
 * tag. The platform must be selected first, because ShareManager.share does nothing while no
 * platform is set. Image shares carry the bitmap as thumbnail with summary "shot", while link
 * shares carry title, url and image list instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tortemex.news2.share.BaseShareUtil;

import java.util.ArrayList;

public class ScreenshotShareUtil extends BaseShareUtil {
    /**
     * Screenshot sent as the thumbnail by every image share here; the link shares leave it out.
     */
    Bitmap bitmap;

    public ScreenshotShareUtil(Context mContext, Bitmap bitmap, String title, String url, ArrayList<String> imageList) {
        super(mContext, url, title, null, imageList, null, null, null, null, null,null, null);
        this.bitmap = bitmap;
    }

    @Override
    public void shareToWechat() {
        // Goes by the platform key rather than the method name: this selects "sina" for an image
        // share and records "swb".
        ShareManager.getInstance().setPlatform("sina", (Activity) context);
        ShareData content = new ShareData();
        content.setShareType("image");
        content.setThumbnail(bitmap);
        content.setSummary("shot");
        ShareManager.getInstance().share(content, new ShareResultAction(context, "sina"));
        recordShareStat("swb");
    }

    @Override
    public void shareToQq() {
        // A link share through "tenqz" built from the inherited description, title, url and image
        // list, recorded as "qzone".
        ShareManager.getInstance().setPlatform("tenqz", (Activity) context);
        ShareData content = new ShareData();
        content.setShareType("default");
        content.setContent(description);
        content.setTitle(title);
        content.setUrl(url);
        content.setImageUrls(imageList);
        ShareManager.getInstance().share(content, new ShareResultAction(context, "tenqz"){
        });
        recordShareStat("qzone");
    }

    @Override
    public void shareToWeibo() {
        // Selects "tenqq" for an image share and records "qq".
        ShareManager.getInstance().setPlatform("tenqq", (Activity)context);
        ShareData content = new ShareData();
        content.setShareType("image");
        content.setThumbnail(bitmap);
        content.setSummary("shot");
        ShareManager.getInstance().share(content, new ShareResultAction(context, "tenqq"));
        recordShareStat("qq");
    }

    @Override
    public void shareBySms() {
        super.shareBySms();
    }

    @Override
    public void doShare(boolean shareToWechat) throws Exception {

        // true sends to "wxchat" and false to "wxcircle"; both attach the inherited extraParam as
        // mini-program path and enable it only when finishOnShare is set.
        if (shareToWechat) {
            ShareManager.getInstance().setPlatform("wxchat", (Activity) context);
            ShareData shareData = new ShareData();
            shareData.setShareType("image");
            shareData.setThumbnail(bitmap);
            shareData.setSummary("shot");
            shareData.setMiniProgramPath(extraParam);
            shareData.setMiniProgramEnabled(finishOnShare);
            ShareManager.getInstance().share(shareData, new ShareResultAction(context, "wxchat"));
            // Only the chat share's tag depends on finishOnShare ("smallcx" when set, "wxgf"
            // otherwise); the circle share always records "wxcf".
            if (finishOnShare) {
                recordShareStat("smallcx");
            } else {
                recordShareStat("wxgf");
            }
        } else {
            //分享到朋友圈
            ShareManager.getInstance().setPlatform("wxcircle", (Activity) context);
            ShareData shareData = new ShareData();
            shareData.setShareType("image");
            shareData.setThumbnail(bitmap);
            shareData.setMiniProgramPath(extraParam);
            shareData.setMiniProgramEnabled(finishOnShare);
            shareData.setSummary("shot");
            ShareManager.getInstance().share(shareData, new ShareResultAction(context, "wxcircle"));
            recordShareStat("wxcf");
        }
    }

    @Override
    public void copyShareLink() {
        // Sends a "wxprogram" link share that also carries the article type and mini-program
        // settings, passes isFlagged to the result action, and records "smallcx".
        ShareManager.getInstance().setPlatform("wxprogram", (Activity) context);
        ShareData content = new ShareData();
        content.setShareType("default");
        content.setArticleType(articleType);
        content.setContent(description);
        content.setTitle(title);
        content.setUrl(this.url);
        content.setImageUrls(imageList);
        content.setMiniProgramPath(extraParam);
        content.setMiniProgramEnabled(finishOnShare);
        ShareManager.getInstance().share(content, new ShareResultAction(context, "wxprogram", isFlagged){
        });
        recordShareStat("smallcx");
    }
}
