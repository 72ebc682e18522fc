package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * A list row that cannot be selected, showing the route button layout; a click anywhere on the row
 * goes to the item's convert-view click listener together with this item and its position.
 */
public class RouteButtonItem extends BaseChannelItem2<String> {
    public RouteButtonItem(String data) {
        super(data);
    }

    @Override
    public int getItemViewType() {
        return 97;
    }

    @Override
    public int getResource() {
        return R.layout.push_doc_route_button_item;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {

        RouteButtonViewHolder holder = (RouteButtonViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new RouteButtonViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        }


        // A new listener is set on every render, replacing the one from a recycled view, so clicks
        // report the current item and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // With no listener registered, a click does nothing beyond the instrumentation
                // calls.
                if (mConvertViewClickListener != null) {
                    mConvertViewClickListener.onConvertViewClick(convertView, view, RouteButtonItem.this, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }

    class RouteButtonViewHolder {
        View content;

        public void bindView(View view) {
            content = view.findViewById(R.id.content);
        }
    }
}
