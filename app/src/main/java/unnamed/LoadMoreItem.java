package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * Footer row at the end of a comment list. It tells whether more comments follow; a tap goes to
 * the row's own ClickListener when the page set one, otherwise to the list's click listener, and
 * the page then opens its comment editor.
 */
public class LoadMoreItem extends BaseChannelItem2<LoadMoreData> {

    /**
     * A tap on the footer, when the page handles it on the row itself.
     */
    public interface ClickListener {
        void onClick(View v);
    }

    private final Context context;

    private ClickListener clickListener;

    public LoadMoreItem(LoadMoreData data, Context context) {
        super(data);
        this.context = context;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void renderConvertView(Context context, final View convertView, final int position, String payload) {
        TextView title = (TextView) convertView.getTag();
        if (title == null) {
            title = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(title);
        }
        LoadMoreData data = getData();
        title.setText(this.context.getString(data != null && data.isHasMore() ? R.string.check_more : R.string.no_more_comment));
        convertView.setOnClickListener(v -> dispatchClick(convertView, v, position));
    }

    private void dispatchClick(View convertView, View v, int position) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else if (mConvertViewClickListener != null) {
            mConvertViewClickListener.onConvertViewClick(convertView, v, this, position);
        }
    }

    /**
     * The view type the page gave the footer in its data.
     */
    @Override
    public int getItemViewType() {
        return getData() != null ? getData().getType() : 0;
    }

    @Override
    public int getResource() {
        return R.layout.video_load_more_layout;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
