// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: one item (icon, label, click) of the chat screen's
// reply bar.
package com.alibaba.mobileim.aop.model;

import android.view.View;

public class ReplyBarItem {

    private int itemId;
    private int itemImageRes;
    private String itemLabel;
    private boolean needHide;
    private View.OnClickListener onClickListener;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemImageRes(int itemImageRes) {
        this.itemImageRes = itemImageRes;
    }

    public void setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
    }

    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
    }

    public void setOnClicklistener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
