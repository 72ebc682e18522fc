/*
 * Carries one entry of a topic section: author and text fields, a link, a display count kept as a
 * string, and child channel items.
 */
package com.tortemex.news2.bean.new_topic;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

public class NewTopicData implements Serializable{

    private String name;

    private String content;

    private String avatar;

    private String title;

    private String thumbnail;

    private String summary;

    private String moment;

    private String role;

    private Extension link;

    private String showNum;

    private List<ChannelItemBean> items;

    /**
     * Parses the showNum string into an int and falls back to 0. For example, "12" gives 12, while
     * null, "" or "12a" make parseInt throw; the stack trace is printed and 0 is returned.
     */
    public int getShowNum() {
        int number = 0;
        try {
            number = Integer.parseInt(showNum);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * The placeholder is stored back into the field, so later calls return the same Extension
     * instance.
     */
    public Extension getLink() {
        // 这里空指针处理的原因：由于json格式不定，这里link有时候有，有时候没有，所以没有并且没有值得时候给一个默认值避免空指针异常
        if (link == null) {
            link = new Extension();
        }
        return link;
    }

    public String getMoment() {
        return moment;
    }

    public String getSummary() {
        return summary;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRole() {
        return role;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<ChannelItemBean> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

}
