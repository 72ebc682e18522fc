/*
 * Models a topic page response as a meta header plus a body. The body carries the topic's text
 * fields, share and mini-program data, read and join counts, vote data, related documents and a
 * comment entry block. The body's link starts as an empty Extension, and getLink rebuilds one if
 * it has been set to null, so getLink never returns null. Every other reference field is null
 * until set. The outer class, the body and NnumBean are all Serializable with fixed version ids,
 * so Meta, the vote, comment and related-document types must serialize too for the tree to be
 * written.
 */
package com.tortemex.news2.bean.talktheme;

import com.tortemex.news2.bean.Meta;
import com.tortemex.news2.bean.TalkThemeCommentBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * 话题页接口
 */
public class TalkThemePageBean implements Serializable{

    /**
     * A fixed id keeps earlier serialized pages readable; changing it breaks deserialization of
     * them.
     */
    private static final long serialVersionUID = 3098178772184193188L;

    private Meta meta;

    /**
     * Null until setBody is called, so callers of getBody must handle a missing body.
     */
    private TakThemeBodyBean body;

    /**
     * 头部信息
     * @return
     */
    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }


    /**
     * 话题页数据实体
     * @return
     */
    public TakThemeBodyBean getBody() {
        return body;
    }

    public void setBody(TakThemeBodyBean body) {
        this.body = body;
    }

    /**
     * Getters and setters here are plain field access, except getLink, which repairs a null link
     * before returning it.
     */
    public static class TakThemeBodyBean implements Serializable{

        /**
         * id 话题id
         */
        private String id;

        /**
         * title 话题标题
         */
        private String title;

        /**
         * summary 话题摘要
         */
        private String summary;

        /***
         * link 跳转数据
         */
        private Extension link = new Extension();

        /**
         * updateTime 更新时间
         */
        private String updateTime;

        /**
         * miniProgramStatus 小程序状态
         */
        private String miniProgramStatus;

        /**
         * topBanner  图片
         */
        private String topBanner;

        /**
         * miniProgramPath  path地址
         */
        private String miniProgramPath;

        /**
         * miniProgramThumbnail  缩略图地址
         */
        private String miniProgramThumbnail;

        /**
         * Read and join counters for the topic, null when the response omits them.
         */
        private NnumBean nnum;

        /**
         * Vote data for the topic, null unless set.
         */
        private TalkThemeVoteBean vote;

        /**
         * Related documents reuse DeepReedBean, so a title, a link and a list of channel items
         * come back as one object.
         */
        private DeepReedBean relateDocs;

        /**
         * shareurl  分享链接
         */
        private String shareurl;

        /**
         * thumbnail  图片地址
         */
        private String thumbnail;

        /**
         * Comment entry block of the topic, typed as TalkThemeCommentBean and null unless set.
         */
        private TalkThemeCommentBean themeEntryBlock;

        private String intro;

        /**
         * commentsUrl  最新评论列表地址
         */
        private String commentsUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getMiniProgramStatus() {
            return miniProgramStatus;
        }

        public void setMiniProgramStatus(String miniProgramStatus) {
            this.miniProgramStatus = miniProgramStatus;
        }

        public String getTopBanner() {
            return topBanner;
        }

        public void setTopBanner(String topBanner) {
            this.topBanner = topBanner;
        }

        public String getMiniProgramPath() {
            return miniProgramPath;
        }

        public void setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
        }

        public String getMiniProgramThumbnail() {
            return miniProgramThumbnail;
        }

        public void setMiniProgramThumbnail(String miniProgramThumbnail) {
            this.miniProgramThumbnail = miniProgramThumbnail;
        }

        public NnumBean getNnum() {
            return nnum;
        }

        public void setNnum(NnumBean nnum) {
            this.nnum = nnum;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public TalkThemeVoteBean getVote() {
            return vote;
        }

        public void setVote(TalkThemeVoteBean vote) {
            this.vote = vote;
        }

        public DeepReedBean getRelateDocs() {
            return relateDocs;
        }

        public void setRelateDocs(DeepReedBean relateDocs) {
            this.relateDocs = relateDocs;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public TalkThemeCommentBean getThemeEntryBlock() {
            return themeEntryBlock;
        }

        public void setThemeEntryBlock(TalkThemeCommentBean themeEntryBlock) {
            this.themeEntryBlock = themeEntryBlock;
        }

        /**
         * If a caller stored null through setLink, this creates an empty Extension, keeps it and
         * returns it, so later calls return that same instance. For example, setLink(null)
         * followed by two getLink calls yields one new Extension twice.
         */
        public Extension getLink() {
            if(link==null){
                link = new Extension();
            }
            return link;
        }

        /**
         * Accepts null; a null link is only replaced on the next getLink call, so reading the
         * field directly can still see null.
         */
        public void setLink(Extension link) {
            this.link = link;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getCommentsUrl() {
            return commentsUrl;
        }

        public void setCommentsUrl(String commentsUrl) {
            this.commentsUrl = commentsUrl;
        }

        /**
         * A fixed id for the body keeps its serialized form stable.
         */
        private static final long serialVersionUID = 4411287010391164331L;

        /**
         * Keeps the two counters as the strings received. Parse them before doing arithmetic, and
         * expect null when a value is absent.
         */
        public static class NnumBean implements Serializable{

            //两个属性信息
            private String read;
            private String join;



            public String getRead() {
                return read;
            }

            public void setRead(String read) {
                this.read = read;
            }

            public String getJoin() {
                return join;
            }

            public void setJoin(String join) {
                this.join = join;
            }

            /**
             * A fixed id keeps the serialized form of the counters stable.
             */
            private static final long serialVersionUID = -3561458774661917263L;
        }
    }
}
