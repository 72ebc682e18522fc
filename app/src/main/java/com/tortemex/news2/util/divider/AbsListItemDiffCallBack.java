/*
 * Compares an old list of saved row snapshots with a new list of channel items for DiffUtil. Two
 * rows count as the same item when their item ids match. Their contents count as unchanged when
 * both divider flags, hide-top-line and hide-bottom-line, match. A null list or a null row never
 * matches, so DiffUtil treats it as removed or inserted.
 */
package com.tortemex.news2.util.divider;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.tortemex.news2.bean.AbsListItemCompareBean;

import java.util.List;

import unnamed.BaseChannelItem2;
public class AbsListItemDiffCallBack extends DiffUtil.Callback {
    private List<AbsListItemCompareBean> oldList;
    private List<BaseChannelItem2> newList;

    public AbsListItemDiffCallBack(List<AbsListItemCompareBean> oldList, List<BaseChannelItem2> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so every row of the other list shows up as inserted or
        // removed.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null) {
            return false;
        }
        final AbsListItemCompareBean oldBean = oldList.get(oldItemPosition);
        final BaseChannelItem2 newBean = newList.get(newItemPosition);

        if (oldBean == null || newBean == null) {
            return false;
        }

        // TextUtils.equals treats two null ids as equal, so two rows that both lack an id match
        // each other.
        return TextUtils.equals(oldBean.getItemId(), newBean.getItemId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null) {
            return false;
        }
        final AbsListItemCompareBean oldBean = oldList.get(oldItemPosition);
        final BaseChannelItem2 newBean = newList.get(newItemPosition);

        if (oldBean == null || newBean == null) {
            return false;
        }
        boolean oldHideTopLine = oldBean.isHideTopLine();
        boolean newHideTopLine = newBean.isHideTopLine();

        boolean oldHideBottomLine = oldBean.isHideBottomLine();
        boolean newHideBottomLine = newBean.isHideBottomLine();

        // Only the divider flags are compared, so DiffUtil reports a row as changed only when one
        // of its lines flips between shown and hidden.
        return oldHideTopLine == newHideTopLine
                && oldHideBottomLine == newHideBottomLine;
    }
}
