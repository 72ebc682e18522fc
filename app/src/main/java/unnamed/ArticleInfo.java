/*
 * Holds the details of one opened article: its list and detail channels, identifiers, title, list
 * item bean, source and time strings, statistics values, list position and video ads grouped by
 * column. Nearly every member is a plain setter or getter with no checks, so any value, null
 * included, is stored as given. The only member with logic is getDetailChannel, which builds and
 * caches a default channel from docId the first time it is read while none has been set.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleInfo {
    private Channel channel;
    private Channel detailChannel;
    private String columnId;
    private String docId;
    private String title;
    private ChannelItemBean itemBean;
    private String sourceName;
    private String pubTime;
    private String sourceType;
    private String subtitle;
    private String extraInfo;
    /**
     * Starts false and changes only through setFromPush.
     */
    private boolean fromPush = false;

    /**
     * Plain value with no default; getReferrer returns null until setReferrer is called.
     */
    private String referrer;
    private String tag;
    private String introduction;
    private String thumbnail;
    private String xToken;
    /**
     * Starts at -1, so an article whose position was never set reads as having none.
     */
    private int position = -1;
    /**
     * Video ads of the article's videos, by the video's column id.
     */
    private HashMap<String, ArrayList> videoAds = new HashMap<>();

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ChannelItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(ChannelItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    /**
     * The recommendation token (recomToken) of the article, as the statistics send it.
     */
    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * The similarity id (simId) of the article, as the statistics send it.
     */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDetailChannel(Channel detailChannel) {
        this.detailChannel = detailChannel;
    }

    /**
     * When no detail channel is set, builds one whose id is the current docId and whose name is
     * "doc_detail", then keeps it. The id is copied at that first read: after setDocId("a") and a
     * read, a later setDocId("b") leaves the cached channel's id as "a". Calling
     * setDetailChannel(null) clears the cache, so the next read builds a new channel from the
     * docId current then.
     */
    public Channel getDetailChannel() {
        if (detailChannel == null) {
            detailChannel = new Channel();
            detailChannel.setId(docId);
            detailChannel.setName("doc_detail");
        }
        return detailChannel;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setXToken(String xToken) {
        this.xToken = xToken;
    }

    /**
     * The article's position in the list it was opened from, -1 when none.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Puts the list under its column id, so a second call with the same id replaces the earlier
     * list. The lists are raw-typed, so nothing checks the type of their elements.
     */
    public void setVideoAds(String columnId, ArrayList ads) {
        videoAds.put(columnId, ads);
    }
}
