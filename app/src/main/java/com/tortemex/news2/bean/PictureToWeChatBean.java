/*
 * Describes a share image: a base picture of given pixel size, and a list of watermarks of type
 * text, qrcode or image, each placed by top and left pixel offsets. It also carries the share
 * type, a save flag and goldId. Fields are public and read directly, with no accessors. The two
 * static methods return hard-coded JSON strings whose keys match these field names, so they can be
 * parsed into this bean.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

public class PictureToWeChatBean implements Serializable {
    private static final long serialVersionUID = 8560118701466338323L;
    public String imgUrl; //底图地址
    public int imgWidth;  //底图宽度，单位px
    public int imgHeight; //底图高度，单位Px
    public String text;     //可选,分享到得长文中的文字
    public int shareType; //分享方式
    /**
     * Held as a String rather than a boolean, so whoever reads it must compare the text itself.
     */
    public String directSend;  //是否直接保存图片到相册，不弹窗
    public String goldId;         //goldid

    public List<WaterMark> watermark; //水印列表

    /**
     * Inner, non-static class: every WaterMark holds a reference to an enclosing
     * PictureToWeChatBean and can only be constructed through one.
     */
    public class WaterMark implements Serializable {
        private static final long serialVersionUID = 3600930898237231171L;
        public String type; //水印类型，text、qrcode、image
        public String title; //水印内容，type为text时，此字段生效
        public String fontColor; //type为text时，文字颜色，类似#000000
        /**
         * A float, unlike the int offsets, so fractional font sizes survive parsing.
         */
        public float fontSize;     //type为text时，文字大小
        //水印上边距离图片上边的距离，单位px
        public int top;
        //水印左边距离图片左边的距离，单位px
        public int left;
        //type为image时，此字段生效，img是水印图片地址
        public String img;
        //type为qrcode时，此字段生效，二维码的尺寸
        public int qrCodeSize;
        //类型为二维码时，此项为二维码内容
        public String url;
    }


    /**
     * Sample on a 750x1334 base. The qrcode mark at left 250, top 800, size 250 covers x 250–500
     * and y 800–1050, inside the base picture. The embedded newlines and indentation are
     * whitespace between JSON tokens and do not affect parsing.
     */
    static public String createTestData1() {
        return "{\"imgUrl\":\"https://img.example/wallet/images/bg_sincome.png\",\n" +
                "    \"imgWidth\":750,\n" +
                "    \"imgHeight\":1334,\"shareType\":2,\n" +
                "    \"watermark\":[{\"type\":\"text\",\"title\":\"99.88\",\"fontColor\":\"#b92320\",\"fontSize\":78,\"top\":480,\"left\":258},\n" +
                "                 {\"type\":\"text\",\"title\":\"\u5143\",\"fontColor\":\"#b92320\",\"fontSize\":48,\"top\":510,\"left\":502},\n" +
                "                 {\"type\":\"text\",\"title\":\"\u88AB\u8D85\u5927\u65B9\u7684\u5FEB\u5934\u6761\u664B\u5347\u4E3A\",\"fontColor\":\"#304d12\",\"fontSize\":30,\"top\":625,\"left\":210},\n" +
                "                 {\"type\":\"text\",\"title\":\"\u300C\u8FD0\u949E\u5927\u961F\u961F\u957F\u300D\",\"fontColor\":\"#304d12\",\"fontSize\":40,\"top\":678,\"left\":215},\n" +
                "                 {\"type\":\"text\",\"title\":\"\u7279\u53D1\u6B64\u72B6 \u4EE5\u8D44\u9F13\u52B1\",\"fontColor\":\"#b92320\",\"fontSize\":28,\"top\":740,\"left\":256},\n" +
                "                 {\"type\":\"qrcode\",\"url\":\"https://share.example/employee2?guid=undefined&sf_from=ktt\",\"qrCodeSize\":250,\"top\":800,\"left\":250},\n" +
                "                 {\"type\":\"text\",\"title\":\"[\u957F\u6309\u8BC6\u522B \u98861-200\u5143\u73B0\u91D1]\",\"fontColor\":\"#304d12\",\"fontSize\":24,\"top\":1080,\"left\":231}]}";
    }


    /**
     * Single-line sample on a 750x750 base with one mark of each type. The qrcode at left 273, top
     * 516, size 198 ends at x 471 and y 714, so it stays inside the base.
     */
    static public String createTestData2() {
        return "{\"imgUrl\":\"https://img.example/redbag/images/v8/qr_8.png\",\"imgWidth\":750,\"imgHeight\":750,\"shareType\":2,\"watermark\":[{\"type\":\"text\",\"title\":\"示例应用\",\"fontColor\":\"#000000\",\"fontSize\":30,\"top\":720,\"left\":700},{\"type\":\"qrcode\",\"url\":\"https://www.baidu.com/\",\"qrCodeSize\":198,\"top\":516,\"left\":273},{\"type\":\"image\",\"img\":\"https://img.example/news/uc/2017/09/03/gold_j1.png\",\"top\":0,\"left\":100,\"width\":124,\"height\":124}]}";
    }
}
