/*
 * Copies a CollapsibleTextView's expand state back into the comment item it shows, on both
 * collapse and expand. A rebound row can then pass that stored state back to the view.
 */
package unnamed;

import com.tortemex.news2.bean.UserCommentMsgBeanItem;
import com.tortemex.news2.widget.CollapsibleTextView;

/**
* <b>功能描述</b>  收缩状态监听 <br>
*/
public final class ExpandStateListener implements CollapsibleTextView.ExpandListener {
    final UserCommentMsgBeanItem item;

    ExpandStateListener(UserCommentMsgBeanItem item) {
        this.item = item;
    }

    @Override
    public void onCollapse(CollapsibleTextView view) {
        item.setExpandState(view.getExpandState());

    }

    @Override
    public void onExpand(CollapsibleTextView view) {
        item.setExpandState(view.getExpandState());
    }
}
