package com.tortemex.news2.bean;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of an article: title, html text and everything shown around it (images, slides,
 * videos, related documents, tags, ads, surveys, the subscription of its author). The set...Json
 * methods prepare the json the detail page's script reads, and return the body so they chain.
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
    private ArrayList<ChannelItemBean> relateRecommend;

    /**
     * Set by the app: the font size of the page, the expiry of a cached copy and the json the
     * page's script reads.
     */
    private String fontSize;
    private int articleWidth;
    private String disclaimer;
    private long expiredTime;
    private String imgJson;
    private String extSlidesJson;
    private String videoJson;
    private String shortDocImgJson;

    public String getDocumentId() {
        return documentId;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The text without its html, cut to SHORT_TEXT_LENGTH characters.
     */
    public String getShortText() {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String plain = Html.fromHtml(text).toString().trim();
        return plain.length() > SHORT_TEXT_LENGTH ? plain.substring(0, SHORT_TEXT_LENGTH) + "..." : plain;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * The update time as the page shows it: "yyyy-MM-dd HH:mm:ss" without its seconds, any other
     * form as it is.
     */
    public String getUpdateTimeForDetail() {
        if (updateTime != null && updateTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return updateTime.substring(0, 16);
        }
        return updateTime;
    }

    public String getShareurl() {
        return shareurl;
    }

    public String getWapurl() {
        return wapurl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSharesummary() {
        return sharesummary;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsExt() {
        return commentsExt;
    }

    public String getAllowComment() {
        return allowComment;
    }

    public String getPraise() {
        return praise;
    }

    public String getIsPush() {
        return isPush;
    }

    public String getIsNativePush() {
        return isNativePush;
    }

    public String getBackChannel() {
        return backChannel;
    }

    public String getNotShowDislikeReason() {
        return notShowDislikeReason;
    }

    public String getTopicDocAd() {
        return topicDocAd;
    }

    public String getThemesJson() {
        return themesJson;
    }

    public boolean isXfhs() {
        return xfhs;
    }

    public int getFoldLimit() {
        return foldLimit;
    }

    public double getFoldRatio() {
        return foldRatio;
    }

    /**
     * A long article may be folded only when the server gives a fold limit.
     */
    public boolean isFoldAllowed() {
        return foldLimit > 0;
    }

    public int getRelateDocsDisplayNum() {
        return relateDocsDisplayNum;
    }

    public String[] getItags() {
        return itags;
    }

    public Subscribe getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Subscribe subscribe) {
        this.subscribe = subscribe;
    }

    public EditRecommend getEditRecommend() {
        return editRecommend;
    }

    public TopBanner getBtl() {
        return btl;
    }

    public DocAdData getAdData() {
        return adData;
    }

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

    public ArrayList<SlideItem> getSlides() {
        return slides;
    }

    public ArrayList<VideoBody> getVideos() {
        return videos;
    }

    public ArrayList<CardAdBean> getCardPluginData() {
        return cardPluginData;
    }

    public List<SurveyList> getSurveylist() {
        return surveylist;
    }

    public List<ChannelItemBean> getRelatedDocs() {
        return relatedDocs;
    }

    public List<ChannelItemBean> getRelations() {
        return relations;
    }

    public List<ChannelItemBean> getRelationSlides() {
        return relationSlides;
    }

    public List<ChannelItemBean> getRelationVideos() {
        return relationVideos;
    }

    public ArrayList<ChannelItemBean> getRelateRecommend() {
        return relateRecommend;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * The width the page lays the article out in.
     */
    public void setArticleWidth(int articleWidth) {
        this.articleWidth = articleWidth;
    }

    public int getArticleWidth() {
        return articleWidth;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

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

    public String getImgJson() {
        return imgJson;
    }

    public String getExtSlidesJson() {
        return extSlidesJson;
    }

    public String getVideoJson() {
        return videoJson;
    }

    public String getShortDocImgJson() {
        return shortDocImgJson;
    }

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

        public String getCateid() {
            return cateid;
        }

        public String getCatename() {
            return catename;
        }

        /**
         * The name with quotes and backslashes escaped, safe inside a script string.
         */
        public String getCateNameForJs() {
            if (catename == null) {
                return "";
            }
            return catename.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
        }

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public String getLogo() {
            return logo;
        }

        public String getHonorImg() {
            return honorImg;
        }

        public String getView() {
            return view;
        }

        public String getForbidJump() {
            return forbidJump;
        }

        public String getForbidFollow() {
            return forbidFollow;
        }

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

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getSource() {
            return source;
        }

        public String getIcon() {
            return icon;
        }

        public Extension getLink() {
            return link;
        }

        public ArrayList<ChannelItemBean> getItem() {
            return item;
        }
    }
}
