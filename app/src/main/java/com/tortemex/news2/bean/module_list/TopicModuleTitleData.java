/*
 * Models a module title row in a topic list: its title text, the module's position, the gap below
 * it and an optional shoulder ad item, under the constant adapter type 97. getLineViewType picks
 * the divider style from modulePosition. Once a view is attached through setItemView, getItemTop
 * reports that view's current top, and 0 before that.
 */
package com.tortemex.news2.bean.module_list;

import android.view.View;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;

/**
 * 栏目标题
 */
public class TopicModuleTitleData extends BaseItemAttribute implements Serializable {

    private static final long serialVersionUID = -3680432718082228700L;
    private String title;

    private int modulePosition;

    /**
     * Set from outside after the row is laid out; it stays null until then, which getItemTop
     * treats as a top of 0.
     */
    private View itemView;
    /**
     * 距离下方item的高度。
     */
    private int bottomSpaceHeight;

    /**
     * 大屏广告
     */
    private ChannelItemBean shoulderAd;

    public TopicModuleTitleData(String title, int modulePosition, int bottomSpaceHeight, ChannelItemBean shoulderAd) {
        this.title = title;
        this.modulePosition = modulePosition;
        this.bottomSpaceHeight = bottomSpaceHeight;
        this.shoulderAd = shoulderAd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getModulePosition() {
        return modulePosition;
    }

    public void setModulePosition(int modulePosition) {
        this.modulePosition = modulePosition;
    }

    public int getBottomSpaceHeight() {
        return bottomSpaceHeight;
    }

    public void setBottomSpaceHeight(int bottomSpaceHeight) {
        this.bottomSpaceHeight = bottomSpaceHeight;
    }

    public ChannelItemBean getShoulderAd() {
        return shoulderAd;
    }

    public void setShoulderAd(ChannelItemBean shoulderAd) {
        this.shoulderAd = shoulderAd;
    }

    public View getItemView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    @Override
    public String getLineViewType() {
        // Position 1 gets "bottom_has_no_line"; any other value, for example 0 or 2, falls through
        // to "top_has_bold".
        if (modulePosition == 1) {
            // 如果是第一个话题资讯，则不显示底线
            return "bottom_has_no_line";
        }
        return "top_has_bold";
    }

    /**
     * Reads View.getTop at call time, so the result is the view's current top edge in pixels
     * relative to its parent.
     */
    public int getItemTop() {
        return itemView == null ? 0 :
                itemView.getTop();
    }

    @Override
    public int getDefaultAdapterType() {
        return 97;
    }
}
