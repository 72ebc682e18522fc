/*
 * Holds the state of one comment row: the comment bean plus a view type and expanded, selected,
 * top, pinned and checked flags, all of them false until set. CommentItem3 reads the view type and
 * the top flag to decide the divider above the row.
 */
package unnamed;

import com.tortemex.news2.bean.CommentParamBean;

public class CommentParams {
    private CommentParamBean paramBean;
    /**
     * Compared with 14 and 16 in CommentItem3.needPreItemHideBottomLine.
     */
    private int viewType;
    private boolean isExpanded = false;
    private boolean isSelected = false;
    /**
     * Only affects divider hiding when viewType is 14 or 16.
     */
    private boolean isTop;
    private boolean isPinned;
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public CommentParamBean getParamBean() {
        return paramBean;
    }

    public void setParamBean(CommentParamBean paramBean) {
        this.paramBean = paramBean;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
