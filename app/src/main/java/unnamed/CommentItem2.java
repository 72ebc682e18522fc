/*
 * Wraps one CommentNewItemBean as a non-clickable list item of view type 91. The render handler
 * built from that type supplies the layout resource and binds the bean. When that handler is a
 * SecondCommentViewBinder, it first receives this item as its convert-view listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

public class CommentItem2 extends BaseChannelItem2<CommentNewItemBean> {

    // 样式渲染器
    private ChannelRenderHandler itemRenderer = ChannelRenderHandler.createHandler(getItemViewType());

    public CommentItem2(CommentNewItemBean data) {
        super(data);
    }

    @Override
    public int getResource() {
        return itemRenderer.getViewType();
    }

    @Override
    public int getItemViewType() {
        return 91;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String title) {
        CommentNewItemBean commentItemBean = getData();

        if (itemRenderer instanceof SecondCommentViewBinder) {
            ((SecondCommentViewBinder) itemRenderer).setConvertListener(this);
        }
        itemRenderer.bindView(context, convertView, position, commentItemBean, null);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
