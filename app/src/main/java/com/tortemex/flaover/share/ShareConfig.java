/*
 * Constants for sharing: a default title, the Huawei and QQ app ids, and the QQ mini program id,
 * page path and type.
 */
package com.tortemex.flaover.share;

public class ShareConfig {

    public static final String defaultTitle = "晨光分享";

    /**
     * 华为分享
     */
    public static final String HUAWEI_APPID = "YOUR_HUAWEI_APP_ID";

    /**
     * 腾讯分享
     */
    public static final String TENQQ_APPID = "YOUR_QQ_APP_ID";
    /**
     * 腾讯小程序ID
     */
    public static final String TENQQ_MINI_PROGRAM_APPID = "YOUR_QQ_MINI_PROGRAM_APP_ID";
    /**
     * 小程序页面的地址，分享文章
     */
    public static final String TENQQ_MINI_PROGRAM_PATH = "pages/new/new?aid=";
    /**
     * 小程序类型
     */
    public static final String TENQQ_MINI_PROGRAM_TYPE = "3";

}
