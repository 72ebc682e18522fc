/*
 * A Serializable holder for a recommendation label's style, text and position. All three are
 * strings that stay null until set.
 */
package com.tortemex.news2.channel.entity;

import java.io.Serializable;

public class RecomReason implements Serializable {

    /**
     * reasonStyle 推荐标签样式
     */
    private String reasonStyle;

    /**
     * reasonName 推荐标签文字
     */
    private String reasonName;

    /**
     * pos 推荐标签位置
     */
    private String pos;

    public String getReasonStyle() {
        return reasonStyle;
    }

    public void setReasonStyle(String reasonStyle) {
        this.reasonStyle = reasonStyle;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    /**
     * Position is kept as text, so compare it as a string or parse it before numeric use.
     */
    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
