/*
 * Wraps one list row. A payload of type T supplies the row's adapter type and line view type, and
 * the row also holds module header and footer data and flags. The adapter stamps an item id on
 * each row and diffs rows by that id. A bottom divider theme is kept too, and a thin one is used
 * when none is set. A type set on the wrapper itself overrides the payload's type, because
 * BaseItemAttribute only falls back to getDefaultAdapterType when adapterType is 0.
 */
package com.tortemex.news2.module_list.data;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.module_list.FooterBean;
import com.tortemex.news2.bean.module_list.HeaderBean;
import com.tortemex.news2.module_list.ItemLineTheme;

import java.io.Serializable;
import java.util.List;

public class ItemData<T extends BaseItemAttribute> extends BaseItemAttribute implements Serializable {

    private static final long serialVersionUID = -3566360241946428779L;

    private long moduleId;
    private String itemId;
    private boolean isModuleHeader;
    private boolean isModuleFooter;

    private HeaderBean header;
    private List<FooterBean> footers;
    protected T data;
    // Theme of the bottom divider line
    protected ItemLineTheme bottomLineTheme = null;

    /**
     * Starts as true, so a row counts unless it is switched off explicitly.
     */
    private boolean isCountInStaticRNum = true;

    private String statisticPosition;

    public ItemData() {
    }

    public ItemData(T data) {
        this.data = data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isModuleHeader() {
        return isModuleHeader;
    }

    public void setIsModuleHeader(boolean moduleHeader) {
        isModuleHeader = moduleHeader;
    }

    public boolean isModuleFooter() {
        return isModuleFooter;
    }

    public void setIsModuleFooter(boolean moduleFooter) {
        isModuleFooter = moduleFooter;
    }

    public HeaderBean getItemHeaderData() {
        return header;
    }

    public void setItemHeaderData(HeaderBean header) {
        this.header = header;
    }

    public List<FooterBean> getItemFooters() {
        return footers;
    }

    public void setItemFooters(List<FooterBean> footers) {
        this.footers = footers;
    }

    public boolean isCountInStaticRNum() {
        return isCountInStaticRNum;
    }

    public void setCountInStaticRNum(boolean isCountInStaticRNum) {
        this.isCountInStaticRNum = isCountInStaticRNum;
    }

    public String getStatisticPosition() {
        return statisticPosition;
    }

    public void setStatisticPosition(String statisticPosition) {
        this.statisticPosition = statisticPosition;
    }

    @Override
    public String getLineViewType() {
        if (data != null) {
            return data.getLineViewType();
        }
        return null;
    }

    @Override
    protected int getDefaultAdapterType() {
        if (data != null) {
            return data.getItemAdapterType();
        }
        return 0;
    }

    @NonNull
    public ItemLineTheme getBottomLineTheme() {
        return bottomLineTheme == null ? new ItemLineTheme(ItemLineTheme.LINE_STYLE_THIN) : bottomLineTheme;
    }

    public void setBottomLineTheme(ItemLineTheme bottomLineTheme) {
        this.bottomLineTheme = bottomLineTheme;
    }
}
