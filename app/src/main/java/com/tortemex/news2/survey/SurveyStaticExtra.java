package com.tortemex.news2.survey;

import java.io.Serializable;

/**
 * The statistic data a survey reports with: recommendation token and simid.
 */
public class SurveyStaticExtra implements Serializable {

    private static final long serialVersionUID = -3543852790716648963L;

    private String recomToken;
    private String simid;

    public String getRecomToken() {
        return recomToken;
    }

    public String getSimid() {
        return simid;
    }

    public void setRecomToken(String recomToken) {
        this.recomToken = recomToken;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }
}
