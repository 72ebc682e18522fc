package com.tortemex.news2.bean;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of an article: title, html text and everything shown around it (images, slides,
 * videos, related documents, tags, ads, surveys, the subscription of its author). The detail page
 * hands the body (and its subscription) to the page's script, which reads it through the getters;
 * the set...Json methods prepare the json it reads, and return the body so they chain.
 */
public class DocBody implements Serializable {

    private static final long serialVersionUID = -6263017922930768214L;

    /**
     * Length of the plain text summary getShortText returns.
     */
    private static final int SHORT_TEXT_LENGTH = 100;

    private String documentId;
    private String staticId;
    private String title;
    private String source;
    private String originalName;
    private String thumbnail;
    private String text;
    private String updateTime;
    private String shareurl;
    private String wapurl;
    private String shareTitle;
    private String sharesummary;
    private String commentsUrl;
    private String commentsExt;
    private String allowComment;
    private String praise;
    private String isPush;
    private String isNativePush;
    private String backChannel;
    private String notShowDislikeReason;
    private String topicDocAd;
    private String themesJson;
    private boolean xfhs;
    private int foldLimit;
    private double foldRatio;
    private int relateDocsDisplayNum;
    private String[] itags;
    private Subscribe subscribe;
    private EditRecommend editRecommend;
    private TopBanner btl;
    private DocAdData adData;
    private ArrayList<DocImage> img;
    private ArrayList<SlideItem> slides;
    private ArrayList<VideoBody> videos;
    private ArrayList<CardAdBean> cardPluginData;
    private List<SurveyList> surveylist;
    private List<ChannelItemBean> relatedDocs;
    private List<ChannelItemBean> relations;
    private List<ChannelItemBean> relationSlides;
    private List<ChannelItemBean> relationVideos;
    private ChannelItemBean relateRecommend;

    /**
     * Set by the app: the font size of the page, the expiry of a cached copy and the json the
     * page's script reads.
     */
    private String fontSize;
    private float fontScale = 1f;
    private float lineSpacing = 1f;
    private float titleFontScale = 1f;
    private float subTitleFontScale = 1f;
    private float smallFontScale = 1f;
    private int articleWidth;
    private String disclaimer;
    private long expiredTime;
    private String imgJson;
    private String extSlidesJson;
    private String videoJson;
    private String shortDocImgJson;

    @JavascriptInterface

    public String getDocumentId() {
        return documentId;
    }

    @JavascriptInterface

    public String getStaticId() {
        return staticId;
    }

    @JavascriptInterface

    public String getTitle() {
        return title;
    }

    @JavascriptInterface

    public String getSource() {
        return source;
    }

    @JavascriptInterface

    public String getOriginalName() {
        return originalName;
    }

    @JavascriptInterface

    public String getThumbnail() {
        return thumbnail;
    }

    @JavascriptInterface

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The text without its html, cut to SHORT_TEXT_LENGTH characters.
     */
    @JavascriptInterface
    public String getShortText() {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String plain = Html.fromHtml(text).toString().trim();
        return plain.length() > SHORT_TEXT_LENGTH ? plain.substring(0, SHORT_TEXT_LENGTH) + "..." : plain;
    }

    @JavascriptInterface

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * The update time as the page shows it: "yyyy-MM-dd HH:mm:ss" without its seconds, any other
     * form as it is.
     */
    @JavascriptInterface
    public String getUpdateTimeForDetail() {
        if (updateTime != null && updateTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return updateTime.substring(0, 16);
        }
        return updateTime;
    }

    @JavascriptInterface

    public String getShareurl() {
        return shareurl;
    }

    @JavascriptInterface

    public String getWapurl() {
        return wapurl;
    }

    @JavascriptInterface

    public String getShareTitle() {
        return shareTitle;
    }

    @JavascriptInterface

    public String getSharesummary() {
        return sharesummary;
    }

    @JavascriptInterface

    public String getCommentsUrl() {
        return commentsUrl;
    }

    @JavascriptInterface

    public String getCommentsExt() {
        return commentsExt;
    }

    @JavascriptInterface

    public String getAllowComment() {
        return allowComment;
    }

    @JavascriptInterface

    public String getPraise() {
        return praise;
    }

    @JavascriptInterface

    public String getIsPush() {
        return isPush;
    }

    @JavascriptInterface

    public String getIsNativePush() {
        return isNativePush;
    }

    @JavascriptInterface

    public String getBackChannel() {
        return backChannel;
    }

    @JavascriptInterface

    public String getNotShowDislikeReason() {
        return notShowDislikeReason;
    }

    @JavascriptInterface

    public String getTopicDocAd() {
        return topicDocAd;
    }

    @JavascriptInterface

    public String getThemesJson() {
        return themesJson;
    }

    @JavascriptInterface

    public boolean isXfhs() {
        return xfhs;
    }

    @JavascriptInterface

    public int getFoldLimit() {
        return foldLimit;
    }

    @JavascriptInterface

    public double getFoldRatio() {
        return foldRatio;
    }

    /**
     * A long article may be folded only when the server gives a fold limit.
     */
    @JavascriptInterface
    public boolean isFoldAllowed() {
        return foldLimit > 0;
    }

    @JavascriptInterface

    public int getRelateDocsDisplayNum() {
        return relateDocsDisplayNum;
    }

    @JavascriptInterface

    public String[] getItags() {
        return itags;
    }

    @JavascriptInterface

    public Subscribe getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Subscribe subscribe) {
        this.subscribe = subscribe;
    }

    @JavascriptInterface

    public EditRecommend getEditRecommend() {
        return editRecommend;
    }

    @JavascriptInterface

    public TopBanner getBtl() {
        return btl;
    }

    @JavascriptInterface

    public DocAdData getAdData() {
        return adData;
    }

    @JavascriptInterface

    public ArrayList<DocImage> getImg() {
        return img;
    }

    /**
     * The urls of the article's images, in order.
     */
    public ArrayList<String> getImages(Context context) {
        ArrayList<String> urls = new ArrayList<>();
        if (img != null) {
            for (DocImage image : img) {
                if (image != null && !TextUtils.isEmpty(image.getUrl())) {
                    urls.add(image.getUrl());
                }
            }
        }
        return urls;
    }

    @JavascriptInterface

    public ArrayList<SlideItem> getSlides() {
        return slides;
    }

    @JavascriptInterface

    public ArrayList<VideoBody> getVideos() {
        return videos;
    }

    @JavascriptInterface

    public ArrayList<CardAdBean> getCardPluginData() {
        return cardPluginData;
    }

    @JavascriptInterface

    public List<SurveyList> getSurveylist() {
        return surveylist;
    }

    @JavascriptInterface

    public List<ChannelItemBean> getRelatedDocs() {
        return relatedDocs;
    }

    @JavascriptInterface

    public List<ChannelItemBean> getRelations() {
        return relations;
    }

    @JavascriptInterface

    public List<ChannelItemBean> getRelationSlides() {
        return relationSlides;
    }

    @JavascriptInterface

    public List<ChannelItemBean> getRelationVideos() {
        return relationVideos;
    }

    @JavascriptInterface

    public ChannelItemBean getRelateRecommend() {
        return relateRecommend;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * The reader's font size with the scales of the text, line spacing, titles and small text.
     */
    public void setFontSize(String fontSize, float fontScale, float lineSpacing, float titleFontScale,
                            float subTitleFontScale, float smallFontScale) {
        this.fontSize = fontSize;
        this.fontScale = fontScale;
        this.lineSpacing = lineSpacing;
        this.titleFontScale = titleFontScale;
        this.subTitleFontScale = subTitleFontScale;
        this.smallFontScale = smallFontScale;
    }

    @JavascriptInterface

    public float getFontScale() {
        return fontScale;
    }

    @JavascriptInterface

    public float getLineSpacing() {
        return lineSpacing;
    }

    @JavascriptInterface

    public float getTitleFontScale() {
        return titleFontScale;
    }

    @JavascriptInterface

    public float getSubTitleFontScale() {
        return subTitleFontScale;
    }

    @JavascriptInterface

    public float getSmallFontScale() {
        return smallFontScale;
    }

    /**
     * The width the page lays the article out in.
     */
    public void setArticleWidth(int articleWidth) {
        this.articleWidth = articleWidth;
    }

    @JavascriptInterface

    public int getArticleWidth() {
        return articleWidth;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    @JavascriptInterface

    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Takes the reader's font size for the page; returns this body.
     */
    public DocBody formatText(FontSize size) {
        if (size != null) {
            this.fontSize = size.toString();
        }
        return this;
    }

    /**
     * Ends the text with the disclaimer as a tip paragraph, once; returns this body.
     */
    public DocBody formatTip() {
        if (!TextUtils.isEmpty(disclaimer)) {
            String tip = "<p class=\"tip\">" + disclaimer + "</p>";
            if (text == null) {
                text = tip;
            } else if (!text.endsWith(tip)) {
                text = text + tip;
            }
        }
        return this;
    }

    public DocBody setImgJson() {
        this.imgJson = img == null ? "[]" : new Gson().toJson(img);
        return this;
    }

    public DocBody setExtSlidesJson() {
        this.extSlidesJson = slides == null ? "[]" : new Gson().toJson(slides);
        return this;
    }

    public DocBody setVideoJson() {
        this.videoJson = videos == null ? "[]" : new Gson().toJson(videos);
        return this;
    }

    /**
     * The thumbnails of the images, for the short article form.
     */
    public DocBody setShortDocImgJson() {
        ArrayList<String> thumbnails = new ArrayList<>();
        if (img != null) {
            for (DocImage image : img) {
                if (image != null) {
                    thumbnails.add(TextUtils.isEmpty(image.getThumbnailUrl()) ? image.getUrl() : image.getThumbnailUrl());
                }
            }
        }
        this.shortDocImgJson = new Gson().toJson(thumbnails);
        return this;
    }

    @JavascriptInterface

    public String getImgJson() {
        return imgJson;
    }

    @JavascriptInterface

    public String getExtSlidesJson() {
        return extSlidesJson;
    }

    @JavascriptInterface

    public String getVideoJson() {
        return videoJson;
    }

    @JavascriptInterface

    public String getShortDocImgJson() {
        return shortDocImgJson;
    }

    @JavascriptInterface

    public String getFontSize() {
        return fontSize;
    }

    /**
     * The media account (subscription) that published the article.
     */
    public static class Subscribe implements Serializable {

        private static final long serialVersionUID = 5523786104893410087L;

        private String cateid;
        private String catename;
        private String type;
        private String description;
        private String logo;
        private String honorImg;
        private String view;
        private String forbidJump;
        private String forbidFollow;
        private String redirectTab;

        @JavascriptInterface

        public String getCateid() {
            return cateid;
        }

        @JavascriptInterface

        public String getCatename() {
            return catename;
        }

        /**
         * The name with quotes and backslashes escaped, safe inside a script string.
         */
        @JavascriptInterface
        public String getCateNameForJs() {
            if (catename == null) {
                return "";
            }
            return catename.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
        }

        @JavascriptInterface

        public String getType() {
            return type;
        }

        @JavascriptInterface

        public String getDescription() {
            return description;
        }

        @JavascriptInterface

        public String getLogo() {
            return logo;
        }

        @JavascriptInterface

        public String getHonorImg() {
            return honorImg;
        }

        @JavascriptInterface

        public String getView() {
            return view;
        }

        @JavascriptInterface

        public String getForbidJump() {
            return forbidJump;
        }

        @JavascriptInterface

        public String getForbidFollow() {
            return forbidFollow;
        }

        @JavascriptInterface

        public String getRedirectTab() {
            return redirectTab;
        }
    }

    /**
     * An editor's recommendation under the article: a title, text, source and icon, the link
     * it opens, or a list of items.
     */
    public static class EditRecommend implements Serializable {

        private static final long serialVersionUID = -2916338742105585327L;

        private String id;
        private String title;
        private String desc;
        private String source;
        private String icon;
        private Extension link;
        private ArrayList<ChannelItemBean> item;

        @JavascriptInterface

        public String getId() {
            return id;
        }

        @JavascriptInterface

        public String getTitle() {
            return title;
        }

        @JavascriptInterface

        public String getDesc() {
            return desc;
        }

        @JavascriptInterface

        public String getSource() {
            return source;
        }

        @JavascriptInterface

        public String getIcon() {
            return icon;
        }

        @JavascriptInterface

        public Extension getLink() {
            return link;
        }

        @JavascriptInterface

        public ArrayList<ChannelItemBean> getItem() {
            return item;
        }
    }
}
