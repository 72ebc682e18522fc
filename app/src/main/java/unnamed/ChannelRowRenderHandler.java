package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * The ListView channel row of one adapter type (the RenderHandlerTypeN that
 * BaseChannelRenderHandler.getHandler(N) hands out): it is drawn by the channel list renderer of
 * the same type, ChannelRenderHandler.createHandler(N), in that renderer's layout.
 */
public class ChannelRowRenderHandler extends BaseChannelRenderHandler<ChannelRowRenderHandler.RowHolder> {

    private final ChannelRenderHandler renderer;

    public ChannelRowRenderHandler(int adapterType) {
        renderer = ChannelRenderHandler.createHandler(adapterType);
    }

    @Override
    public RowHolder createViewHolder() {
        return new RowHolder(renderer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void renderItem(Context context, View view, RowHolder holder, int position, Object dataItem, Channel channel) {
        renderer.bindItem(context, view, holder.channelHolder, position, dataItem, channel);
    }

    @Override
    public int getLayoutResource() {
        return renderer.getViewType();
    }

    /**
     * Keeps the renderer's own holder of the row.
     */
    public static class RowHolder extends BaseViewHolder {
        private final ChannelRenderHandler renderer;
        BaseChannelViewHolder channelHolder;

        RowHolder(ChannelRenderHandler renderer) {
            this.renderer = renderer;
        }

        @Override
        public RowHolder initViews(View view) {
            channelHolder = renderer.createViewHolder(view);
            return this;
        }
    }
}
