/*
 * Renders a merged row from the first two entries of an item's news list, one on the left and one
 * on the right. For each entry it sets the title, loads the thumbnail, binds clicks on that side's
 * container, writes a position string into the entry's page statistics, and sends an exposure
 * event. Entries past the second are ignored.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.RelationMergeViewHolder;

/**
 * renderer for 双图合体
 */
public class RelationMergeBinder extends ChannelRenderHandler {

    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder viewHolder, int position, Object item, Channel channel) {
        // The cast relies on createViewHolder having built this holder type.
        RelationMergeViewHolder holder = (RelationMergeViewHolder)viewHolder;
        bindRelations(context, convertView, holder, position, item, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    public RelationMergeViewHolder findHeaderLayout(View headerView) {
        return new RelationMergeViewHolder(headerView);
    }

    public void bindRelations(final Context context, View convertView, RelationMergeViewHolder holder, final int position, Object item, final Channel channel) {
        if(item instanceof ChannelItemBean) {
            // getNewsList() must be non-null. With one entry only the left side is filled and the
            // right side keeps whatever a previous bind set.
            if(((ChannelItemBean) item).getNewsList().size() >= 1) {
                ChannelItemBean bean = ((ChannelItemBean)item).getNewsList().get(0);
                holder.leftTitle.setText(bean.getTitle());
                loadThumbnail(context, bean, holder.leftImage);
                // The click is bound on the whole left container, with no title view passed.
                ChannelItemRenderUtil.bindAdClick(context, bean, null, channel, holder.leftContainer, position);
                setStatisticNum(bean, position, 0);
                sendExposure(channel, bean, position, 0);
            }
            if(((ChannelItemBean) item).getNewsList().size() >= 2) {
                ChannelItemBean bean = ((ChannelItemBean)item).getNewsList().get(1);
                holder.rightTitle.setText(bean.getTitle());
                loadThumbnail(context, bean, holder.rightImage);
                ChannelItemRenderUtil.bindAdClick(context, bean, null, channel, holder.rightContainer, position);
                // The second argument marks the side: 0 for left, 1 for right.
                setStatisticNum(bean, position, 1);
                sendExposure(channel, bean, position, 1);
            }
        }
    }

    /**
     * Writes rnum as the statistic position, or the list position when that is -1, followed by an
     * underscore and the side. For example, list position 5 on the right gives "5_1", and a
     * statistic position of 3 gives "3_1". getLink() and its page statistics bean must be
     * non-null.
     */
    private void setStatisticNum (final ChannelItemBean bean, final int position, final int pos){
        String positionStatis;
        if (bean.getStatisticPostion() != -1) {
            positionStatis = bean.getStatisticPostion() + "_";
        } else {
            positionStatis = position + "_";
        }
        positionStatis = positionStatis + pos;
        bean.getLink().getPageStatisticBean().setRnum(positionStatis);
    }

    /**
     * 加载缩略图
     *
     * @param context   上下文
     * @param bean      条目数据
     * @param imageView 目标图片控件
     */
    private void loadThumbnail(final Context context, final ChannelItemBean bean, ImageView imageView) {
        // The image theme is applied even when the URL is empty, so the view is styled before any
        // load.
        ChannelItemRenderUtil.applyImageTheme(imageView);
        String url = bean.getThumbnail();
        // An empty URL skips loading, leaving whatever image the reused view already shows.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(new ImageLoadOption.Builder(context, url)
                    .setImageView(imageView)
                    .build());
        }
    }

    /**
     * Builds the same position string as setStatisticNum, prefixed with the statistic tag when one
     * is set, and sends it with the item's ids in a normal exposure event. For example, tag "t",
     * statistic position -1, list position 5 and side 0 give "t_5_0".
     */
    private void sendExposure(final Channel channel, ChannelItemBean convertedItem, int position, int pos) {
        if (convertedItem == null) {
            return;
        }
        String positionStatis = !TextUtils.isEmpty(convertedItem.getStatisticTag()) ? convertedItem.getStatisticTag() + "_" : "";
        if (convertedItem.getStatisticPostion() != -1) {
            positionStatis = positionStatis + convertedItem.getStatisticPostion() + "_";
        } else {
            positionStatis = positionStatis + position + "_";
        }
        positionStatis = positionStatis + pos;
        NormalExposure.newNormalExposure()
                .addDocID(convertedItem.getStaticId())// 文章id
                .addPosition(positionStatis)
                .addChannelStatistic(channel!=null?channel.getId():"")
                .addEditorType(convertedItem.getReftype())
                .addRecomToken(convertedItem.getRecomToken())
                .addSimid(convertedItem.getSimId())
                .addBsId(convertedItem.getBs())
                .addShowtype(InfoFlowRecorder.getPicMode(convertedItem))
                .addPagetype(InfoFlowRecorder.getPageType(convertedItem.getLink().getType()))
                .start();
    }

    @Override
    public int getViewType() {
        // The layout resource id is also the view type key.
        return R.layout.list_item_relations_merge;
    }

}
