/*
 * Shares content to the WeChat timeline through the WeChat OpenSDK. setContent prepares and stores
 * the content; setCallback then checks that WeChat is installed and supports a high enough API
 * level. It sends a text, webpage, video or image message depending on share type, URL and article
 * type. Outcomes go to the ShareResultAction stored by releaseCallback, not to the argument of
 * setCallback: onFinish when WeChat is missing or too old, and onSuccess when a send is refused or
 * there is no image.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tortemex.news2.share.BaseShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 
 * 朋友圈分享
 * */
public class WeChatCircleShare implements SharePlatform {

    Activity activity;
    IWXAPI wxApi;
    ShareData content;
    ShareResultAction callback;
    /**
     * Whether the last sendReq was accepted. It is reset at the start of each setCallback and
     * written later from the download callback in the webpage branch.
     */
    boolean shareHandled = false;

    public WeChatCircleShare(Activity activity) {
        this.activity = activity;
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this.activity, "YOUR_WECHAT_APP_ID", false);
        }
    }

    @Override
    public Boolean isAvailable() {
        return true;
    }

    @Override
    public void setCallback(ShareCallback callback) {
        String url = content.getUrl();
        shareHandled = false;
        if (wxApi.isWXAppInstalled()) {
            // 检查微信api的版本
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            // The supported API level must be at least 553779201; otherwise onFinish is reported
            // and nothing is sent.
            if (wxSdkVersion >= 553779201) {
                // Only the "default" and "image" types are handled; any other type sends nothing
                // and reports nothing.
                if ("default".equals(content.getShareType())) {
                    // With no URL, the content text is sent as plain text, and a refused or empty
                    // text reports nothing.
                    if (url != null) {
                        // The thumbnail is downloaded first. Success and failure both send the
                        // same webpage share, which loads the thumbnail bytes again from thumbUrl.
                        ImageLoader.downloadToFile(content.getThumbUrl(), new ImageDownloadCallback() {
                            @Override
                            public void onSuccess(String cachedPath) {
                                shareHandled = shareWebpage(url, content.getContent(), content.getTitle(), content.getThumbUrl());
                                if (!shareHandled) {
                                    callback.onSuccess();
                                }
                            }

                            @Override
                            public void onFailure() {
                                shareHandled = shareWebpage(url, content.getContent(), content.getTitle(), content.getThumbUrl());
                                if (!shareHandled) {
                                    callback.onSuccess();
                                }
                            }
                        });
                    } else {
                        shareHandled = shareText(content.getContent());
                    }
                } else if ("image".equals(content.getShareType())) {
                    // A null thumbnail skips sending, so shareHandled stays false and onSuccess is
                    // reported.
                    if (content.getThumbnail() != null) {
                        shareHandled = shareImage(content.getThumbnail());
                    }
                    if (!shareHandled) {
                        callback.onSuccess();
                    }
                }
            } else {
                callback.onFinish();
            }
        } else {
            callback.onFinish();
        }
    }

    @Override
    public void setContent(ShareData content) {
        new ShareHelper().prepareShareData(this.getName(), content);
        this.content = content;
    }

    @Override
    public ShareData getContent() {
        return content;
    }

    @Override
    public ShareCallback getCallback() {
        return callback;
    }

    @Override
    public void releaseCallback(ShareCallback callback) {
        this.callback = (ShareResultAction) callback;
    }

    @Override
    public void bindAccount(ShareCallback callback, boolean needLogin) {
        // 不处理
    }

    @Override
    public void unbindAccount(ShareCallback callback) {
        // 不处理
    }

    private boolean shareText(String text) {
        // Null or empty text returns false without calling the SDK.
        if (text == null || text.length() == 0) {
            return false;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a transaction tag from ShareImageUtil.appendTimestamp with a type
        // prefix, and every request here targets the timeline scene.
        req.transaction = ShareImageUtil.appendTimestamp("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        return wxApi.sendReq(req);
    }

    private boolean shareWebpage(String webpageUrl, String description, String title,
            String thumbUrl) {
        // Video articles are sent as a video object whose videoUrl is the page URL. All other
        // article types become a webpage object with thumbnail bytes loaded from thumbUrl.
        if (BaseShareUtil.ArticleType.video.equals(content.getArticleType())){
            // 以视频网页形式存在的视频
            return shareVideo(webpageUrl, description, title, thumbUrl);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = ShareImageUtil.getThumbnailBytesFromUrl(thumbUrl, activity);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        return wxApi.sendReq(req);
    }

    private boolean shareVideo(String webpageUrl, String description, String title,
                                 String thumbUrl) {
        // 实际的视频，以videoUrl形式存在
        WXVideoObject video = new WXVideoObject();
        video.videoUrl =webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;
        msg.thumbData = ShareImageUtil.getThumbnailBytesFromUrl(thumbUrl, activity);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil.appendTimestamp("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        return wxApi.sendReq(req);
    }

    /**
     * The message is built around a webpage object, and then its mediaObject is replaced by the
     * image object, so the image is what gets sent. The image file is written from the content's
     * thumbnail while thumbData comes from the argument; setCallback passes the same bitmap for
     * both.
     */
    private boolean shareImage(Bitmap thumbBmp) {
        WXImageObject imgObj;
        WXMediaMessage.IMediaObject mediaObj;
        WXWebpageObject webpage = new WXWebpageObject();
        String tempImgFilePath = ShareImageUtil.saveBitmapToFile(content.getThumbnail());
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.thumbData = ShareImageUtil.getThumbnailBytes(thumbBmp, activity);
        // 设置图片
        imgObj = new WXImageObject();
        imgObj.setImagePath(tempImgFilePath);
        mediaObj = imgObj;
        msg.mediaObject = mediaObj;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtil.appendTimestamp("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        return wxApi.sendReq(req);
    }

    @Override
    public String getName() {
        return "wxcircle";
    }

}
