/*
 * Renders a comment row in a channel list by handing its CommentParams to a ChannelRenderHandler
 * chosen by view type, and gives this item and the Activity to renderers that are
 * ActivityBoundRenderer. It also tells the list whether the row above should drop its bottom
 * divider, based on the params' view type and top flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class CommentItem3 extends BaseChannelItem2<CommentParams> {
    /**
     * Replaced on every render with a handler for view type 80. getResource reads whichever
     * handler is current, so it relies on the two-argument constructor having set one before the
     * first render.
     */
    private ChannelRenderHandler itemRenderer;
    private boolean hideBottomLine = false;
    private Activity activity;

    public CommentItem3(CommentParams params) {
        super(params);
    }

    public CommentItem3(CommentParams params, Activity activity) {
        this(params);
        this.activity = activity;
        itemRenderer = ChannelRenderHandler.createHandler(getAdapterType());
    }

    @Override
    public int getResource() {
        return itemRenderer.getViewType();
    }


    @Override
    public void renderConvertView(Context context, View convertView, int position, String pageRef) {
        CommentParams commentParams = getData();
        // The renderer is rebuilt from getItemViewType, which is always 80, rather than reusing
        // the one the constructor made from getAdapterType, so each bind gets a fresh handler.
        itemRenderer = ChannelRenderHandler.createHandler(getItemViewType());
        if (itemRenderer instanceof ActivityBoundRenderer) {
            ((ActivityBoundRenderer) itemRenderer).setViewConfig(this);
            ((ActivityBoundRenderer) itemRenderer).setActivity(activity);
        }
        itemRenderer.bindView(context, convertView, position, commentParams, null);

    }

    @Override
    public boolean needPreItemHideBottomLine() {
        CommentParams commentParams = getData();

        if (commentParams == null) {
            return super.needPreItemHideBottomLine();
        }
        int viewType = commentParams.getViewType();
        // For types 14 and 16, a top comment returns true. A non-top one falls through to default
        // and uses the base rule, as every other type does.
        switch (viewType){
            case 16:
            case 14:
                if(commentParams.isTop()){
                    return true;
                }
            default:
                return super.needPreItemHideBottomLine();

        }
    }


    @Override
    public int getItemViewType() {
        return 80;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
