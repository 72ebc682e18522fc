/*
 * Picks and caches one binder per view type, then binds list rows through it. getBinder builds a
 * binder on first request and keeps it in a static map shared by all callers. bind stores a holder
 * in the row view's tag once, so recycled views skip createHolder and go straight to bindHolder.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

public abstract class ChannelItemBinder<T extends BaseChannelViewHolder>{

    protected static SparseArray<ChannelItemBinder> binders = new SparseArray<>();

    /**
     * Type 0 gets a TipBinder and every other type an AddFriendsBinder, cached under its own key
     * so later calls with that type return the same instance.
     */
    public static ChannelItemBinder getBinder(int viewType){
        ChannelItemBinder t = binders.get(viewType);
        if (t == null){
            switch (viewType){
                case 0:
                    t = new AddFriendsBinder.TipBinder();
                    break;
                case 1:
                    t = new AddFriendsBinder();
                    break;
                default:
                    t = new AddFriendsBinder();
                    break;
            }
            binders.append(viewType, t);
        }
        return t;
    }

    public abstract int getViewType();

    protected abstract T createHolder(View convertView);

    protected abstract void bindHolder(Context context, View convertView, AddFriendsAdapter adapter, T holder, int position, Object data);

    public void bind(Context context, View convertView, AddFriendsAdapter adapter, int position, Object data){
        T holder = (T) convertView.getTag();
        if (holder == null){
            holder = createHolder(convertView);
            convertView.setTag(holder);
        }
        bindHolder(context, convertView, adapter, holder, position, data);
    }
}
