/*
 * Describes a divider row in a document detail list. It records which section the row belongs to,
 * whether the page has comments, whether comments are locked, and the comment parameters.
 * getLineViewType chooses the divider style from these flags.
 */
package com.tortemex.news2.doc_detail;

import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

public class DocDividingLineBean extends BaseItemAttribute {
    public static final int TYPE_COMMENT = 11;
    /**
     * 热门评论
     */
    public static final int TYPE_TOP_COMMENT = 12;
    /**
     * 评论
     */
    public static final int TYPE_DOC_COMMENT = 13;
    /**
     * 新闻下的热词
     */
    public static final int TYPE_NEW_TOPIC = 14;
    public static final int TYPE_VIDEO_COMMENT = 15;
    /**
     * 短视频
     */
    public static final int TYPE_SHORT_VIDEO_COMMENT = 16;
    /**
     * Holds one of the TYPE_ constants above; only TYPE_DOC_COMMENT and TYPE_VIDEO_COMMENT can
     * change the line style.
     */
    private int type;
    private boolean showTopLine;
    private CommentParamBean commentParamBean;
    private boolean hasComment;
    /**
     * Both flags start false, so a divider neither allows reporting nor counts as locked until it
     * is set.
     */
    private boolean canReport = false;
    private boolean isLockComment = false;
    private boolean isCanMoveToComment;

    public boolean isCanMoveToComment() {
        return isCanMoveToComment;
    }

    public void setCanMoveToComment(boolean canMoveToComment) {
        isCanMoveToComment = canMoveToComment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public boolean isShowTopLine() {
        return showTopLine;
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    public CommentParamBean getCommentParamBean() {
        return commentParamBean;
    }

    public void setCommentParamBean(CommentParamBean commentParamBean) {
        this.commentParamBean = commentParamBean;
    }

    public boolean isCanReport() {
        return canReport;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    public boolean isLockComment() {
        return isLockComment;
    }

    public void setLockComment(boolean lockComment) {
        isLockComment = lockComment;
    }

    @Override
    public int getDefaultAdapterType() {
        return 111;
    }

    @Override
    public String getLineViewType() {
        // Only document and video comment dividers can get the bold top line; every other type
        // keeps the base style.
        if (type != TYPE_VIDEO_COMMENT && type != TYPE_DOC_COMMENT) {
            return super.getLineViewType();
        }
        //本页无评论就没有中间分隔条
        if (isLockComment && !hasComment) {
            return super.getLineViewType();
        }
        return "top_has_bold";
    }
}
