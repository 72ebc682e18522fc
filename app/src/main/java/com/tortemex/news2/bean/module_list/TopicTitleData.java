/*
 * Represents the header title row of a topic page, built from a NewTopicMeta and a top spacing
 * value, under the constant adapter type 101. It can hold its laid-out view, so getItemTop returns
 * that view's current top, or 0 while none is attached.
 */
package com.tortemex.news2.bean.module_list;

import android.view.View;

import com.tortemex.news2.bean.new_topic.NewTopicMeta;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;

/**
 * 热点头部标题
 */
public class TopicTitleData extends BaseItemAttribute implements Serializable {

    private static final long serialVersionUID = 555268834964746181L;
    private NewTopicMeta newTopicMeta;

    /**
     * 用于判断标题距离顶部距离
     */
    private int topSpace;

    private View itemView;

    public TopicTitleData(NewTopicMeta meta, int topSpace) {
        this.newTopicMeta = meta;
        this.topSpace = topSpace;
    }


    public NewTopicMeta getNewTopicMeta() {
        return newTopicMeta;
    }

    public void setNewTopicMeta(NewTopicMeta newTopicMeta) {
        this.newTopicMeta = newTopicMeta;
    }


    public int getTopSpace() {
        return topSpace;
    }

    public void setTopSpace(int space) {
        this.topSpace = space;
    }


    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Evaluated at call time, so scrolling or relayout changes the result; the value is in pixels
     * relative to the parent view.
     */
    public int getItemTop() {
        return itemView == null ? 0 :
                itemView.getTop();
    }

    @Override
    public int getDefaultAdapterType() {
        return 101;
    }
}
