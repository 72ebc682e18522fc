/*
 * A non-clickable list row that shows a local place name and its today-trend count. getView
 * recycles a tagged holder or inflates the data's layout, then fills both text views. The click
 * handler does nothing but the NBS enter and exit calls.
 */
package com.tortemex.news2.channel.entity.local;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.AbsListItem;
import com.tortemex.news2.channel.entity.LocalDataInterface;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LocalItem extends AbsListItem<LocalDataInterface> {

    public LocalItem(LocalDataInterface pData) {
        super(pData);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean isEnabled() {
        // Reports the row as disabled, the opposite of BaiduResultItem.
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuse depends on the tag being this ViewHolder; any other view is replaced by a freshly
        // inflated layout.
        if (view != null && view.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getData().getResId(), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.local_name);
            viewHolder.subTitle = (TextView) view.findViewById(R.id.todaytrend_num);
            view.setTag(viewHolder);
        }

        viewHolder.title.setText(getData().getTitle());
        // The trend value is turned into a String by concatenating it with "", so the format
        // resource's placeholder must accept a string; a numeric-only placeholder such as %d would
        // throw.
        viewHolder.subTitle.setText(String.format(parent.getResources().getString(R.string.location_today_trend_format), "" + getData().getTodayTrend()));

        return view;
    }

    @Override
    public int getItemViewType() {
        // The view type comes from the data, so the adapter can tell apart rows whose layouts
        // differ.
        return getData().getItemType();
    }

    class ViewHolder {
        TextView title;
        TextView subTitle;
    }
}
