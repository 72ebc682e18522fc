package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.bean.AddFriendsItem;

/**
 * 添加好友列表的adapter：提示行与用户行，行的布局与填充由 ChannelItemBinder 按类型给出。
 */
public class AddFriendsAdapter extends BaseListAdapter<AddFriendsItem> {

    /** The screen's answers to taps on a user row's buttons. */
    public interface AddFriendsActionListener {
        /** The follow button of a row. */
        void onAddClicked(int position, AddFriendsItem item, ImageView button);

        /** The head image of a row. */
        void onSecondaryClicked(int position, AddFriendsItem item, ImageView imageView);
    }

    private AddFriendsActionListener actionListener;

    public AddFriendsAdapter(Context context) {
        super(context);
    }

    public void setActionListener(AddFriendsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public AddFriendsActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public int getViewTypeCount() {
        return AddFriendsItem.ADD_FRIENDS_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getAdapterItemType();
    }

    @Override
    protected int getItemLayout(int position) {
        return ChannelItemBinder.getBinder(getItemViewType(position)).getViewType();
    }

    @Override
    protected void bindView(int position, View view) {
        ChannelItemBinder.getBinder(getItemViewType(position)).bind(context2, view, this, position, getItem(position));
    }
}
