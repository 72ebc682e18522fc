/*
 * A list of WriterChannelUnit entries used as one page of writer data. The first unit supplies the
 * writer items that getData returns. The second unit supplies the item list checked by
 * isFocusItemNull and the page-count text parsed by getTotalPage. getPageSum returns the totalPage
 * field set through setTotalPage, and getTotalPage neither reads nor writes that field.
 */
package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WriterChannelUnits extends ArrayList<WriterChannelUnit> implements PageEntity, Serializable {
    private static final long serialVersionUID = -1739359135821370833L;

    private int totalPage;

    public int getTotalPage() {
        // Needs at least two units, because get(1) throws IndexOutOfBoundsException otherwise. It
        // parses the second unit's totalPage string, so "3" yields 3, and a null or non-numeric
        // value throws NumberFormatException.
        WriterChannelUnit unitAll = get(1);
        return Integer.parseInt(unitAll.getTotalPage());
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public int getPageSum() {
        return totalPage;
    }

    @Override
    public List<?> getData() {
        // Returns a new empty list when there are no units; otherwise it returns the first unit's
        // items, which may be null.
        return size() > 0 ? get(0).getItems() : new ArrayList<>();
    }

    /**
     * 作者列表是否为空
     */
    public boolean isWriterItemNull() {
        // Returns true when the first unit or its items are null. get(0) needs at least one unit
        // in the list.
        return get(0) == null || get(0).getItems() == null ? true : false;
    }

    /**
     * 是否有关注的数据
     */
    public boolean isFocusItemNull() {
        // Returns true only when the second unit has a non-empty item list whose first entry is
        // non-null, so true means follow data is present.
        return get(1) != null && get(1).getItem() != null && get(1).getItem().size() > 0
                && get(1).getItem().get(0) != null ? true : false;
    }
}
