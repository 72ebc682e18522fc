/*
 * Wraps MoreCommentData as a non-clickable list item of view type 92. The renderer field starts
 * from getAdapterType(). Each renderConvertView replaces it with a fresh handler for type 92,
 * hands this item to it when it is a MoreCommentRenderer, and binds the data. getResource reads
 * whichever handler the field holds at that moment.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class MoreCommentItem extends BaseChannelItem2<MoreCommentData> {

    // 样式渲染器
    private ChannelRenderHandler itemRenderer = ChannelRenderHandler.createHandler(getAdapterType());

    public MoreCommentItem(MoreCommentData data) {
        super(data);
    }

    @Override
    public int getResource() {
        return itemRenderer.getViewType();
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String title) {
        MoreCommentData moreCommentData = getData();
        itemRenderer = ChannelRenderHandler.createHandler(getItemViewType());

        if (itemRenderer instanceof MoreCommentRenderer) {
            ((MoreCommentRenderer) itemRenderer).setAdapter(this);
        }
        itemRenderer.bindView(context, convertView, position, moreCommentData, null);
    }

    @Override
    public int getItemViewType() {
        return 92;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
