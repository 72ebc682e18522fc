package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The info of a survey: ids, title, whether it is expired and its questions.
 */
public class SurveyInfo implements Serializable {

    private static final long serialVersionUID = 3870956607557699640L;

    private String id;
    private String staticId;
    private String title;
    private String expire;
    private List<String> questionids;

    public String getId() {
        return id;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getTitle() {
        return title;
    }

    public String getExpire() {
        return expire;
    }

    public List<String> getQuestionids() {
        return questionids;
    }
}
