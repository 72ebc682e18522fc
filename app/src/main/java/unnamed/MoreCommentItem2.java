/*
 * Draws a fixed "more comments" row: text from a string resource, a bottom divider styled by two
 * flags, and a click forwarded to the inherited listener. It carries no data, since it passes null
 * to super, and its constructor is protected.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class MoreCommentItem2 extends BaseChannelItem2<String> {

    private boolean boldTitle;

    protected MoreCommentItem2() {
        super(null);
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String payload) {
        MoreCommentViewHolder holder = (MoreCommentViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MoreCommentViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        holder.commentNum.setText(context.getString(R.string.doc_more_comment));

        // The divider style is "none" when boldTitle is set or the base class hides the bottom
        // line, else "bold"; e.g. boldTitle false with the bottom line shown gives "bold".
        String style = boldTitle || isHideBottomLine() ? "none" : "bold";
        ChannelItemRenderUtil.applyDividerStyle(context, style, holder.bottomDivider);

        // The listener is replaced on each bind and captures the current position.
        convertView.setOnClickListener(v -> dispatchClick(convertView, position, v));
    }

    private void dispatchClick(View convertView, int position, View v) {
        if (mConvertViewClickListener != null) {
            mConvertViewClickListener.onConvertViewClick(convertView, v, MoreCommentItem2.this, position);
        }
    }

    @Override
    public int getItemViewType() {
        return 87;
    }

    @Override
    public int getResource() {
        return R.layout.doc_more_comment_item;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    static class MoreCommentViewHolder {
        TextView commentNum;
        View bottomDivider;

        private MoreCommentViewHolder() {}

        public void bindViews(View itemView) {
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
            bottomDivider = itemView.findViewById(R.id.bottom_divider_line);
        }
    }
}
