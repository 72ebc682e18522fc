/*
 * Keeps one binder per view type in a shared static map and binds rows through it. getBinder
 * creates the binder for a type on first request and returns that same instance afterwards. bind
 * creates a holder only when the row view has no tag yet, stores it there, and passes it to the
 * subclass's bindItem along with any BaseAdapter.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

public abstract class ChannelItemHolderBinder<T extends BaseChannelViewHolder>{

    protected static SparseArray<ChannelItemHolderBinder> binders = new SparseArray<>();

    public static ChannelItemHolderBinder getBinder(int viewType){
        ChannelItemHolderBinder t = binders.get(viewType);
        if (t == null){
            switch (viewType){
                case 100:
                    t = new IfengFollowAdapter();
                    break;
                case 101:
                    t = new IfengFansAdapter();
                    break;
                // Unknown types also get an IfengFollowAdapter, cached under their own key.
                default:
                    t = new IfengFollowAdapter();
                    break;
            }
            binders.append(viewType, t);
        }
        return t;
    }

    public abstract int getViewType();

    protected abstract T createHolder(View convertView);

    protected abstract void bindItem(Context context, View convertView, BaseAdapter listAdapter, T holder, int position, Object data);

    public void bind(Context context, View convertView, BaseAdapter listAdapter, int position, Object data){
        // The unchecked cast relies on the tag having been set by a binder with the same holder
        // type, which holds while each view type maps to one binder.
        T holder = (T) convertView.getTag();
        if (holder == null){
            holder = createHolder(convertView);
            convertView.setTag(holder);
        }
        bindItem(context, convertView, listAdapter, holder, position, data);
    }
}
