/*
 * Carries one picture or news entry inside a topic review block: the subject id, its NewTopicData,
 * and flags for whether it is the first or last entry and whether it is folded. The constructor
 * sets everything except the fold flag, which starts false until setFold is called; the adapter
 * type is the constant 98.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.bean.new_topic.NewTopicData;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;

/**
 * 热点回顾内的图片或者资讯信息
 */
public class TopicReviewSingleData extends BaseItemAttribute implements Serializable {

    private static final long serialVersionUID = -4758118002873080118L;
    private String subjectId;

    private NewTopicData newTopicData;

    private boolean isFold;

    /**
     * Set by whoever builds the entries from their place in the block; nothing here checks that
     * only one entry is first or last.
     */
    private boolean isFirst;
    private boolean isLast;

    public TopicReviewSingleData(String subjectId, NewTopicData newTopicData, boolean isFirst, boolean isLast) {
        this.subjectId = subjectId;
        this.newTopicData = newTopicData;
        this.isFirst = isFirst;
        this.isLast = isLast;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public NewTopicData getNewTopicData() {
        return newTopicData;
    }

    public void setNewTopicData(NewTopicData newTopicData) {
        this.newTopicData = newTopicData;
    }


    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    @Override
    public int getDefaultAdapterType() {
        return 98;
    }
}
