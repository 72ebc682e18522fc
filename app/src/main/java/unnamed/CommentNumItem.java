/*
 * Renders the comment-count row of a document detail list. It reuses a cached view holder, draws a
 * bold divider unless the row is last or its bottom line is hidden, and forwards clicks to the
 * shared row click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

//文档详情页评论数量
public class CommentNumItem extends BaseChannelItem2<Boolean>{
    /**
     * Also passed to the superclass as the item's data; here it decides whether the divider is
     * drawn.
     */
    private boolean lastItem;

    public CommentNumItem(boolean lastItem) {
        super(lastItem);
        this.lastItem = lastItem;
    }

    @Override
    public void renderConvertView(Context context, View convertView, final int position, String loadingCover) {
        // The holder is cached in the view's tag, so recycled views skip the findViewById lookups.
        CommentNumHolder holder = (CommentNumHolder) convertView.getTag();
        if (holder == null) {
            holder = new CommentNumHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
//		画灰线
        ChannelItemRenderUtil.applyDividerStyle(context, !lastItem && !isHideBottomLine() ? "bold" : "none", holder.dividerLine);
        convertView.setOnClickListener(v -> onItemClick(convertView, position, v));
    }

    private void onItemClick(View convertView, int position, View v) {
        if (mConvertViewClickListener != null) {
            mConvertViewClickListener.onConvertViewClick(convertView, v, CommentNumItem.this, position);
        }
    }

    @Override
    public int getItemViewType() {
        // Item type id used to tell this row's view apart from other row types when views are
        // recycled.
        return 88;
    }

    @Override
    public int getResource() {
        return R.layout.doc_more_comment_down_item;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    static class CommentNumHolder {
        TextView commentNum;
        View dividerLine;

        private CommentNumHolder() {}

        public void bindViews(View root) {
            commentNum = (TextView) root.findViewById(R.id.comment_num);
            dividerLine = root.findViewById(R.id.bottom_divider_line);
        }
    }
}
