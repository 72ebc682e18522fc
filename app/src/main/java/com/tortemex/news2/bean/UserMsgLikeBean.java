/*
 * Wraps one nested data object that carries a page count and a list of entries, each describing a
 * document, a comment and the voters attached to it. PageEntity callers get at those entries
 * through getData, and setData replaces the list inside the same nested object. Both methods fail
 * when the data field is empty, and nothing in this class assigns data, so it must be filled
 * before either is called. All four classes are Serializable and carry @Keep so code shrinking
 * leaves their names and members as they are.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import androidx.annotation.Keep;

/**
 * There is no serialVersionUID here or in the nested classes. Java derives one from the class
 * shape, so adding or removing a member makes previously serialized instances unreadable.
 */
@Keep
public final class UserMsgLikeBean extends BaseBean implements PageEntity, Serializable {

    /**
     * The single holder for the page count and entries. It stays null until set from outside, and
     * both list accessors depend on it being non-null.
     */
    private UserMsgLikeData data;

    /**
     * Returns the very list held in data, not a copy, so changes the caller makes to it show up in
     * this bean. The result is null when data exists but its list was never set.
     */
    @Override
    public List<UserMsgLikeData.ListBean> getData() {
        UserMsgLikeData data = this.data;
        if (data == null) {
            // Throws a NullPointerException right away instead of failing later, when no data
            // object is present.
            Intrinsics.throwNpe();
        }
        return data.getList();
    }

    public final void setData(List<UserMsgLikeData.ListBean> list) {
        // Rejects a null list before touching data. Afterwards data must be present, as in
        // getData, for the list to be stored.
        Intrinsics.checkParameterIsNotNull(list, "list");
        UserMsgLikeData data = this.data;
        if (data == null) {
            Intrinsics.throwNpe();
        }
        data.setList(list);
    }

    /**
     * Returns a fixed 0 in every case. It reads neither pages nor the size of the list.
     */
    @Override
    public int getPageSum() {

        return 0;
    }

    @Keep
    public static final class UserMsgLikeData implements Serializable {
        /**
         * Only its own getter and setter touch this value. Nothing else in this file reads it.
         */
        private int pages;

        public final int getPages() {
            return pages;
        }

        public final void setPages(int pages) {
            this.pages = pages;
        }

        public final List<ListBean> getList() {
            return list;
        }

        public final void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * May be null. The setter stores whatever reference it receives without checking it,
         * unlike the outer setData.
         */
        private List<ListBean> list;

        /**
         * createTime and ctime are separate fields with separate accessors. thumbUp is kept as a
         * string, not a number.
         */
        @Keep
        public static final class ListBean implements Serializable {
            /**
             * Every field in this entry is a plain nullable String with a matching getter and
             * setter. No value is parsed or checked on the way in or out.
             */
            private String guid;

            public final String getGuid() {
                return guid;
            }

            public final void setGuid(String guid) {
                this.guid = guid;
            }

            private String createTime;
            private String ctime;
            private String comment_id;
            private String content;
            private String doc_id;
            private String doc_type;
            private String doc_name;
            private String thumbUp;
            private String default_img;

            public final String getCreateTime() {
                return createTime;
            }

            public final void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public final String getCtime() {
                return ctime;
            }

            public final void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public final String getComment_id() {
                return comment_id;
            }

            public final void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public final String getContent() {
                return content;
            }

            public final void setContent(String content) {
                this.content = content;
            }

            public final String getDoc_id() {
                return doc_id;
            }

            public final void setDoc_id(String doc_id) {
                this.doc_id = doc_id;
            }

            public final String getDoc_type() {
                return doc_type;
            }

            public final void setDoc_type(String doc_type) {
                this.doc_type = doc_type;
            }

            public final String getDoc_name() {
                return doc_name;
            }

            public final void setDoc_name(String doc_name) {
                this.doc_name = doc_name;
            }

            public final String getThumbUp() {
                return thumbUp;
            }

            public final void setThumbUp(String thumbUp) {
                this.thumbUp = thumbUp;
            }

            public final String getDefault_img() {
                return default_img;
            }

            public final void setDefault_img(String default_img) {
                this.default_img = default_img;
            }

            public final List<VotersBean> getVoters() {
                return voters;
            }

            public final void setVoters(List<VotersBean> voters) {
                this.voters = voters;
            }

            /**
             * Holds whatever reference the setter received, null included, and the getter returns
             * that same list object.
             */
            private List<VotersBean> voters;

            /**
             * Each voter entry holds names and images as single strings, not as lists.
             */
            @Keep
            public static final class VotersBean implements Serializable {
                /**
                 * A single string even though the name is plural. The class adds no splitting or
                 * joining.
                 */
                private String voter_names;

                public final String getVoter_names() {
                    return voter_names;
                }

                public final void setVoter_names(String voter_names) {
                    this.voter_names = voter_names;
                }

                /**
                 * Kept separate from voter_names. No pairing between the two strings is enforced
                 * here.
                 */
                private String voter_imgs;

                public final String getVoter_imgs() {
                    return voter_imgs;
                }

                public final void setVoter_imgs(String voter_imgs) {
                    this.voter_imgs = voter_imgs;
                }

            }
        }
    }

}
