/*
 * Describes one image by its URL plus big and dynamic marks, all stored as strings. The getters
 * turn null into an empty string, so comparing a value with IMAGE_LABLE_TRUE needs no null check.
 */
package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/**
 * 图片实体
 */
public class ImageList implements Serializable {

    public final static String IMAGE_LABLE_TRUE = "1";
    private String url;
    private String isBig;
    private String isDynamic;

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsBig() {
        return isBig == null ? "" : isBig;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }
    public String getIsDynamic() {
        return isDynamic == null ? "" : isDynamic;
    }

    public void setIsDynamic(String isDynamic) {
        this.isDynamic = isDynamic;
    }



}
