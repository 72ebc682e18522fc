/*
 * Pairs a topic's meta with its ordered list of body sections.
 */
package com.tortemex.news2.bean.new_topic;

import java.io.Serializable;
import java.util.ArrayList;

public class NewTopicUnit implements Serializable {

    private NewTopicMeta meta;


    private ArrayList<NewTopicSubjects> body;

    {
        // This block runs in every constructor, so a new unit starts with an empty meta and an
        // empty body. Its getters return non-null values until the fields are reassigned.
        meta = new NewTopicMeta();
        body = new ArrayList<NewTopicSubjects>();
    }

    public NewTopicMeta getMeta() {
        return meta;
    }

    public ArrayList<NewTopicSubjects> getBody() {
        return body;
    }

}
