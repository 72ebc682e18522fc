/*
 * Renders a hot-spot inner module: a title with an optional icon, and below it the item's relation
 * children, each drawn by the ChannelRenderHandler chosen for that child's own adapter type. For
 * each child a handler is created and a view is inflated from the handler's view type. The view is
 * given this channel's listener, bound, and added to the holder's itemWrap. After layout, each
 * child registers a scroll listener on itemWrap's view tree. That listener sends one normal
 * exposure once the child is on screen and then removes itself.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HotSpotInnerModuleItemHolder;

import java.util.List;

public class HotSpotInnerModuleChannelAdapter extends ChannelRenderHandler {
    @Override
    public int getViewType() {
        return R.layout.item_hotspot_inner_module;
    }

    @Override
    public void renderItem(Context context, View parent, BaseChannelViewHolder holder, int position, Object obj, Channel channel) {
        bindInnerModuleItem(context, parent, (HotSpotInnerModuleItemHolder) holder, position, obj, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View v) {
        return findHeaderLayout(v);
    }

    public HotSpotInnerModuleItemHolder findHeaderLayout(View v) {
        return new HotSpotInnerModuleItemHolder(v);
    }

    public void bindInnerModuleItem(final Context context, final View parent, final HotSpotInnerModuleItemHolder holder, int position, Object object, Channel channel) {
        // Only a ChannelItemBean with a non-null holder is bound; otherwise nothing changes.
        if (!(object instanceof ChannelItemBean) || holder == null) {
            return;
        }
        ChannelItemBean channelItemBean = (ChannelItemBean) object;

        String titleIcon = channelItemBean.getTitleIcon();

        if (TextUtils.isEmpty(titleIcon)) {
            holder.titleIconImage.setVisibility(View.GONE);
        } else {
            holder.titleIconImage.setVisibility(View.VISIBLE);
            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.titleIconImage);
            holder.titleIconImage.setImageUrl(titleIcon);
        }

        holder.titleText.setText(channelItemBean.getTitle());

        // 当前屏幕高度
        final int screenHeight = DensityUtil.getScreenHeight(context);
        // The container is cleared on every bind before the empty check, so a bean without
        // children leaves it empty instead of showing old children.
        holder.itemWrap.removeAllViews();

        //展内模块内容
        final List<ChannelItemBean> relation = channelItemBean.getRelation();
        if (relation == null || relation.isEmpty()) {
            return;
        }

        // Line styles are set on the children's beans before any child view is bound, so each
        // child handler binds with them already applied.
        LineStyleHelper.applyLineStyles(relation, new DividerOptions(0, true, false));

        for (int i = 0, len = relation.size(); i < len; i++) {
            final ChannelItemBean item = relation.get(i);
            if (item == null) {
                continue;
            }
            //展出模块中数据对应的类型存在异常
            final ChannelRenderHandler handler = ChannelRenderHandler.createHandler(item.getAdapterType());
            // Null children and children whose adapter type has no handler are skipped, but i
            // still advances. Exposure positions therefore keep the child's index in the relation
            // list: if index 1 is skipped, the next child reports "_2".
            if (handler == null) {
                continue;
            }
            // The view type doubles as the layout, which is inflated without a parent; the view is
            // attached only by addView at the end of the loop.
            final int viewType = ChannelRenderHandler.createHandler(item.getAdapterType()).getViewType();
            //创建展开模块子view
            final View itemView = View.inflate(context, viewType, null);
            // The listener is set before bindView so the child handler has it while binding. The
            // child is bound with the card's position, not with its index.
            handler.setListener(channel, getListener(channel));
            handler.bindView(context, itemView, position, item, channel);
            final int indexCopy = i;
            // The scroll listener is added only after the child view has been laid out, so its
            // window location is meaningful.
            LayoutCallbacks.runAfterLayout(itemView, new Runnable() {
                @Override
                public void run() {
                    if (holder.itemWrap != null && item != null) {
                        holder.itemWrap.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                // A child that is no longer inside itemWrap, for example after a
                                // later bind cleared the container, removes its listener without
                                // reporting.
                                if (itemView.getParent() != holder.itemWrap) {
                                    holder.itemWrap.getViewTreeObserver().removeOnScrollChangedListener(this);
                                    return;
                                }
                                // The report fires when the child's top is non-zero and, when the
                                // screen height is known (greater than 0), at or above the screen
                                // bottom. On a 1920-high screen a top of 900 reports, while a top
                                // of 2000 waits for further scrolling.
                                int location[] = new int[2];
                                itemView.getLocationInWindow(location);
                                // be sure that location is not zero and has shown on the screen
                                if (location[1] != 0 && (screenHeight <= 0 || location[1] <= screenHeight)) {
                                    NormalExposure.newNormalExposure()
                                            .addDocID(item.getStaticId())
                                            .addPosition(position + "_" + indexCopy)
                                            .addChannelStatistic(channel == null ? "" : channel.getId())
                                            .addEditorType(item.getReftype())
                                            .addRecomToken(item.getRecomToken())
                                            .addSimid(item.getSimId())
                                            .addBsId(item.getBs())
                                            .addSrc(InfoFlowRecorder.getCateId(item))
                                            .addShowtype(InfoFlowRecorder.getPicMode(item))
                                            .addPayload(item.getPayload())
                                            .addPagetype(InfoFlowRecorder.getPageType(item.getLink().getType()))
                                            .start();
                                    // Removing the listener after the first report means each
                                    // listener sends at most one exposure.
                                    holder.itemWrap.getViewTreeObserver().removeOnScrollChangedListener(this);
                                }
                            }
                        });
                    }
                }
            });
            holder.itemWrap.addView(itemView);
        }
    }
}
