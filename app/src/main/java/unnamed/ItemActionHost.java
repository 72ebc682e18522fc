package unnamed;

import android.view.View;

import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * A list that reports what happens to its channel items to the screen that shows it.
 */
public interface ItemActionHost {

    /**
     * The screen's side: a tap on an item, and an action (where = the view id acted on, such as
     * the delete button; type and object describe it, object being the item acted on).
     */
    interface ItemClickCallback extends ChannelRenderHandler.ActionCallback {
        void onItemClick(View view, ChannelItemBean item, int position);

        void onAction(int where, int type, Object object);

        /**
         * The row handlers' action report (ChannelRecyclerAdapter.setItemListener) is the action.
         */
        @Override
        default void actionCallback(int what, int arg1, Object obj) {
            onAction(what, arg1, obj);
        }
    }
}
