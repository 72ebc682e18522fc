/*
 * Carries the parameters a comment screen needs: article identity, links, wemedia author,
 * statistics ids, paging references and an ad item. The immutable fields are filled once from a
 * Builder, which starts either empty through newCommentParamBean() or seeded from an existing
 * bean. build() hands the builder to the constructor, which copies every builder field. A second
 * group of fields (reply targets, tags, keyboard flag, held input, new comments) has no builder
 * slot and is set afterwards through setters. That group is lost when a bean is rebuilt through
 * Builder(CommentParamBean), and mSendPage is the only field that is both built and mutable.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentParamBean implements Serializable {
    private static final long serialVersionUID = 703573117145509135L;
    private final String mChannelId;
    private final String mWemediaId;
    private final String mWemediaName;
    private final String mWemediaType;
    private final String mFeedsGuid;
    private final String mTitleStr;
    private final String mCommentUrl;
    private final String mLinkUrl;
    private final String mExt3;
    private final String mDocumentID;
    private final String mCommentVerify;
    private final String mArticleType;
    private final String mStaID;
    private final String mRecomToken;
    private final String mSimId;
    private final String mSrc;
    private final String mIsThrends;
    private final String mPageType, mRefType, mRefShowType;
    /**
     * Shared by reference with the builder and any bean built from it. When non-null it must be
     * Serializable for the bean to serialize.
     */
    private final ChannelItemBean mAdItem;
    /**
     * Stays 0 when addSlidePosiition is never called.
     */
    private final int mSlidePosition;
    private final String mDocThumbnail;
    private final String mPageRef;
    private final String mShareUrl;
    /**
     * The fields from here down are set only after construction through setters. The builder
     * neither takes nor copies them.
     */
    private CommentItemBean mReplyingComment;
    private String refTag;
    private String writeCommentTag;
    private CommentNewItemBean mNewReplyComment;
    /**
     * When true, the keyboard input box should be opened.
     */
    private boolean mIsAdjustKeyboard;// add 是否需要打开键盘输入框
    /**
     * Holds the position and content of the input box; stored and returned only as strings.
     */
    private String mHoldPosition, mHoldContent;//保留输入框的位置,内容;
    private boolean mSendPage;
    private ArrayList<CommentNewItemBean> newComments;

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show in this bean.
     */
    public ArrayList<CommentNewItemBean> getNewComments() {
        return newComments;
    }

    public void setNewComments(ArrayList<CommentNewItemBean> newComments) {
        this.newComments = newComments;
    }

    /**
     * Returns an empty Builder: strings and references null, mSlidePosition 0 and mSendPage false
     * until set.
     */
    public static Builder newCommentParamBean() {
        return new Builder();
    }

    /**
     * Mutates and returns the same instance. A null bean comes back as null, and when isBaoyou is
     * false the bean is returned unchanged. Otherwise refTag is overwritten with the string form
     * of StatisticUtil.TagId.t45.
     */
    public static CommentParamBean addTagForCommentParamBean(CommentParamBean mPayAreaBean, boolean isBaoyou) {
        if (mPayAreaBean != null && isBaoyou) {
            mPayAreaBean.setRefTag(StatisticUtil.TagId.t45.toString());
        }
        return mPayAreaBean;
    }

    /**
     * Reads the builder's fields once at this call, so later builder changes do not reach this
     * bean. A null builder throws NullPointerException.
     */
    public CommentParamBean(Builder builder) {
        mChannelId = builder.mChannelId;
        mWemediaId = builder.mWemediaId;
        mWemediaName = builder.mWemediaName;
        mWemediaType = builder.mWemediaType;
        mFeedsGuid = builder.mFeedsGuid;
        mTitleStr = builder.mTitleStr;
        mCommentUrl = builder.mCommentUrl;
        mLinkUrl = builder.mLinkUrl;
        mExt3 = builder.mExt3;
        mDocumentID = builder.mDocumentID;
        mCommentVerify = builder.mCommentVerify;
        mArticleType = builder.mArticleType;
        mStaID = builder.mStaID;
        mRecomToken = builder.mRecomToken;
        mSimId = builder.mSimId;
        mSrc = builder.mSrc;
        mIsThrends = builder.mIsThrends;
        mPageType = builder.mPageType;
        mRefType = builder.mRefType;
        mRefShowType = builder.mRefShowType;
        mAdItem = builder.mAdItem;
        mSlidePosition = builder.mSlidePosition;
        mDocThumbnail = builder.mDocThumbnail;
        mPageRef = builder.mPageRef;
        mShareUrl = builder.mShareUrl;
        mSendPage = builder.mSendPage;
    }

    public CommentItemBean getReplyingComment() {
        return mReplyingComment;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getWemediaId() {
        return mWemediaId;
    }

    public String getWemediaName() {
        return mWemediaName;
    }

    public String getWemediaType() {
        return mWemediaType;
    }

    public String getFeedsGuid() {
        return mFeedsGuid;
    }

    public String getTitleStr() {
        return mTitleStr;
    }

    public String getCommentUrl() {
        return mCommentUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getExt3() {
        return mExt3;
    }

    public String getDocumentID() {
        return mDocumentID;
    }

    public String getCommentVerify() {
        return mCommentVerify;
    }

    public String getArticleType() {
        return mArticleType;
    }

    /**
     * Falls back to the document id when mStaID is null or empty. For example, staID("") with
     * articleId("123") gives "123", while staID("s1") gives "s1" whatever the document id is.
     */
    public String getStaID() {
        return TextUtils.isEmpty(mStaID) ? mDocumentID : mStaID;
    }

    public String getRecomToken() {
        return mRecomToken;
    }

    public String getSimId() {
        return mSimId;
    }

    public String getmIsThrends() {
        return mIsThrends;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getmPageType() {
        return mPageType;
    }

    public String getmRefType() {
        return mRefType;
    }

    public String getmRefShowType() {
        return mRefShowType;
    }

    public ChannelItemBean getmAdItem() {
        return mAdItem;
    }

    public int getmSlidePosition() {
        return mSlidePosition;
    }

    public String getDocThumbnail() {
        return mDocThumbnail;
    }

    public String getmPageRef() {
        return mPageRef;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public boolean ismIsAdjustKeyboard() {
        return mIsAdjustKeyboard;
    }

    public void setmIsAdjustKeyboard(boolean mIsAdjustKeyboard) {
        this.mIsAdjustKeyboard = mIsAdjustKeyboard;
    }

    public void setReplyingComment(CommentItemBean replyingComment) {
        mReplyingComment = replyingComment;
    }

    public String getRefTag() {
        return refTag;
    }

    public void setRefTag(String refTag) {
        this.refTag = refTag;
    }

    public String getWriteCommentTag() {
        return writeCommentTag;
    }

    public void setWriteCommentTag(String writeCommentTag) {
        this.writeCommentTag = writeCommentTag;
    }

    public CommentNewItemBean getNewReplyComment() {
        return mNewReplyComment;
    }

    public void setNewReplyComment(CommentNewItemBean newReplyComment) {
        mNewReplyComment = newReplyComment;
    }

    public String getmHoldPosition() {
        return mHoldPosition;
    }

    public String getmHoldContent() {
        return mHoldContent;
    }

    public void setmHoldPosition(String mHoldPosition) {
        this.mHoldPosition = mHoldPosition;
    }

    public void setmHoldContent(String mHoldContent) {
        this.mHoldContent = mHoldContent;
    }

    public boolean isSendPage() {
        return mSendPage;
    }

    public void setSendPage(boolean mSendPage) {
        this.mSendPage = mSendPage;
    }

    /**
     * Fluent builder whose setters each assign one field, or three for wemediaInfo, and return
     * this so calls can be chained. A builder can be reused, and each build() then creates a new
     * bean.
     */
    public static class Builder {
        private String mChannelId;
        private String mWemediaId;
        private String mWemediaName;
        private String mWemediaType;
        private String mFeedsGuid;
        private String mTitleStr;
        private String mCommentUrl;
        private String mLinkUrl;
        private String mExt3;
        private String mDocumentID;
        private String mCommentVerify;
        private String mArticleType;
        private String mStaID;
        private String mRecomToken;
        private String mSimId;
        private String mSrc;
        private String mIsThrends;
        private String mPageType;
        private String mRefType, mRefShowType;
        private ChannelItemBean mAdItem;
        private int mSlidePosition;
        private String mDocThumbnail;
        private String mPageRef;
        private String mShareUrl;
        private boolean mSendPage;

        public Builder() {

        }

        /**
         * Seeds the builder with the built fields of an existing bean, so one value can be changed
         * before calling build(). Setter-only state such as refTag, mReplyingComment or
         * newComments is not copied. A null comment throws NullPointerException.
         */
        public Builder(CommentParamBean comment) {
            mChannelId = comment.mChannelId;
            mWemediaId = comment.mWemediaId;
            mWemediaName = comment.mWemediaName;
            mWemediaType = comment.mWemediaType;
            mFeedsGuid = comment.mFeedsGuid;
            mTitleStr = comment.mTitleStr;
            mCommentUrl = comment.mCommentUrl;
            mLinkUrl = comment.mLinkUrl;
            mExt3 = comment.mExt3;
            mDocumentID = comment.mDocumentID;
            mCommentVerify = comment.mCommentVerify;
            mArticleType = comment.mArticleType;
            mStaID = comment.mStaID;
            mRecomToken = comment.mRecomToken;
            mSimId = comment.mSimId;
            mSrc = comment.mSrc;
            mIsThrends = comment.mIsThrends;
            mPageType = comment.mPageType;
            mRefType = comment.mRefType;
            mRefShowType = comment.mRefShowType;
            mAdItem = comment.mAdItem;
            mSlidePosition = comment.mSlidePosition;
            mDocThumbnail = comment.mDocThumbnail;
            mPageRef = comment.mPageRef;
            mShareUrl = comment.mShareUrl;
            mSendPage = comment.mSendPage;
        }

        public Builder sendPage(boolean isSendPage) {
            this.mSendPage = isSendPage;
            return this;
        }

        public Builder staID(String staID) {
            mStaID = staID;
            return this;
        }

        public Builder src(String src) {
            mSrc = src;
            return this;
        }

        public Builder isThrends(String isThrends) {
            mIsThrends = isThrends;
            return this;
        }

        public Builder recomToken(String recomToken) {
            mRecomToken = recomToken;
            return this;
        }

        /**
         * Stores into mSimId, read back by getSimId, and not into mRecomToken despite the
         * parameter name.
         */
        public Builder simID(String recomID) {
            mSimId = recomID;
            return this;
        }

        public Builder articleType(String articleType) {
            mArticleType = articleType;
            return this;
        }

        /**
         * Sets mLinkUrl, which getLinkUrl returns.
         */
        public Builder articleUrl(String articleUrl) {
            mLinkUrl = articleUrl;
            return this;
        }

        public Builder title(String title) {
            mTitleStr = title;
            return this;
        }

        public Builder channelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        /**
         * Sets mDocumentID. This value is also what getStaID returns when no staID was given.
         */
        public Builder articleId(String articleId) {
            mDocumentID = articleId;
            return this;
        }

        public Builder commentURL(String commentURL) {
            mCommentUrl = commentURL;
            return this;
        }

        public Builder commentVerify(String commentVerify) {
            mCommentVerify = commentVerify;
            return this;
        }

        /**
         * Sets mFeedsGuid, which getFeedsGuid returns.
         */
        public Builder userGuid(String userGuid) {
            mFeedsGuid = userGuid;
            return this;
        }

        /**
         * Overwrites all three wemedia fields together, so calling it again with nulls clears the
         * earlier values.
         */
        public Builder wemediaInfo(String wemediaId, String wemediaName, String wemediaType) {
            mWemediaId = wemediaId;
            mWemediaName = wemediaName;
            mWemediaType = wemediaType;
            return this;
        }

        /**
         * Sets mExt3, which getExt3 returns.
         */
        public Builder ext(String ext) {
            mExt3 = ext;
            return this;
        }

        public Builder addPageType(String pageType) {
            this.mPageType = pageType;
            return this;
        }

        public Builder addRefType(String refType) {
            this.mRefType = refType;
            return this;
        }

        public Builder addRefShowType(String mRefShowType) {
            this.mRefShowType = mRefShowType;
            return this;
        }

        public Builder addAdItem(ChannelItemBean adItem) {
            this.mAdItem = adItem;
            return this;
        }

        public Builder addPageRef(String pageRef) {
            this.mPageRef = pageRef;
            return this;
        }

        public Builder addShareUrl(String shareUrl) {
            this.mShareUrl = shareUrl;
            return this;
        }

        public Builder addDocThumbnail(String docThumbnail) {
            this.mDocThumbnail = docThumbnail;
            return this;
        }

        public Builder addSlidePosiition(int slidePosition) {
            this.mSlidePosition = slidePosition;
            return this;
        }

        /**
         * Each call builds a new bean from the builder's current values.
         */
        public CommentParamBean build() {
            return new CommentParamBean(this);
        }
    }


}
