package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.CommentMoreBean;

/**
 * Row under a comment's replies that loads more of them. Its data names the comment (id, quoted
 * id, level) whose replies the page fetches when the row is tapped.
 */
public class LoadMoreChildItem extends BaseChannelItem2<CommentMoreBean> {

    public LoadMoreChildItem(CommentMoreBean data) {
        super(data);
    }

    @Override
    public void renderConvertView(Context context, final View convertView, final int position, String payload) {
        TextView title = (TextView) convertView.getTag();
        if (title == null) {
            title = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(title);
        }
        title.setText(R.string.check_more);
        convertView.setOnClickListener(v -> dispatchClick(convertView, v, position));
    }

    private void dispatchClick(View convertView, View v, int position) {
        if (mConvertViewClickListener != null) {
            mConvertViewClickListener.onConvertViewClick(convertView, v, this, position);
        }
    }

    /**
     * A view type of its own, beside the comment row's 77.
     */
    @Override
    public int getItemViewType() {
        return 76;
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
