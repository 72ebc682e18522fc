/*
 * Mutable holder of one share's text, link, images, thumbnail, type and mini-program settings.
 * Callers fill it through setters or its public fields. ShareHelper.prepareShareData rewrites its
 * title, content, url and images for a given platform.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tortemex.news2.share.BaseShareUtil.ArticleType;

import java.util.ArrayList;

public class ShareData {
    public String content;
    public String title;
    public ArrayList<String> imageUrls;
    public String summary;
    public String url;
    /**
     * ShareHelper.prepareShareData sets this to the title before platform rewriting, so
     * getDisplayTitle can still return that text.
     */
    private String customTitle;
    public String thumbUrl;
    public Bitmap thumbnail;
    public String shareType;
    public ArticleType articleType;
    /**
     * Read directly, as it has no getter; stays false unless setMiniProgramEnabled is called.
     */
    public boolean miniProgramEnabled = false;
    public String miniProgramPath;
    private String extraText;
    private String extraData;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        // A null or empty title yields a fixed default string, so this getter never returns null
        // or empty.
        if (title == null || title.length() == 0)
            return "资讯分享";
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getDisplayTitle(){
        // Falls back to getTitle, so an unset custom title still yields the default text rather
        // than null.
        if (TextUtils.isEmpty(customTitle)){
            return getTitle();
        }else {
            return customTitle;
        }
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public ArticleType getArticleType() {
        return articleType;
    }

    public void setArticleType(ArticleType articleType) {
        this.articleType = articleType;
    }

    public void setMiniProgramEnabled(boolean enabled) {
        this.miniProgramEnabled = enabled;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getExtraText() {
        // Maps null to an empty string; getExtraData has no such fallback and can return null.
        return extraText == null ? "" : extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
