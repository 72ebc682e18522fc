/*
 * A serializable entity for a story recommendation returned by the picture-sharing interface. It
 * holds the display duration, links, text, update time, header image and share link. getDuration
 * and getLink adjust values on the way out. The other accessors return fields as stored.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryMessage implements Serializable {

    /**
     * 晒图接口返回数据实体
     */
    private static final long serialVersionUID = 3018121241528420045L;
    private int duration;//时长
    private ArrayList<Extension> link;//详情页链接
    /**
     * The text fields start as empty strings, so their getters return non-null values unless a
     * setter is passed null.
     */
    private String title = "";//标题
    private String desc = "";//副标题
    private long updateTime;//更新时间
    private String detailImage = "";//大头图的url

    private String shareurl = "";//分享链接地址

    /**
     * 故事推荐时长
     *
     * @return
     */
    public int getDuration() {
        // This returns the stored value scaled by 1000. For example, a stored 5 is returned as
        // 5000, while setDuration stores the unscaled value.
        return duration * 1000;
    }

    @Deprecated
    public String getShareurl() {
        return shareurl;
    }

    @Deprecated
    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    @Deprecated
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Deprecated
    public ArrayList<Extension> getLink() {
        // A null link gives a new empty list each call. That list is not kept, so anything added
        // to it is lost.
        if (link == null) {
            return new ArrayList<Extension>();
        } else {
            return link;
        }
    }

    @Deprecated
    public void setLink(ArrayList<Extension> link) {
        this.link = link;
    }

    /**
     * 晒图故事的标题
     *
     * @return
     */
    @Deprecated
    public String getTitle() {
        return title;
    }

    @Deprecated
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 故事描述
     *
     * @return
     */
    public String getDesc() {
        return desc;
    }

    @Deprecated
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 故事更新时间
     *
     * @return
     */
    @Deprecated
    public long getUpdateTime() {
        return updateTime;
    }

    @Deprecated
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 大头图的图片
     *
     * @return
     */
    @Deprecated
    public String getDetailImage() {
        return detailImage;
    }

    @Deprecated
    public void setDetailImage(String detailImage) {
        this.detailImage = detailImage;
    }
}
