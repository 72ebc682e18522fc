/*
 * Prepares shares in two ways. Pages register an instance in a static map, so share requests from
 * their web content are parsed into its fields and later shown in a share dialog. Separately, a
 * plain instance maps platform names to SharePlatform objects and rewrites a ShareData for the
 * chosen platform. Titles and summaries are composed from string resources by article type, and
 * image URLs are filtered and formatted with a default fallback. The link gets device and user
 * parameters scrambled with random characters.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.share.BaseShareUtil.ArticleType;
import com.tortemex.news2.util.StatisticUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * 分享工具
 */
public class ShareHelper {

    /**
     * The pages whose web content may ask to share, each with its helper, while they are
     * registered.
     */
    private static final Map<Context, ShareHelper> PAGE_HELPERS = new WeakHashMap<>();

    /**
     * Set only by the two-argument constructor; the no-argument form leaves activity, channel and
     * listener null, so register and unregister touch no map.
     */
    private Activity activity;
    private Channel channel;
    private ShareDialog.ShareListener listener;
    /**
     * Written by requestShare from the JSON fields and read by share; empty until a request
     * arrives.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;

    /**
     * ShareManager uses this form only to call createPlatform.
     */
    public ShareHelper() {
    }

    /**
     * The share of a page's web content: the page's bridge hands the content's share request
     * (its "share" call, {urls, titles, contents, imageUrls}) to the helper the page registered,
     * which asks the page (onShareRequested); share() then opens the share panel with that
     * content. The channel goes with the share statistics (may be null).
     */
    public ShareHelper(Activity activity, Channel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    /**
     * Maps the activity to this helper and replaces any earlier helper for that activity; with a
     * null activity, only the listener is stored.
     */
    public void register(ShareDialog.ShareListener listener) {
        this.listener = listener;
        if (activity != null) {
            synchronized (PAGE_HELPERS) {
                PAGE_HELPERS.put(activity, this);
            }
        }
    }

    public void unregister(ShareDialog.ShareListener listener) {
        // Clears the listener only if it is the one passed. The map entry is removed only while it
        // still points at this helper, so unregistering a stale helper cannot drop a newer
        // registration.
        if (this.listener == listener) {
            this.listener = null;
        }
        if (activity != null) {
            synchronized (PAGE_HELPERS) {
                if (PAGE_HELPERS.get(activity) == this) {
                    PAGE_HELPERS.remove(activity);
                }
            }
        }
    }

    /**
     * The web content of the page context asks to share (JsBridge, on a WebView thread). A page
     * that registered no helper ignores it.
     */
    public static void requestShare(Context context, String json) {
        final ShareHelper helper;
        synchronized (PAGE_HELPERS) {
            helper = PAGE_HELPERS.get(context);
        }
        if (helper == null || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optString yields an empty string for a missing key, so a request without "urls" is
            // stored but makes share() return early.
            helper.shareUrl = object.optString("urls");
            helper.shareTitle = object.optString("titles");
            helper.shareContent = object.optString("contents");
            helper.shareImageUrl = object.optString("imageUrls");
        } catch (Exception e) {
            // Malformed JSON changes no field and posts no callback.
            return;
        }
        // The fields are written on the calling thread, but the page is asked on the main thread.
        // The listener is read only when the task runs, so unregistering first suppresses the
        // request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (helper.listener != null) {
                    helper.listener.onShareRequested();
                }
            }
        });
    }

    /**
     * Opens the share panel with the content the page's web content asked to share last.
     */
    public void share(Context context) {
        if (context == null || TextUtils.isEmpty(shareUrl)) {
            return;
        }
        // At most one image: the single imageUrls string, added only when non-empty.
        ArrayList<String> images = new ArrayList<String>();
        if (!TextUtils.isEmpty(shareImageUrl)) {
            images.add(shareImageUrl);
        }
        // shareUrl fills two of the constructor arguments, and the result handler gets the same
        // context.
        ShareDialog dialog = new ShareDialog(context, new WechatResultHandler(context), shareTitle, shareContent, shareUrl,
                images, shareUrl, channel, StatisticUtil.StatisticPageType.other);
        dialog.showShareDialog(context);
    }

    /**
     * 创建对应平台分享工具
     */
    public SharePlatform createPlatform(String name, Activity activity) {
        // Unknown names, null included, return null, which leaves ShareManager with no platform.
        SharePlatform platform = null;
        if ("sina".equals(name)) {
            platform = new SinaShare(activity);
        } else if ("tenqq".equals(name)) {
            platform = new TencentShare(activity);
        } else if ("tenqz".equals(name)) {
            platform = new QZoneShare(activity);
        } else if ("wxcircle".equals(name)) {
            platform = new WeChatCircleShare(activity);
        } else if ("wxchat".equals(name)) {
            platform = new WechatShare(activity);
        } else if ("huawei".equals(name)) {
            platform = new HuaweiSharePlatform(activity);
        } else if ("wxprogram".equals(name)) {
            platform = new WechatMiniProgramShare(activity);
        }
        return platform;
    }

    /**
     * 根据平台和分享内容封装
     */
    void prepareShareData(String platformName, final ShareData content) {
        if (content == null) return;

        // Saves the title, or the default from getTitle when it is empty, as the custom title
        // before any rewrite, so getDisplayTitle returns the unprefixed text.
        content.setCustomTitle(content.getTitle());
        // sina gets its own rules and tenqq and tenqz share the QQ rules; every other name, the
        // WeChat ones included, gets the web rules.
        if ("sina".equals(platformName)) {
            prepareSinaData(content);
        } else if ("tenqq".equals(platformName) || "tenqz".equals(platformName)) {
            prepareQqData(content);
        } else {
            prepareWebData(platformName, content);
        }
    }

    /**
     * Composes the whole post into the content field and leaves the title as is, then rebuilds
     * images and tags the link. vote appends the summary to the title, splash and comment fill
     * resource templates, and other types post the title alone.
     */
    private void prepareSinaData(ShareData content) {
        ArticleType articleType = content.getArticleType();
        String summary = content.getContent();
        String title = content.getTitle();
        if (ArticleType.vote.equals(articleType)) {
            title = title + " " + summary;
        } else if (ArticleType.splash.equals(articleType)) {
            title = String.format(ResUtil.getString(R.string.splash_share_text), title);
        } else if (ArticleType.comment.equals(articleType)) {
            String commentText = trimCommentText(content.getUrl(), content.getTitle(), content.getContent());
            title = String.format(ResUtil.getString(R.string.share_comment_text_tx), commentText, content.getTitle());
        }
        content.setContent(title);
        ArrayList<String> imageUrls = content.getImageUrls();
        ArrayList<String> list = new ArrayList<>();
        // Empty entries are skipped and the rest formatted into a new list. If nothing survives,
        // the default icon URL is used, so list.get(0) below always has an entry.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            Iterator<String> iterator = imageUrls.iterator();
            while (iterator.hasNext()) {
                String imageUrl = iterator.next();
                if (TextUtils.isEmpty(imageUrl)) continue;
                list.add(TextUtil.formatImageUrl(imageUrl));
            }
        }

        if (list.isEmpty()) {
            list.add("https://static.example/a/2014/0611/defaultNewIcon.png");
        }

        content.setImageUrls(list);
        content.setThumbUrl(list.get(0));
        // appendTrackingParams turns an empty url into an empty string.
        content.setUrl(appendTrackingParams(content.getUrl()));
    }

    private void prepareQqData(ShareData content) {
        ArticleType articleType = content.getArticleType();
        String summary = content.getContent();
        String title = content.getTitle();
        String url = content.getUrl();
        if (ArticleType.vote.equals(articleType)) {
            // vote swaps the two, so the content becomes the title and the title the summary.
            title = content.getContent();
            summary = content.getTitle();
        } else if (ArticleType.splash.equals(articleType)) {
            summary = title;
            // splash falls back to a fixed portal address for an empty url, moves the title into
            // the summary and takes its title from a resource string.
            url = TextUtils.isEmpty(url) ? "https://portal.example" : url;
            title = ResUtil.getString(R.string.splash_share_title);
        } else if (ArticleType.comment.equals(articleType)) {
            // Expects non-null summary, title and url. Example: a 60-char summary and a 50-char
            // url give 143-50-7-40 = 46, the summary is cut to 40 chars, the title to 41 (46-5),
            // and all three fill the template. At a limit of 5 or less, only the summary is cut.
            int commentLimit = computeCommentLimit(summary, url);
            if (summary.length() > 40) {
                summary = summary.substring(0, 40);
            }
            if (commentLimit > 5) {
                title = title.substring(0, (commentLimit -= 5) < title.length() ? commentLimit : title.length());
                summary = String.format(ResUtil.getString(R.string.share_comment_text_qqspaceandx), summary, title, url);
            }
        } else if (ArticleType.beauty.equals(articleType)) {
            title = String.format(ResUtil.getString(R.string.share_title_default), content.getTitle());
            // beauty keeps the first 20 chars plus "..." when longer, so 25 chars become 20 plus
            // the ellipsis; an empty summary takes the default text.
            summary = TextUtils.isEmpty(summary) ? ResUtil.getString(R.string.share_content_default) : (summary.length() > 20 ? summary.substring(0, 20) + "..." : summary);
        } else if (ArticleType.other.equals(articleType)) {
            summary = TextUtils.isEmpty(summary) ? ResUtil.getString(R.string.share_content_default) : summary;
        } else {
            // Any other type, null included, runs the title through the default template and fills
            // an empty summary with default text.
            title = String.format(ResUtil.getString(R.string.share_title_default), content.getTitle());
            summary = TextUtils.isEmpty(summary) ? ResUtil.getString(R.string.share_content_default) : summary;
        }
        content.setContent(summary);
        content.setTitle(title);
        content.setUrl(appendTrackingParams(url));
        // A non-empty list is filtered and formatted into a new list. If every entry was empty,
        // the result is empty and the thumbnail is left unchanged, with no default added.
        ArrayList<String> images = content.getImageUrls();
        if (images != null && !images.isEmpty()) {
            ArrayList<String> newImages = new ArrayList<String>();
            Iterator<String> iterator = images.iterator();
            while (iterator.hasNext()) {
                String imageUrl = iterator.next();
                if (TextUtils.isEmpty(imageUrl)) continue;
                newImages.add(TextUtil.formatImageUrl(imageUrl));
            }
            content.setImageUrls(newImages);
            if (!newImages.isEmpty()) {
                content.setThumbUrl(newImages.get(0));
            }
            return;
        }
        // A null or empty list gets the default icon; an empty list passed in is appended to in
        // place, so the caller's list object changes too.
        if (images == null) {
            images = new ArrayList<String>();
        }
        images.add("https://static.example/a/2014/0611/defaultNewIcon.png");
        content.setImageUrls(images);
        content.setThumbUrl("https://static.example/a/2014/0611/defaultNewIcon.png");
    }

    /**
     * Rules for every platform other than sina, tenqq and tenqz; article types not listed here
     * keep their title and summary as given.
     */
    private void prepareWebData(String platformName, ShareData content) {
        ArticleType articleType = content.getArticleType();
        String summary = content.getContent();
        String title = content.getTitle();
        String url = content.getUrl();
        if (ArticleType.web.equals(articleType)) {
            title = String.format(ResUtil.getString(R.string.share_title_default), content.getTitle());
            summary = TextUtils.isEmpty(summary) ? ResUtil.getString(R.string.share_content_default) : summary;
        } else if (ArticleType.other.equals(articleType)) {
            summary = TextUtils.isEmpty(summary) ? ResUtil.getString(R.string.share_content_default) : summary;
        } else if (ArticleType.video.equals(articleType)) {
            summary = TextUtils.isEmpty(summary) ? ResUtil.getString(R.string.share_content_default) : summary;
        } else if (ArticleType.topic.equals(articleType)) {
            title = String.format(ResUtil.getString(R.string.share_title_topic), content.getTitle());
            summary = TextUtils.isEmpty(summary) ? ResUtil.getString(R.string.share_content_default) : summary;
        } else if (ArticleType.splash.equals(articleType)) {
            url = TextUtils.isEmpty(url) ? "https://portal.example" : url;
            summary = title;
            title = ResUtil.getString(R.string.splash_share_title);
        } else if (ArticleType.comment.equals(articleType)) {
            // The truncated comment fills the title template, and the article title moves into the
            // summary template.
            summary = TextUtil.truncate(summary, 40);
            title = String.format(ResUtil.getString(R.string.comments_content), summary);
            summary = String.format(ResUtil.getString(R.string.comments_news), content.getTitle());
        } else if (ArticleType.vote.equals(articleType)) {
            title = String.format(ResUtil.getString(R.string.share_title_default), content.getContent());
            summary = TextUtils.isEmpty(content.getTitle()) ? ResUtil.getString(R.string.share_content_default) : content.getTitle();
            // vote clears the caller's image list in place, so the code below finds it empty and
            // substitutes the default icon.
            if (content.getImageUrls() != null && !content.getImageUrls().isEmpty()) {
                ArrayList<String> imageUrls = content.getImageUrls();
                imageUrls.clear();
            }
        } else if (ArticleType.beauty.equals(articleType)) {
            title = String.format(ResUtil.getString(R.string.share_title_default), content.getTitle());
            summary = !TextUtils.isEmpty(summary) ? (summary.length() > 20 ? summary.substring(0, 20) + "..." : summary) : ResUtil.getString(R.string.share_content_default);
        }
        content.setContent(summary);
        content.setTitle(title);
        content.setUrl(appendTrackingParams(url));

        ArrayList<String> images = content.getImageUrls();
        if (images != null && !images.isEmpty()) {
            ArrayList<String> newImages = new ArrayList<String>();
            Iterator<String> iterator = images.iterator();
            while (iterator.hasNext()) {
                String imageUrl = iterator.next();
                if (TextUtils.isEmpty(imageUrl)) continue;
                newImages.add(TextUtil.formatImageUrl(imageUrl));
            }
            content.setImageUrls(newImages);
            if (!newImages.isEmpty()) {
                content.setThumbUrl(newImages.get(0));
            }
            return;
        }
        if (images == null) {
            images = new ArrayList<String>();
        }
        images.add("https://static.example/a/2014/0611/defaultNewIcon.png");
        content.setImageUrls(images);
        content.setThumbUrl("https://static.example/a/2014/0611/defaultNewIcon.png");
    }

    /**
     * Fits url, title and summary into 121 chars with room for "...". Example: a 40-char url and a
     * 30-char title leave 51, so a 60-char summary is cut to 48 chars plus "...". When url and
     * title together exceed 118 chars, the summary is returned whole.
     */
    private static String trimCommentText(String url, String title, String summary) {
        int titleLength = title.length();
        int summaryLength = summary.length();
        int maxLength = 121 - url.length();
        int remain = (maxLength -= titleLength) - 3;
        if (remain < 0 || (remain = maxLength - 3) >= summaryLength) {
            return summary;
        } else {
            summary = summary.substring(0, remain) + "...";
            return summary;
        }
    }

    /**
     * Room left for the title: 136 minus the url length minus the content length, the content
     * capped at 40; long urls can make this negative.
     */
    private int computeCommentLimit(String content, String url) {
        int maxLength = 143 - url.length();
        maxLength -= 7;
        int contentLength = content.length();
        return contentLength > 40 ? maxLength - 40 : maxLength - contentLength;
    }

    /**
     * Appends the device id as "aman" and the stored uid as "gud", each scrambled and joined with
     * "?" or "&" depending on whether a query is present yet. Missing values add nothing, and an
     * empty url returns an empty string, not null.
     */
    public String appendTrackingParams(final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String trackedUrl = url;
        final String deviceId = DeviceUtil2.getDeviceId(IfengNewsApp.getInstance());
        if (!TextUtils.isEmpty(deviceId)) {
            if (trackedUrl.contains("?")) {
                trackedUrl = trackedUrl + "&aman=" + this.scrambleParam(deviceId);
            } else {
                trackedUrl = trackedUrl + "?aman=" + this.scrambleParam(deviceId);
            }
        }
        final String uid = UserAccountPrefs.getInstance().getString("uid");
        if (!TextUtils.isEmpty(uid)) {
            if (trackedUrl.contains("?")) {
                trackedUrl = trackedUrl + "&gud=" + this.scrambleParam(uid);
            } else {
                trackedUrl = trackedUrl + "?gud=" + this.scrambleParam(uid);
            }
        }
        return trackedUrl;
    }

    /**
     * Inserts a random character at index 3, 7, 11 and so on of the growing string, then reverses
     * it. For example, "abcdefg" becomes "abcXdefYg" and is returned as "gYfedXcba"; values of 3
     * chars or fewer are only reversed.
     */
    private String scrambleParam(final String value) {
        final StringBuilder sb = new StringBuilder(value);
        for (int i = 3; i < sb.length(); i += 4) {
            sb.insert(i, randomChar());
        }
        return sb.reverse().toString();
    }

    /**
     * Picks one of the 62 letters and digits, with a new Random for each call.
     */
    private static String randomChar() {
        final StringBuilder sb = new StringBuilder("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        return String.valueOf(sb.charAt(new Random().nextInt(sb.length())));
    }

}
