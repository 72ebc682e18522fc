/*
 * Wraps a paged response listing the voters on a comment: a code and a message, plus a DataBean
 * with a user name, face url, comment text, create time, like total, page count and voter list. As
 * a PageEntity it reports the page count through getPageSum and the page's items through getData.
 * Both are read from the nested DataBean, so the voters list is what a PageEntity user sees as the
 * page content.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

import unnamed.AdapterItem;
public class PraiseBean implements PageEntity {

    private static final long serialVersionUID = -1090461867272657338L;

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int getPageSum() {
        // Falls back to one page when data is absent. When data is present, its total_page is
        // returned as is, so a missing total_page gives 0. Example: null data gives 1, and data
        // with total_page 3 gives 3.
        return data != null ? data.getTotal_page() : 1;
    }

    @Override
    public List<DataBean.VotersBean> getData() {
        // Returns the stored voters list itself, or null when data is absent; callers must handle
        // null as well as an empty list.
        if(null != data){
            return data.getVoters();
        } else {
            return null ;
        }
    }

    public DataBean getDataBean(){
        // The ternary yields data in both branches, so this acts as a plain getter that may return
        // null.
        return null != data?data:null;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 8704746935725543888L;

        /**
         * These fields describe the comment entry itself and sit beside the voter list and page
         * count in the same object.
         */
        private String uname;
        private String faceurl;
        private String comment_contents;
        private String create_time;
        private int total_likes;
        /**
         * One page of voters, read through PraiseBean.getData.
         */
        private List<VotersBean> voters;
        private int total_page;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getFaceurl() {
            return faceurl;
        }

        public void setFaceurl(String faceurl) {
            this.faceurl = faceurl;
        }

        public String getComment_contents() {
            return comment_contents;
        }

        public void setComment_contents(String comment_contents) {
            this.comment_contents = comment_contents;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getTotal_likes() {
            return total_likes;
        }

        public void setTotal_likes(int total_likes) {
            this.total_likes = total_likes;
        }

        public List<VotersBean> getVoters() {
            return voters;
        }

        public void setVoters(List<VotersBean> voters) {
            this.voters = voters;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        /**
         * A single voter with name, image, medal and guid strings, all passed through unchanged.
         */
        public static class VotersBean implements AdapterItem, Serializable {

            private static final long serialVersionUID = -3575678414725023934L;

            private String voter_names;
            private String voter_imgs;
            private String voter_medal;
            private String voter_guid;

            public String getVoter_names() {
                return voter_names;
            }

            public void setVoter_names(String voter_names) {
                this.voter_names = voter_names;
            }

            public String getVoter_imgs() {
                return voter_imgs;
            }

            public void setVoter_imgs(String voter_imgs) {
                this.voter_imgs = voter_imgs;
            }

            public String getVoter_medal() {
                return voter_medal;
            }

            public void setVoter_medal(String voter_medal) {
                this.voter_medal = voter_medal;
            }

            public String getVoter_guid() {
                return voter_guid;
            }

            public void setVoter_guid(String voter_guid) {
                this.voter_guid = voter_guid;
            }

            @Override
            public int getAdapterType() {
                return 0;
            }
        }
    }

}
