/*
 * Shows a single "view all" text row whose data is the label. Tapping it forwards to the list's
 * item click listener, and an empty label hides the text. The divider below is drawn bold unless
 * the item is flagged to hide its bottom line.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ViewAllItem extends BaseChannelItem2<String> {
    public ViewAllItem(String data) {
        super(data);
    }

    @Override
    public void renderConvertView(Context context, View convertView, final int position, String pageRef) {
        // The holder is cached in the view tag, so a recycled convertView skips findViewById.
        ViewAllViewHolder holder = (ViewAllViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewAllViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        final String item = getData();
        if (!TextUtils.isEmpty(item)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item);
            // A new listener is set on each bind so that the captured position matches this bind.
            // It is only set when the label is non-empty.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The base class's listener may be unset, in which case the tap does nothing.
                    if (mConvertViewClickListener != null) {
                        mConvertViewClickListener.onItemClick(convertView, v, ViewAllItem.this, position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        // Runs in both branches, so a hidden label still gets its divider style.
        ChannelItemRenderUtil.applyDividerStyle(context, isHideBottomLine() ? "none" : "bold", holder.divider);
    }

    class ViewAllViewHolder {
        public View divider;
        public TextView titleView;

        private ViewAllViewHolder() {
        }

        public void bindViews(View convertView) {
            titleView = convertView.findViewById(R.id.tv_more_goodhouse_recommend);
            divider = convertView.findViewById(R.id.view_more_goodhouse_recommend_line);
        }

    }

    @Override
    public int getResource() {
        return R.layout.doc_layout_goodhouse_recommend_view_all_item;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return 102;
    }

}
