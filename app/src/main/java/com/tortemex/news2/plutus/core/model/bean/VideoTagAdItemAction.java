/*
 * Serializable description of what one video tag ad item does: its action type, landing page URL,
 * internal jump code, impression and non-blocking click monitoring URL lists, and the links sent
 * when page monitoring starts and ends. Every field starts as an empty string or an empty list, so
 * readers get non-null values unless a setter or deserializer writes null.
 */
package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoTagAdItemAction implements Serializable {

    private String type = "";   //string: action类型
    private String url = "";  //string：落地页URL地址
    private ArrayList<String> show_pvurl = new ArrayList<>();  //arry(string,string,string…)：	曝光监测组
    private ArrayList<String> show_async_click = new ArrayList<>();  //array(string,string,string…)：	非阻塞型点击监测组
    private String pagemonitor_open = "";  //string：页面监测开始链接
    private String pagemonitor_close = "";  //string：页面监测结束链接
    private String dpl_url = "";  //string：内部跳转代码

    public String getType() {
        return type;
    }

    /**
     * Setters take values as given, null included, and replace the non-null defaults.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The getters return the stored lists themselves, so adding to them changes this object.
     */
    public ArrayList<String> getShow_pvurl() {
        return show_pvurl;
    }

    public void setShow_pvurl(ArrayList<String> show_pvurl) {
        this.show_pvurl = show_pvurl;
    }

    public ArrayList<String> getShow_async_click() {
        return show_async_click;
    }

    public void setShow_async_click(ArrayList<String> show_async_click) {
        this.show_async_click = show_async_click;
    }

    public String getPagemonitor_open() {
        return pagemonitor_open;
    }

    public void setPagemonitor_open(String pagemonitor_open) {
        this.pagemonitor_open = pagemonitor_open;
    }

    public String getPagemonitor_close() {
        return pagemonitor_close;
    }

    public void setPagemonitor_close(String pagemonitor_close) {
        this.pagemonitor_close = pagemonitor_close;
    }

    public String getDpl_url() {
        return dpl_url;
    }

    public void setDpl_url(String dpl_url) {
        this.dpl_url = dpl_url;
    }
}
