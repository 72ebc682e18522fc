package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One question of a survey with its options and the user's choices.
 */
public class SurveyResult implements Serializable {

    private static final long serialVersionUID = 3062796501807159815L;

    private ResultArray resultArray;

    public ResultArray getResultArray() {
        return resultArray;
    }
}
