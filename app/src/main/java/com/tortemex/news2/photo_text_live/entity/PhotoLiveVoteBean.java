/*
 * Holds a vote attached to a photo-and-text live post: its id, title, total text, options and the
 * option index picked in the UI. isValid both checks and edits the vote, because it deletes bad
 * options from the list in place. Calling it before convertBean therefore limits which options are
 * copied. convertBean copies the vote into the shared VoteBean/VoteItem types, giving one VoteItem
 * per option.
 */
package com.tortemex.news2.photo_text_live.entity;

import android.text.TextUtils;

import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.NumberFormatUtil;

public class PhotoLiveVoteBean implements Serializable {

    private static final long serialVersionUID = 3334307815986201830L;

    private String vote_id;
    private String title;
    private String total;

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    private List<PhotoLiveVoteItem> options;

    /**
     * Starts at -1, which is outside any option index; convertBean passes it to VoteBean
     * unchanged.
     */
    private int selectPosition = -1;

    public String getVote_id() {
        return vote_id;
    }

    public void setVote_id(String vote_id) {
        this.vote_id = vote_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<PhotoLiveVoteItem> getOptions() {
        return options;
    }

    public void setOptions(List<PhotoLiveVoteItem> options) {
        this.options = options;
    }

    /**
     * Returns false without touching options when the title is empty or options is null. Otherwise
     * it removes every option with an empty item id, an empty title or a count that
     * NumberFormatUtil.isValid rejects. It returns true only if at least one option is left. For
     * example, with three options where one has an empty item id, that one is removed and the call
     * returns true with two left.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(title) || options == null) {
            return false;
        }
        // Removing through the iterator keeps the loop from failing with
        // ConcurrentModificationException, which a for-each removal would raise.
        Iterator<PhotoLiveVoteItem> iterator = options.iterator();
        while (iterator.hasNext()) {
            PhotoLiveVoteItem item = iterator.next();
            if (TextUtils.isEmpty(item.getItem_id()) || !NumberFormatUtil.isValid(item.getCount()) || TextUtils.isEmpty(item.getTitle())) {
                iterator.remove();
            }
        }
        return options.size() > 0;
    }

    public VoteBean convertBean() {
        VoteBean voteBean = new VoteBean();
        voteBean.setId(vote_id);
        voteBean.setTitle(title);
        // Every converted vote gets type 1, whatever the source data says.
        voteBean.setType(1);
        voteBean.setSelectPosition(selectPosition);
        List<VoteItem> list = new ArrayList<VoteItem>();
        // A null or empty options list still produces an empty, non-null list for VoteBean.
        if (options != null && options.size() > 0) {
            for (PhotoLiveVoteItem item : options) {
                VoteItem voteItem = new VoteItem();
                voteItem.setId(item.getItem_id());
                voteItem.setNum(item.getCount());
                voteItem.setOption(item.getTitle());
                list.add(voteItem);
            }
        }
        voteBean.setList(list);
        return voteBean;
    }
}
