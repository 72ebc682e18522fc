package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.survey.SurveySendCommentCallbackDecorator;

import java.io.Serializable;
import java.util.List;

/**
 * A survey (vote) shown in an article or feed: its questions with their options and results
 * (result), counts, and the state of its comment guide and folding on this screen.
 */
public class SurveyList implements Serializable {

    private static final long serialVersionUID = 495247058362972954L;

    private String id;
    private String staticId;
    private String title;
    private String expire;
    private String count;
    private String joinCount;
    private String isMultiQuestion;
    private String showPercent;
    private String voteInFeed;
    private String comment;
    private SurveyInfo surveyinfo;
    private Extension voteLink;
    private List<SurveyResult> result;
    private boolean alreadyShowCommentGuide;
    private boolean foldStatusChanged;
    private transient SurveySendCommentCallbackDecorator sendCommentCallbackDecorator;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getCount() {
        return count;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }

    public String getIsMultiQuestion() {
        return isMultiQuestion;
    }

    public String getShowPercent() {
        return showPercent;
    }

    public String getVoteInFeed() {
        return voteInFeed;
    }

    public void setVoteInFeed(String voteInFeed) {
        this.voteInFeed = voteInFeed;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public SurveyInfo getSurveyinfo() {
        return surveyinfo;
    }

    public Extension getVoteLink() {
        return voteLink;
    }

    public List<SurveyResult> getResult() {
        return result;
    }

    public void setResult(List<SurveyResult> result) {
        this.result = result;
    }

    public boolean isAlreadyShowCommentGuide() {
        return alreadyShowCommentGuide;
    }

    public void setAlreadyShowCommentGuide(boolean alreadyShowCommentGuide) {
        this.alreadyShowCommentGuide = alreadyShowCommentGuide;
    }

    public boolean isFoldStatusChanged() {
        return foldStatusChanged;
    }

    public void setFoldStatusChanged(boolean foldStatusChanged) {
        this.foldStatusChanged = foldStatusChanged;
    }

    public SurveySendCommentCallbackDecorator getSendCommentCallbackDecorator() {
        return sendCommentCallbackDecorator;
    }

    public void setSendCommentCallbackDecorator(SurveySendCommentCallbackDecorator sendCommentCallbackDecorator) {
        this.sendCommentCallbackDecorator = sendCommentCallbackDecorator;
    }
}
