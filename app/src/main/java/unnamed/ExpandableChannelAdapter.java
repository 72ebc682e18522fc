package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Channel items grouped under string keys (SplendidRecommendActivity): each key is a group
 * header, its items are the children, drawn as the channel list rows of their adapter type. The
 * adapter reads the caller's map, so a refill of the map followed by notifyDataSetChanged shows
 * the new groups.
 */
public class ExpandableChannelAdapter extends BaseExpandableListAdapter {

    private Context context;
    private HashMap<String, ArrayList<ChannelItemBean>> groups;
    private final ArrayList<String> keys = new ArrayList<String>();
    private final Channel channel = new Channel();

    public ExpandableChannelAdapter(Context context, HashMap<String, ArrayList<ChannelItemBean>> groups) {
        this.context = context;
        this.groups = groups;
        readKeys();
    }

    private void readKeys() {
        keys.clear();
        if (groups != null) {
            keys.addAll(groups.keySet());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        readKeys();
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return keys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ChannelItemBean> items = getGroup(groupPosition);
        return items == null ? 0 : items.size();
    }

    @Override
    public ArrayList<ChannelItemBean> getGroup(int groupPosition) {
        return groups == null ? null : groups.get(keys.get(groupPosition));
    }

    @Override
    public ChannelItemBean getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    public ChannelItemBean getChannelItem(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The group header: the group's key as its title.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DensityUtil.dpToPx(context, 12);
        title.setPadding(padding, padding, padding, padding / 2);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(keys.get(groupPosition));
        return title;
    }

    @Override
    public int getChildTypeCount() {
        // The adapter types 0 to 31 of the channel row handlers, as ChannelNewAdapter.
        return 32;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getAdapterType();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChannelItemBean item = getChild(groupPosition, childPosition);
        int type = item.getAdapterType();
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(BaseChannelRenderHandler.getHandler(type).getLayoutResource(), parent, false);
        }
        BaseChannelRenderHandler.createHandler(type, null, null).bindView(context, view, childPosition, item, channel);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Drops the page and its map; the adapter shows nothing afterwards.
     */
    public void release() {
        keys.clear();
        groups = null;
        context = null;
    }
}
