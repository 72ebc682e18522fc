/*
 * A data-less "check more" row with view type 85. Its only binding is a click listener, replaced
 * on each bind, that forwards the row, the clicked view, this item and its position to the
 * inherited listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

public class RelativeCheckMoreItem extends BaseChannelItem2<ChannelItemBean> {

    public RelativeCheckMoreItem() {
        super(null);
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String payload) {
        convertView.setOnClickListener(v -> dispatchClick(convertView, position, v));
    }

    private void dispatchClick(View convertView, int position, View v) {
        // With no listener attached, the click is ignored.
        if (mConvertViewClickListener != null) {
            mConvertViewClickListener.onConvertViewClick(convertView, v, RelativeCheckMoreItem.this, position);
        }
    }

    @Override
    public int getItemViewType() {
        return 85;
    }

    @Override
    public int getResource() {
        return R.layout.item_doc_relative_check_more;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
