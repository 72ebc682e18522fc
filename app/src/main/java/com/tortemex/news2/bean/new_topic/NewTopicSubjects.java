/*
 * Models one section of a topic body: its data entries, an optional comment list, counts, a fold
 * flag, a type tag, a title and a shoulder ad. Only the comment list has a setter; every other
 * field is read-only here.
 */
package com.tortemex.news2.bean.new_topic;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewTopicSubjects implements Serializable {

    private List<NewTopicData> data;

    /**
     * 评论列表
     */
    private ArrayList<CommentNewItemBean> comments;

    private int count;
    /**
     * 换一换的个数
     */
    private int join_count;

    /**
     * 1折叠，0平铺
     */
    private String isFold;
    /**
     * 用于对此种标题的标识，或者表数据，type来满足聚合类型
     */
    private String type;

    private String title;
    /**
     * 底banner广告
     */
    private ChannelItemBean shoulderAd;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<NewTopicData> getData() {
        return data;
    }

    public ArrayList<CommentNewItemBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentNewItemBean> comments) {
        this.comments = comments;
    }

    public int getCount() {
        return count;
    }


    public int getJoin_count() {
        return join_count;
    }

    /**
     * True only for the exact string "1". Null, "", "0" or " 1" all give false, so any value other
     * than "1" is treated as the flat layout.
     */
    public boolean getIsFold() {
        return !TextUtils.isEmpty(isFold) && TextUtils.equals("1", isFold);
    }

    public ChannelItemBean getShoulderAd() {
        return shoulderAd;
    }
}
