/*
 * Describes one footer: a type string and three optional parts, a SurveyList vote, a ToolsBar and
 * a SummaryBean. Nothing here ties type to which part is filled, and each getter returns null
 * until its setter runs. ChannelListItemDataWrapper and ModuleListBean hold lists of these, and
 * ListItemDataWrapper holds a single one.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.bean.SummaryBean;
import com.tortemex.news2.bean.SurveyList;

import java.io.Serializable;

public class FooterBean implements Serializable {

    private static final long serialVersionUID = 5933701489762085427L;

    private String type;
    private SurveyList vote;
    private ToolsBar toolsbar;
    private SummaryBean summary;

    public String getType() {
        return type;
    }

    public SurveyList getVote() {
        return vote;
    }

    public ToolsBar getToolsbar() {
        return toolsbar;
    }

    public SummaryBean getSummary() {
        return summary;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVote(SurveyList vote) {
        this.vote = vote;
    }

    public void setToolsbar(ToolsBar toolsbar) {
        this.toolsbar = toolsbar;
    }

    public void setSummary(SummaryBean summary) {
        this.summary = summary;
    }
}
