package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * 个人主页数据集合
 *
 */
public class UserMainInfo extends WeMediaUserInfoBean implements Serializable {

    /**
     * 个人主页、作者信息页面
     *
     */
    private static final long serialVersionUID = 8225941114989297454L;

}
