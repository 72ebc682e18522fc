/*
 * Holds one gallery entry of the beauty channel, used for both the list and the detail page. Most
 * string getters trim the raw value and turn null or empty into "" (or "0" for counts), so callers
 * need no null checks. The first element of img supplies the content image URL and size, with
 * fixed fallbacks. isBeanValue combines that size with the screen width, screen height and RAM
 * class to decide whether an entry may be shown. The link holds the detail URL and a show type
 * whose default makes an entry count as full-screen.
 */
package com.tortemex.news2.channel.entity;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.Serializable;
import java.util.List;

import unnamed.DeviceInfoUtils;
import unnamed.TimeUtils;

/**
 * Function: 美女频道列表与详情item实体
 */
public class BeautyItemBean implements Serializable {

    private static final long serialVersionUID = -1465224711693897900L;
    /**
     * Fallback dimensions used by getContentImageWidhth and getContentImageHeight when the first
     * image lacks a positive width or height.
     */
    private static final int DEFAULT_IMAGE_WIDTH = 600;
    private static final int DEFAULT_IMAGE_HEIGHT = 808;
    private String title; //图集标题
    private String content; //内容
    private String thumbnail; //封面小图url
    /**
     * Optional; getCollectionThumbnail falls back to the regular thumbnail when this is empty.
     */
    private String cThumbnail; //收藏状态使用的封面小图url
    private String id; //图集id
    private String simid; //图集的simid
    /**
     * Kept as a string; getPraise accepts it only when it consists of digits alone.
     */
    private String praise; // 点赞
    private String tread;   // 踩
    private String comments;    // 评论
    private String commentsall; //评论总数
    private String shareTitle; // 分享标题
    private String shareUrl; // 分享链接
    private String commentsUrl;
    private List<BeautyImageBean> img;
    private String type;
    private String reftype;
    /**
     * setLinkType may override its type; a null link makes getBeautyDetailUrl return "" and
     * getBeautyShowType return its full-screen default.
     */
    private BeautyLink link; //列表单图展示的详情页地址
    private String staticImg;
    private String staticId;
    private String ctime; //创建时间
    private String recomToken; //推荐流token
    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title.trim();
    }

    public String getType() {
        return TextUtils.isEmpty(type) ? "" : type.trim();
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content.trim();
    }

    public String getThumbnailUrl() {
        return TextUtils.isEmpty(thumbnail) ? "" : thumbnail.trim();
    }

    public String getCollectionThumbnail() {
        return TextUtils.isEmpty(cThumbnail) ? getThumbnailUrl() : cThumbnail.trim();
    }

    public String getComments() {
        return TextUtils.isEmpty(comments) ? "0" : comments.trim();
    }

    public String getCommentsAll() {
        return TextUtils.isEmpty(commentsall) ? "0" : commentsall.trim();
    }

    /**
     * String.matches tests the whole string, so "12" is returned as is, while null, "", "-3" or
     * "1.2k" all become "0".
     */
    public String getPraise() {
        return praise != null && praise.matches("\\d+") ? praise : "0";
    }

    /**
     * Stores the count as decimal text, so getPraise returns it unchanged when it is non-negative;
     * a negative value reads back as "0".
     */
    public void setPraise(int praise) {
        this.praise = String.valueOf(praise);
    }

    /**
     * Ignored when linkType is empty or there is no link; getBeautyShowType then keeps returning
     * its previous value.
     */
    public void setLinkType(String linkType) {
        if (!TextUtils.isEmpty(linkType) && link != null) {
            link.type = linkType;
        }
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getShareUrl() {
        return TextUtils.isEmpty(shareUrl) ? "" : shareUrl.trim();
    }

    public String getShareTitle() {
        return TextUtils.isEmpty(shareTitle) ? "" : shareTitle.trim();
    }

    public String getCommentsUrl() {
        return TextUtils.isEmpty(commentsUrl) ? "" : commentsUrl.trim();
    }

    public String getBeautyItemId() {
        return TextUtils.isEmpty(id) ? "" : id.trim();
    }

    /**
     * 在没有图片的情况下使用文字判断合法性
     */
    public boolean isBeanValue() {
        // Branch taken when the thumbnail or the image list is missing: the entry is still valid
        // unless it has neither images nor text content, e.g. an empty thumbnail with one image
        // returns true.
        if (TextUtils.isEmpty(thumbnail) || img == null || img.isEmpty()) {
            if (img == null || img.isEmpty()) {
                if (TextUtils.isEmpty(content)) {
                    return false;
                }
            }
        } else {
            // With both a thumbnail and images, the first image needs a positive width and height,
            // otherwise the entry is rejected.
            if (img.get(0).size != null && (img.get(0).size.width > 0 && img.get(0).size.height > 0)) {
                int width = DeviceInfoUtils.getScreenWidth(IfengNewsApp.getInstance());
                // Scales the image to the screen width and keeps its aspect ratio, e.g. a 600x808
                // image on a 1080-pixel-wide screen gives 1080*808/600 = 1454; an image at least
                // as tall as the screen is rejected.
                int imgHeight = (int) (width * 1.0 * getContentImageHeight() / getContentImageWidhth());
                if (imgHeight >= DeviceInfoUtils.getScreenHeight(IfengNewsApp.getInstance())) {
                    return false;
                }
                // On devices reported as low-RAM, a thumbnail ending in .gif or .GIF also rejects
                // the entry; other case mixes such as .Gif pass.
                if (DeviceInfoUtils.isLowRamDevice(IfengNewsApp.getInstance()) && (thumbnail.endsWith(".gif") || thumbnail.endsWith(".GIF"))) {
                    return false;
                }
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * 是否是撑满屏幕的type
     */
    public boolean isFullShowType() {
        // Also true when the link or its type is missing, because getBeautyShowType then falls
        // back to "shortNewsFull".
        return "shortNewsFull".equals(getBeautyShowType());
    }

    /**
     * Only the first image is used, and its URL is returned without trimming.
     */
    public String getContentImageUrl() {
        return img != null && !img.isEmpty() && !TextUtils.isEmpty(img.get(0).url) ? img.get(0).url : "";
    }

    /**
     * Returns the first image's width only when it is positive, otherwise 600.
     */
    public int getContentImageWidhth() {
        return img != null && !img.isEmpty() && img.get(0).size != null && img.get(0).size.width > 0 ? img.get(0).size.width : DEFAULT_IMAGE_WIDTH;
    }

    /**
     * A non-positive height in the first image's size is replaced by 808.
     */
    public int getContentImageHeight() {
        if (img != null && !img.isEmpty() && img.get(0).size != null) {
            return img.get(0).size.height <= 0 ? DEFAULT_IMAGE_HEIGHT : img.get(0).size.height;
        }

        return DEFAULT_IMAGE_WIDTH;
    }

    public String getBeautyDetailUrl() {
        return link != null && !TextUtils.isEmpty(link.url) ? link.url.trim() : "";
    }

    public String getBeautyShowType() {
        return link != null && !TextUtils.isEmpty(link.type) ? link.type.trim() : "shortNewsFull";
    }

    /**
     * Unlike most getters here, a non-empty value is returned without trimming.
     */
    public String getStaticImg() {
        return TextUtils.isEmpty(staticImg) ? "" : staticImg;
    }

    /**
     * Integer division by 1000 of whatever TimeUtils.parseTime returns for ctime, so any remainder
     * below 1000 is dropped.
     */
    public long getCreateTimeSecs() {
        return TimeUtils.parseTime(ctime) / 1000L;
    }

    /**
     * Same digits-only rule as getPraise.
     */
    public String getTread() {
        return tread != null && tread.matches("\\d+") ? tread : "0";
    }

    public void setTread(int tread) {
        this.tread = String.valueOf(tread);
    }

    public String getReftype() {
        return reftype;
    }

    public String getSimid() {
        return simid;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    /**
     * Width and height of one image; isBeanValue and the size getters treat non-positive values as
     * missing.
     */
    class BeautyImageSize implements Serializable {
        private int height;
        private int width;

        private BeautyImageSize() {}
    }

    class BeautyImageBean implements Serializable {
        private String url;
        private BeautyImageSize size;

        private BeautyImageBean() {}
    }

    /**
     * Detail page URL plus a show type string; the outer getters trim both when they read them.
     */
    class BeautyLink implements Serializable {
        private String url;
        private String type;

        private BeautyLink() {}
    }

}
