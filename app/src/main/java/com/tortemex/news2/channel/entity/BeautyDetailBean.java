/*
 * Wraps one gallery detail response; getBeautyBean returns its body item, or null when absent.
 */
package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/**
 * Function: 美女频道图集详情数据bean
 */
public class BeautyDetailBean implements Serializable {
    private BeautyItemBean body;

    public BeautyItemBean getBeautyBean() {
        return body;
    }
}
