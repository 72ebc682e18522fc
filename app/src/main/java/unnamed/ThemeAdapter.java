package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ThemeDataListItem;

import java.util.List;

/**
 * The posts of a topic channel (ThemeChannelFragment): one row a ThemeDataListItem, showing its
 * title. The list is the fragment's own (setData); each loaded page is appended to it.
 */
public class ThemeAdapter extends BaseListAdapter<ThemeDataListItem> {

    /**
     * style and channel are the list's row style and the topic, which the title rows do not need.
     */
    public ThemeAdapter(Context context, int style, Channel channel) {
        super(context);
    }

    public void setData(List<ThemeDataListItem> data) {
        setItems(data);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is a single title line, built here as no layout describes it.
        if (!(convertView instanceof TextView)) {
            TextView row = new TextView(context);
            int padding = DensityUtil.dpToPx(context, 15);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView = row;
        }
        bindView(position, convertView);
        return convertView;
    }

    @Override
    protected int getItemLayout(int position) {
        return 0;
    }

    @Override
    protected void bindView(int position, View view) {
        ThemeDataListItem item = getItem(position);
        ((TextView) view).setText(item == null ? "" : item.getTitle());
    }
}
