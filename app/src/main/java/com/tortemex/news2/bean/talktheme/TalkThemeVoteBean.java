package com.tortemex.news2.bean.talktheme;

import java.io.Serializable;

/**
 * The vote of a talk theme.
 */
public class TalkThemeVoteBean implements Serializable {

    private static final long serialVersionUID = -4011027504250885261L;

    private String voteId;
    private String title;

    public String getVoteId() {
        return voteId;
    }

    public String getTitle() {
        return title;
    }
}
