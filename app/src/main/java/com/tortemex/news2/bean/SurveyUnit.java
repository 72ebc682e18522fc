package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the survey api: the survey.
 */
public class SurveyUnit implements Serializable {

    private static final long serialVersionUID = 3893253826646945473L;

    private SurveyList data;

    public SurveyList getData() {
        return data;
    }
}
