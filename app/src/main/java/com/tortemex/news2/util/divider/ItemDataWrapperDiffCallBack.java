/*
 * Drives DiffUtil for lists of ItemData. Rows are matched by their item id string. A matched row
 * counts as unchanged only when its bottom-line style string is equal, so changes to any other
 * field do not trigger a rebind through this callback. A null list is reported as size 0.
 */
package com.tortemex.news2.util.divider;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.tortemex.news2.module_list.data.ItemData;

import java.util.List;

/**
 * 列表元素为ItemData时的差异化刷新，内容对比仅比较底部分割线样式
 */

public class ItemDataWrapperDiffCallBack extends DiffUtil.Callback {
    private List<? extends ItemData> oldList;
    private List<? extends ItemData> newList;

    public ItemDataWrapperDiffCallBack(List<? extends ItemData> oldList, List<? extends ItemData> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil asks for no positions in it.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    /**
     * 这个是返回两个列表中的item是否是同一个item
     * */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ItemData oldItem = oldList.get(oldItemPosition);
        ItemData newItem = newList.get(newItemPosition);
        if (oldItem == null || newItem == null) {
            return false;
        }
        // Ids are compared with TextUtils.equals, so two null ids count as the same item.
        return TextUtils.equals(oldItem.getItemId(), newItem.getItemId());
    }

    /**
     * 这个是用来返回areItemsTheSame返回为true的item的数据对比，返回true的话则不会更新整个item，只会更新有变化的部分，
     * 但如果返回false，onBindViewHolder方法中的payload是null的
     * */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null) {
            return false;
        }
        ItemData oldItem = oldList.get(oldItemPosition);
        ItemData newItem = newList.get(newItemPosition);
        if (oldItem == null || newItem == null) {
            return false;
        }
        // Only the bottom-line style is compared: two items with style "a" but different text
        // return true and are not rebound.
        return TextUtils.equals(oldItem.getBottomLineTheme().getBottomLineStyle() , newItem.getBottomLineTheme().getBottomLineStyle());
    }

}
