/*
 * Wraps one list entry made of a header, a ChannelItemBean content and a list of footers,
 * extending ListItemDataWrapper so it can be treated like any other wrapper. getChannelItemBean
 * returns content instead of the base class field. The adapter type, header and footer flags,
 * module id and rnum flag are mirrored into content so the wrapper and its content agree.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.List;

public class ChannelListItemDataWrapper extends ListItemDataWrapper implements Serializable {

    private static final long serialVersionUID = -6297014657191648464L;

    private HeaderBean header;

    // 本类对应的数据实体，具体含义依据不同位置代表的意义也不同
    private ChannelItemBean content;

    private List<FooterBean> footer;

    @Override
    public ChannelItemBean getChannelItemBean() {
        return content;
    }

    /**
     * A present content's adapter type wins. Otherwise the base rule applies: an explicitly set
     * type is used, or at -1 a default is cached from the base class's own channelItemBean field,
     * which gives 0 when that field is null.
     */
    @Override
    public int getAdapterType() {
        return content == null ? super.getAdapterType() : content.getAdapterType();
    }

    public HeaderBean getHeader() {
        return header;
    }

    public ChannelItemBean getContent() {
        return content;
    }

    public List<FooterBean> getFooters() {
        return footer;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public void setContent(ChannelItemBean content) {
        this.content = content;
    }

    public List<FooterBean> getFooter() {
        return footer;
    }

    public void setFooter(List<FooterBean> footer) {
        this.footer = footer;
    }

    /**
     * Each of these overrides sets the wrapper first and then copies the value into content if it
     * exists; content assigned later through setContent does not receive values set before it.
     */
    @Override
    public void setForbidSendRNum(boolean forbidSendRNum) {
        super.setForbidSendRNum(forbidSendRNum);
        if (content != null) {
            content.setForbidSendRNum(forbidSendRNum);
        }
    }

    @Override
    public void setIsHeader(boolean isHeader) {
        super.setIsHeader(isHeader);
        if (content != null) {
            content.setIsHeader(isHeader);
        }
    }

    @Override
    public void setIsFooter(boolean isFooter) {
        super.setIsFooter(isFooter);
        if (content != null) {
            content.setIsFooter(isFooter);
        }
    }

    @Override
    public void setModuleId(long moduleId) {
        super.setModuleId(moduleId);
        if (content != null) {
            content.setModuleId(moduleId);
        }
    }
}
