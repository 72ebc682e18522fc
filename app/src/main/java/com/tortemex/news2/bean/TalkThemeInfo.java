/*
 * Serializable container for a talk theme activity's summary, vote block and comment entry block,
 * each with a plain getter and setter.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.bean.talktheme.TalkThemeVoteBean;

import java.io.Serializable;

/**
 * Serializing this object also requires TalkThemeVoteBean and TalkThemeCommentBean instances to be
 * Serializable, since fields of both types are written.
 */
public class TalkThemeInfo implements Serializable {

    /**
     * 活动简介
     */
    private String summary;

    /**
     * 投票活动信息
     */
    private TalkThemeVoteBean vote;

    /**
     * 活动评论信息
     */
    private TalkThemeCommentBean themeEntryBlock;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public TalkThemeVoteBean getVote() {
        return vote;
    }

    public void setVote(TalkThemeVoteBean vote) {
        this.vote = vote;
    }

    public TalkThemeCommentBean getThemeEntryBlock() {
        return themeEntryBlock;
    }

    public void setThemeEntryBlock(TalkThemeCommentBean themeEntryBlock) {
        this.themeEntryBlock = themeEntryBlock;
    }
}
