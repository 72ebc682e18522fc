/*
 * Works out, for DiffUtil, how two lists of channel rows differ. When both rows are ads, their ad
 * ids decide whether they are the same item. Any other pair is matched by document id. Contents
 * count as unchanged while the hide-top-line flag and the bottom-line style string both match, so
 * the diff only reports changes to divider appearance. Null lists report size 0, and null rows
 * never match.
 */
package com.tortemex.news2.util.divider;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.List;

public class ChannelItemDiffCallBack extends DiffUtil.Callback {
    private List<ChannelItemBean> oldList;
    private List<ChannelItemBean> newList;

    public ChannelItemDiffCallBack(List<ChannelItemBean> oldList, List<ChannelItemBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A null list reports size 0, so DiffUtil asks about no positions in it.
        final ChannelItemBean oldBean = oldList.get(oldItemPosition);
        final ChannelItemBean newBean = newList.get(newItemPosition);

        if (oldBean == null || newBean == null) {
            return false;
        }


        String oldType = oldBean.getType();
        String newType = newBean.getType();
        // Both rows must carry the advert type abbreviation. If the old row is an ad and the new
        // one an article, the else branch compares their document ids instead.
        if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(oldType)
                && StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(newType)) {
            String oldAdId = oldBean.getAdId();
            String newAdId = newBean.getAdId();
            String oldAdId2 = oldBean.getAdId();
            String newAdId2 = newBean.getAdId();
            // Two ad rows whose ad ids are both null count as the same item.
            return TextUtils.equals(oldAdId, newAdId) && TextUtils.equals(oldAdId2, newAdId2);
        } else {
            // Document ids are compared the same way, so null matches null.
            return TextUtils.equals(oldBean.getDocumentId(), newBean.getDocumentId());
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null) {
            return false;
        }
        final ChannelItemBean oldBean = oldList.get(oldItemPosition);
        final ChannelItemBean newBean = newList.get(newItemPosition);

        if (oldBean == null || newBean == null) {
            return false;
        }
        boolean oldHideTopLine = oldBean.isHideTopLine();
        boolean newHideTopLine = newBean.isHideTopLine();

        String oldBottomLineStyle = oldBean.getBottomLineStyle();
        String newBottomLineStyle = newBean.getBottomLineStyle();

        // The style is compared as text rather than as a flag: "a" against "a" is equal, and null
        // against null is also equal.
        return oldHideTopLine == newHideTopLine
                && TextUtils.equals(oldBottomLineStyle, newBottomLineStyle);
    }
}
