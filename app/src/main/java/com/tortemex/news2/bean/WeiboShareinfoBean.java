/*
 * Holds a share-info response: a numeric code, a message and a nested WeiboShareinfo with text
 * content and an image list. code starts at -1, so an instance that was never given a code differs
 * from one given 0. getMsg, getContent and getImgs return "" or an empty list in place of null,
 * but getData may still return null.
 */
package com.tortemex.news2.bean;

import java.util.ArrayList;

public class WeiboShareinfoBean{
    private int code = -1;
    private String msg;
    private WeiboShareinfo data;
    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * WeiboShareinfoBean and cannot be created without one.
     */
    public class WeiboShareinfo{
        private String content;
        private ArrayList<String> imgs;
        public String getContent() {
            return content == null ? "" : content;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public ArrayList<String> getImgs() {
            // While imgs is null, each call returns a new empty list, so entries added to that
            // list are not kept here.
            return imgs == null ? new ArrayList<>() : imgs;
        }
        public void setImgs(ArrayList<String> imgs) {
            this.imgs = imgs;
        }

    }

    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public String getMsg() {
        return msg == null ? "" : msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public WeiboShareinfo getData() {
        return data;
    }
    public void setData(WeiboShareinfo data) {
        this.data = data;
    }

}
