/*
 * Wraps one CommentNewItemBean as a disabled list row of fixed view type 90. Both the layout
 * resource and the binding come from a ChannelRenderHandler created for that type, and a
 * CommentRenderer also receives this item before binding.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

public class CommentItem extends BaseChannelItem2<CommentNewItemBean> {

    private ChannelRenderHandler renderer;

    public CommentItem(CommentNewItemBean data) {
        super(data);
        this.renderer = ChannelRenderHandler.createHandler(getItemViewType());
    }

    @Override
    public int getResource() {
        return renderer.getViewType();
    }

    @Override
    public void renderConvertView(Context context, View view, int position, String localChannel) {
        CommentNewItemBean data = getData();
        // The handler is rebuilt on every bind, so the one made in the constructor serves
        // getResource only until the first render.
        this.renderer = ChannelRenderHandler.createHandler(getItemViewType());
        if (renderer instanceof CommentRenderer) {
            ((CommentRenderer) renderer).setAdapter(this);
        }
        renderer.bindView(context, view, position, data, null);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return 90;
    }
}
