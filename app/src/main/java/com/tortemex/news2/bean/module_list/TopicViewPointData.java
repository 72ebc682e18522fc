/*
 * Pairs a subject id with its NewTopicSubjects so a digest section can be shown as one list row of
 * the constant adapter type 99; both values come from the constructor and can be replaced through
 * setters.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.bean.new_topic.NewTopicSubjects;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;

/**
 * 摘编的背景信息、精彩评论、名人点评数据
 */
public class TopicViewPointData extends BaseItemAttribute implements Serializable {


    private static final long serialVersionUID = 1256314730606234039L;
    private String subjectId;

    private NewTopicSubjects newTopicSubjects;

    /**
     * Neither argument is checked, so a null id or subjects object is stored as given.
     */
    public TopicViewPointData(String subjectId, NewTopicSubjects newTopicSubjects) {
        this.subjectId = subjectId;
        this.newTopicSubjects = newTopicSubjects;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public NewTopicSubjects getNewTopicSubjects() {
        return newTopicSubjects;
    }

    public void setNewTopicSubjects(NewTopicSubjects newTopicSubjects) {
        this.newTopicSubjects = newTopicSubjects;
    }

    @Override
    public int getDefaultAdapterType() {
        return 99;
    }
}
