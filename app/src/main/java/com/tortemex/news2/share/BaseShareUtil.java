/*
 * Shared base for the per-platform share helpers. Subclasses implement copying the link, WeChat,
 * QQ, Weibo and doShare, while this class holds the article metadata they send, the SMS share and
 * the statistics record. The constructors fill that metadata either from a ShareConfig or from
 * explicit arguments. The sixteen-argument form chains to the twelve-argument one and then adds
 * the dialog, finish, extra-parameter and Weibo options. recordShareStat turns the same fields
 * into one statistics line and then passes the ShareManager's current share data to
 * ShareParamFactory.
 */
package com.tortemex.news2.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.StatisticUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ShareHelper;
import unnamed.ShareManager;
import unnamed.WeiboContent;
import unnamed.ShareConfig;
import unnamed.ShareParamFactory;
import unnamed.TextUtil;
import unnamed.ToastHelper;
import unnamed.ResUtil;

public abstract class BaseShareUtil {

    public abstract void copyShareLink();

    public abstract void shareToWechat();

    public abstract void shareToQq();

    public abstract void shareToWeibo();

    /**
     * 文章ID
     */
    protected String articleId = null;
    /**
     * 文章类型
     */
    protected String contentType = null;

    /**
     * 文章类型
     */
    protected ArticleType articleType = null;

    /**
     * Channel reported in statistics; when non-empty it takes precedence over channelInfo and
     * fallbackChannelId in recordShareStat.
     */
    protected String channelId;

    public String source;
    /**
     * 描述
     */
    protected String description;
    /**
     * 简述
     */
    protected String summary;
    /**
     * 图片URL
     */
    protected String imageUrl;

    public Context context;
    /**
     * 图集分享(指定图集url)
     */
    protected ArrayList<String> imageList;

    /**
     * 标题
     */
    public String title;
    /**
     * 链接
     */
    public String url;

    /**
     * Text form of a WeiboContentType; in the sixteen-argument constructor it is instead the Weibo
     * content's link when that content has no type.
     */
    protected String weiboType;

    public String tag;
    public boolean isFlagged;

    protected String simId;

    protected String refToken;

    protected String extraParam;

    /**
     * 来自频道的信息
     */
    private Channel channelInfo = null;
    /**
     * Taken from channelInfo's id; written as the statistics channel only when channelId and the
     * special channel are both empty.
     */
    protected String fallbackChannelId;

    protected boolean showDialog;

    protected boolean finishOnShare;

    /**
     * Kind of shared content. The twelve-argument constructor URL-encodes an id derived from the
     * URL only for web, and shareBySms joins title and description only for vote.
     */
    public enum ArticleType {

        /**
         * 美女
         */
        beauty,

        /**
         * 话题
         */
        topic,

        /**
         * 视频
         */
        video,

        /**
         * 投票
         */
        vote,

        pic_live_article,
        sport_live_article,

        pic_live_comment,
        sport_live_comment,

        splash,//开屏广告

        comment,
        /**
         * 页面
         */
        web,

        phtv,

        other,
        /**
         * 专题
         */
        theme
    }

    /**
     * Leaves every field at its default, including a null context, which shareBySms and
     * recordShareStat use.
     */
    public BaseShareUtil() {
    }

    public BaseShareUtil(Context context, @NonNull ShareConfig shareConfig) {
        this.context = context;
        // ResUtil is initialised with this context; shareBySms later reads its SMS suffix string
        // through ResUtil.
        ResUtil.init(context);
        this.tag = shareConfig.getTag();
        this.articleId = shareConfig.getArticleId();
        this.contentType = shareConfig.getType();
        this.summary = shareConfig.getSummary();
        this.channelId = shareConfig.getChannelId();
        this.refToken = shareConfig.getRefToken();
        this.simId = shareConfig.getSimId();
        this.source = shareConfig.getSource();
        this.imageUrl = shareConfig.getImageUrl();
        // weiboType stays null when the config carries no content type.
        WeiboContentType weiboContentType = shareConfig.getWeiboContentType();
        if (weiboContentType != null) {
            this.weiboType = weiboContentType.toString();
        }
    }

    public BaseShareUtil(Context context, String url, String title, String description, ArrayList<String> imageList, String articleId, String contentType, ArticleType articleType, StatisticUtil.TagId tag, Channel channelInfo, String refToken, String simId) {
        this.context = context;
        this.description = description;
        this.url = url;
        this.title = title;
        this.imageList = imageList;

        if (tag != null) {
            this.tag = tag.toString();
        }

        // Without an explicit id, the id is derived from the URL. For web pages that id is
        // URL-encoded as UTF-8, and an encoding failure leaves an empty id rather than null.
        if (!TextUtils.isEmpty(articleId)) {
            this.articleId = articleId;
        } else {
            this.articleId = TextUtil.getIdFromUrl(this.url);
            if (ArticleType.web.equals(articleType)) {
                try {
                    this.articleId = URLEncoder.encode(this.articleId, "UTF-8");
                } catch (Exception e) {
                    this.articleId = "";
                }
            }
        }

        ResUtil.init(context);

        this.contentType = contentType;
        this.articleType = articleType;
        // A null channel leaves both channelInfo and fallbackChannelId unset, so recordShareStat
        // can then write only channelId.
        if (channelInfo != null) {
            this.channelInfo = channelInfo;
            this.fallbackChannelId = channelInfo.getId();
        }

        this.refToken = refToken;
        this.simId = simId;
    }

    public BaseShareUtil(Context context, String url, String title, String description, ArrayList<String> imageList, String articleId, String contentType, ArticleType articleType, StatisticUtil.TagId tag, Channel channelInfo, String refToken, String simId, boolean showDialog, boolean finishOnShare, String extraParam, WeiboContent weiboContent) {
        this(context, url, title, description, imageList, articleId, contentType, articleType, tag, channelInfo, refToken, simId);

        this.showDialog = showDialog;
        this.finishOnShare = finishOnShare;
        this.extraParam = extraParam;
        // When Weibo content is given, its text replaces imageUrl, and weiboType comes from its
        // content type, or from its link when the type is null.
        if (weiboContent != null) {
            this.imageUrl = weiboContent.getText();
            //微博内容类型
            WeiboContentType aType = weiboContent.getContentType();
            if (aType != null) {
                this.weiboType = aType.toString();
            } else {
                this.weiboType = weiboContent.getLink();
            }
        }
    }

    /**
     * 通过短信形式发送
     */
    public void shareBySms() {
        String content = "";
        // Vote shares send title and description together; other types send the title, or the
        // description when the title is empty. With title "A" and description "B", a vote gives
        // "AB" and any other type gives "A".
        if (ArticleType.vote.equals(articleType)) {
            content = this.title + this.description;
        } else {
            content = TextUtils.isEmpty(this.title) ? this.description : this.title;
        }
        // The message becomes the chosen text, a space, the URL with tracking parameters appended,
        // and then the resource suffix.
        content = content + " " + new ShareHelper().appendTrackingParams(this.url) + ResUtil.getString(R.string.share_sms_from);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
        intent.putExtra("sms_body", content);
        intent.setType("vnd.android-dir/mms-sms");
        // Statistics are recorded only after startActivity returns; if starting the activity
        // throws, the exception is printed and nothing is recorded.
        try {
            this.context.startActivity(intent);
            recordShareStat("sms");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行分享
     *
     * @throws Exception
     */
    public abstract void doShare(boolean silent) throws Exception;

    /**
     * The Prinofen items of the older share dialogs (ShareAlert ids 9 and 10). ShareHelper has no
     * Prinofen platform in this version, so the client counts as not installed: ShareAlert turns
     * the UnsupportedOperationException into its prinofen_uninstall_fail message.
     */
    public void shareViaPrinofen(boolean toFriends) {
        // toFriends is not read; every call throws before any sharing starts, so callers must
        // handle UnsupportedOperationException.
        throw new UnsupportedOperationException("no Prinofen platform");
    }

    /**
     * The zfb_share item of the older share dialogs (ShareAlert id 11). ShareHelper has no platform
     * for it in this version and the Alipay SDK stand-in is never installed, so the user is told
     * that the app is missing.
     */
    public void shareDefault() {
        ToastHelper.with(context).show(R.string.prinofen_uninstall_fail);
    }

    /**
     * The life_share item of the older share dialogs (ShareAlert id 12); as shareDefault.
     */
    public void shareFavorite() {
        ToastHelper.with(context).show(R.string.prinofen_uninstall_fail);
    }

    /**
     * 分享到可用好友列表成功后，客户端统计
     */
    protected void recordShareStat(String shareName) {
        // Fields are joined as key=value pairs separated by '$'. id, type, share and tomypg are
        // always written, and a null id or type appears as the text null. The rest are written
        // only when non-empty. For example, id 12, type doc, share sms and tag t1 give
        // "id=12$type=doc$share=sms$tag=t1$tomypg=yes".
        StringBuilder data = new StringBuilder();
        data.append("id=").append(this.articleId);
        data.append("$type=").append(this.contentType);
        data.append("$share=").append(shareName);
        if (!TextUtils.isEmpty(tag)) {
            data.append("$tag=").append(tag);
        }
        if (!TextUtils.isEmpty(this.source)) {
            data.append("$src=").append(this.source);
        }
        // At most one channel is written, in this order of precedence: channelId, then
        // channelInfo's special channel, then fallbackChannelId.
        if (!TextUtils.isEmpty(this.channelId)) {
            data.append("$ch=").append(this.channelId);
        } else if (this.channelInfo != null && !TextUtils.isEmpty(channelInfo.getFromSpecialCh())) {
            data.append("$ch=").append(this.channelInfo.getFromSpecialCh());
        } else if (!TextUtils.isEmpty(this.fallbackChannelId)) {
            data.append("$ch=").append(this.fallbackChannelId);
        }

        if (!TextUtils.isEmpty(refToken)) {
            data.append("$rToken=").append(refToken);
        }
        if (!TextUtils.isEmpty(simId)) {
            data.append("$simid=").append(simId);
        }
        data.append("$tomypg=yes");
        StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.ts, data.toString());

        // After logging, the share data currently held by the ShareManager singleton is passed to
        // ShareParamFactory along with the stored context.
        ShareManager sm = ShareManager.getInstance();
        ShareParamFactory.getInstance().share(context, sm.getShareData(), null);
    }
}
