package unnamed;

import com.tortemex.news2.share.SyncShareParamBean;
import com.tortemex.news2.share.WeiboContentType;

/**
 * What a share of a picture (screenshot, comment card) is about: the article and channel it comes
 * from, the statistic page type, the sync parameters for the server and the weibo content type.
 * Built with {@link Builder}.
 */
public class ShareConfig {

    private String articleId;
    private String type;
    private String channelId;
    private String source;
    private String tag;
    private String summary;
    private String refToken;
    private String simId;
    private String imageUrl;
    private String articleType;
    private String title;
    private String shareUrl;
    private String wbContentId;
    private String cateId;
    private String metaDocumentId;
    private SyncShareParamBean shareParam;
    private WeiboContentType weiboContentType;

    public String getArticleId() {
        return articleId;
    }

    /** The statistic page type of the share */
    public String getType() {
        return type;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }

    public String getSummary() {
        return summary;
    }

    public String getRefToken() {
        return refToken;
    }

    public String getSimId() {
        return simId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    /** The page the share links to */
    public String getUrl() {
        return shareUrl;
    }

    public SyncShareParamBean getShareParam() {
        return shareParam;
    }

    public WeiboContentType getWeiboContentType() {
        return weiboContentType;
    }

    public static class Builder {
        private final ShareConfig config = new ShareConfig();

        public Builder setId(String id) {
            config.articleId = id;
            return this;
        }

        public Builder setDocumentId(String documentId) {
            config.articleId = documentId;
            return this;
        }

        public Builder setMetaDocumentId(String metaDocumentId) {
            config.metaDocumentId = metaDocumentId;
            return this;
        }

        public Builder setPageType(String pageType) {
            config.type = pageType;
            return this;
        }

        public Builder setStatisticType(String statisticType) {
            config.type = statisticType;
            return this;
        }

        public Builder setArticleType(String articleType) {
            config.articleType = articleType;
            return this;
        }

        public Builder setChannelId(String channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setCateId(String cateId) {
            config.cateId = cateId;
            return this;
        }

        public Builder setSrc(String src) {
            config.source = src;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            config.shareUrl = shareUrl;
            return this;
        }

        public Builder setShareParam(SyncShareParamBean shareParam) {
            config.shareParam = shareParam;
            return this;
        }

        public Builder setSyncShareParam(SyncShareParamBean shareParam) {
            config.shareParam = shareParam;
            return this;
        }

        public Builder setWbContentId(String wbContentId) {
            config.wbContentId = wbContentId;
            return this;
        }

        public Builder setWeiboContentType(WeiboContentType weiboContentType) {
            config.weiboContentType = weiboContentType;
            return this;
        }

        public ShareConfig build() {
            return config;
        }
    }
}
