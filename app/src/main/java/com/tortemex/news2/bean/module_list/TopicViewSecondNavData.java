/*
 * Wraps a NewTopicSubjects for the digest's second-level navigation row, reported to the adapter
 * as the constant type 100; it shares the subjects type with TopicViewPointData but carries no
 * subject id.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.bean.new_topic.NewTopicSubjects;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;

/**
 * 摘编的二级导航数据
 */
public class TopicViewSecondNavData extends BaseItemAttribute implements Serializable {

    private static final long serialVersionUID = 2413953661629978609L;

    private NewTopicSubjects newTopicSubjects;

    /**
     * Stores the reference given, null included.
     */
    public TopicViewSecondNavData(NewTopicSubjects newTopicSubjects) {
        this.newTopicSubjects = newTopicSubjects;
    }

    public NewTopicSubjects getNewTopicSubjects() {
        return newTopicSubjects;
    }

    public void setNewTopicSubjects(NewTopicSubjects newTopicSubjects) {
        this.newTopicSubjects = newTopicSubjects;
    }

    @Override
    public int getDefaultAdapterType() {
        return 100;
    }

}
