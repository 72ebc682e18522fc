package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The body of a topic page: the head (title), the content (ad picture, url) and the subjects.
 */
public class TopicBody implements Serializable {

    private static final long serialVersionUID = 2433621637451650725L;

    private Head head;
    private TopicSubject content;
    private ArrayList<TopicSubject> subjects;

    public Head getHead() {
        return head;
    }

    public TopicSubject getContent() {
        return content;
    }

    public ArrayList<TopicSubject> getSubjects() {
        return subjects;
    }

    /**
     * The head of the topic: its title.
     */
    public static class Head implements Serializable {

        private static final long serialVersionUID = -487519115097201069L;

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
