/*
 * Groups one module of list data: a header, a single ChannelItemBean as its content and a list of
 * footer link entries, with plain getters and setters, and is Serializable so the whole group can
 * be stored or passed together.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 模块化数据
 */

public class ModuleChannelItemBean implements Serializable {

    private static final long serialVersionUID = 9161040776959076238L;

    /**
     * 模块标题
     */
    private HeaderBean header;

    /**
     * 数据
     */
    private ChannelItemBean content;
    /**
     * 模块底部链接数据
     */
    private List<FooterBean> footer;

    public HeaderBean getHeader() {
        return header;
    }

    public ChannelItemBean getContent() {
        return content;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public void setContent(ChannelItemBean content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this bean; it is null
     * until setFooter is called.
     */
    public List<FooterBean> getFooter() {
        return footer;
    }

    public void setFooter(List<FooterBean> footer) {
        this.footer = footer;
    }
}
