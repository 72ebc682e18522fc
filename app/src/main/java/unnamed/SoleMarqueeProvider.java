/*
 * Renders a marquee feed row: a title, a subtitle, an optional head icon and a horizontal
 * RecyclerView of sub-items from the item's marquee list. bindMarqueeItem fills the header views,
 * hands the list to bindMarqueeList, and wires the row's click and delete button. The nested
 * MarqueeAdapter is created once per RecyclerView and afterwards only refreshed with new items. It
 * binds each sub-item with one of three colour schemes chosen by position, opens the sub-item's
 * link Extension on tap, and reports an exposure on each bind. Statistics positions join the row
 * index and the sub-item position with an underscore.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.SoleMarqueeHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.recyclerview_divider.HorizontalItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class SoleMarqueeProvider extends ChannelRenderHandler {
    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder baseChannelViewHolder, int position, Object itemValue, Channel channel) {
        bindMarqueeItem(context,convertView, (SoleMarqueeHolder) baseChannelViewHolder,position,itemValue,channel);

    }

    @Override
    public BaseChannelViewHolder createViewHolder(View view) {
        return findHeaderLayout(view);
    }

    public SoleMarqueeHolder findHeaderLayout(View view) {
        return new SoleMarqueeHolder(view);
    }

    public void bindMarqueeItem(final Context context, final View convertView,SoleMarqueeHolder holder, int position, final Object o, final Channel channel){
        // Values that are not ChannelItemBean leave the holder unchanged and get no click or
        // delete binding.
        if(o instanceof ChannelItemBean){

            final ChannelItemBean data = (ChannelItemBean) o;

            holder.titleText.setText(data.getTitle());
            holder.descriptionText.setText(data.getSubTitle());

            // With no title icon, the whole head wrapper is hidden. Otherwise the image theme is
            // applied before the URL is set.
            if(TextUtils.isEmpty(data.getTitleIcon())) {
                holder.headWrap.setVisibility(View.GONE);
            }else {
                holder.headWrap.setVisibility(View.VISIBLE);
                ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.userHeadImage);
                holder.userHeadImage.setImageUrl(data.getTitleIcon());
            }

            bindMarqueeList(context,holder,position,data,channel);

            // The recorder starts tracking touches on convertView now, so the click handler below
            // can pass it to handleItemClick.
            final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
            recorder.recordTouchXY(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instrumentation enter and exit calls bracket the click work.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The page id is taken at click time from the handler's channelName, which
                    // reportExposure may already have filled from the channel id.
                    data.setPageid(channelName);
                    ChannelItemRenderUtil.handleItemClick(context, o, null, channel, v, position, recorder);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            //设置删除
            ChannelItemRenderUtil.bindDeleteButton(getListener(channel), convertView, o,
                    context, position, channel);
            ChannelItemRenderUtil.renderBottomDivider(holder.bottomDivider, o);
        }
    }


    @Override
    public int getViewType() {
        return R.layout.sole_marquee_item_layout;
    }

    private void bindMarqueeList(Context context, SoleMarqueeHolder holder, int position, ChannelItemBean item, Channel channel) {
        // The marquee list is used without a null check. An empty list hides the RecyclerView and
        // leaves any existing adapter unchanged.
        List<ChannelItemBean> items = item.getMarqueeList();
        if(items.isEmpty()){
            holder.recyclerView.setVisibility(View.GONE);
        }else {
            holder.recyclerView.setVisibility(View.VISIBLE);

            // The layout manager, decoration and adapter are set up only on the first bind of this
            // RecyclerView. Later binds of a recycled holder swap the items in the existing
            // adapter, which also stops another item decoration from being added each time.
            if(holder.recyclerView.getAdapter() == null){
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.addItemDecoration(new HorizontalItemDecoration((int) context.getResources().getDimension(R.dimen.horizontal_item_decoration_sole)));
                // The row position is stored as the adapter's index and becomes the first part of
                // every sub-item statistics position.
                MarqueeAdapter marqueeAdapter = new MarqueeAdapter(context,items,channel,position);
                holder.recyclerView.setAdapter(marqueeAdapter);
            }else {
                MarqueeAdapter adapter = (MarqueeAdapter) holder.recyclerView.getAdapter();
                adapter.setItems(items);
                // notifyDataSetChanged rebinds every visible sub-item, so their exposures are
                // reported again.
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Holds the views of one sub-item card; itemRoot is the whole card and receives the tap.
     */
    class MarqueeItemHolder extends RecyclerView.ViewHolder{

        GalleryListRecyclingImageView thumbnail;
        TextView nameView;
        TextView titleView;
        ImageView tagView;
        View itemRoot;

        public MarqueeItemHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.column_thumbnail);
            nameView = (TextView) itemView.findViewById(R.id.column_name);
            titleView = (TextView) itemView.findViewById(R.id.column_title);
            tagView = (ImageView) itemView.findViewById(R.id.column_tag);
        }
    }

    /**
     * The adapter uses the raw type, so onBindViewHolder casts each holder to MarqueeItemHolder.
     */
    class MarqueeAdapter extends RecyclerView.Adapter{
        private List<ChannelItemBean> items;
        private Context context;
        private Channel channel;
        /**
         * The feed position of the owning row, used in statistics positions.
         */
        private int index;

        public MarqueeAdapter(Context context,List<ChannelItemBean> items,Channel channel,int index) {
            this.items = items;
            this.context = context;
            this.channel = channel;
            this.index = index;
        }

        public void setItems(List<ChannelItemBean> items){
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MarqueeItemHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public MarqueeItemHolder createItemHolder(ViewGroup parent, int viewType){
            // Inflating with a null parent means the layout root's own layout params are not
            // resolved against the RecyclerView.
            return new MarqueeItemHolder(LayoutInflater.from(context).inflate(R.layout.sole_marquee_column_item_layout,null));
        }

        public void bindItem(MarqueeItemHolder holder, int position){
            final ChannelItemBean item = items.get(position);

            // A null entry leaves the recycled card showing its previous content and reports no
            // exposure.
            if(item == null){
                return;
            }

            holder.nameView.setText(item.getSource());

            // The colour scheme cycles every three sub-items: positions 0 and 3 get scheme 0,
            // positions 1 and 4 get scheme 1, and positions 2 and 5 get scheme 2.
            int type = position % 3;
            if(type == 0){
                holder.tagView.setBackgroundResource(R.drawable.column_circle_0);
                holder.nameView.setTextColor( context.getResources().getColor(R.color.day_F54343_night_D33939));
            }else if(type == 1){
                holder.tagView.setBackgroundResource(R.drawable.column_circle_1);
                holder.nameView.setTextColor( context.getResources().getColor(R.color.day_FF7900_night_DE6900));
            }else {
                holder.tagView.setBackgroundResource(R.drawable.column_circle_2);
                holder.nameView.setTextColor( context.getResources().getColor(R.color.day_3091F5_night_2A7FD3));
            }

            ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnail);
            holder.thumbnail.setImageUrl(item.getThumbnail());

            holder.titleView.setText(item.getTitle());

            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    Extension extension = item.getLink();
                    // A sub-item without a link does nothing on tap, but the exit call still runs
                    // before returning.
                    if (null == extension) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    PageStatisticBean bean = extension.getPageStatisticBean();
                    Bundle bundle = new Bundle();
                    // showtype is set only when the item has a style.
                    if (item.getStyle() != null) {
                        bean.setShowtype(InfoFlowRecorder.getPicMode(item));
                    }
                    // The adapter's channel must be non-null, because its id becomes the ref.
                    bean.setRef(channel.getId());

                    SubscribeBean subscribeBean = item.getSubscribe();
                    if (subscribeBean != null) {
                        String cid = subscribeBean.getCateid();
                        if (!TextUtils.isEmpty(cid)) {
                            // The category id is encoded only when it is non-empty; an empty id is
                            // stored as src unchanged.
                            cid = CateIdEncoder.encode(cid);
                        }
                        bean.setSrc(cid);
                    }
                    // rnum joins the row index and the sub-item position; row 7, sub-item 2 gives
                    // "7_2".
                    bean.setRnum(formatPosition(index,position,null));
                    // The bundle passed here is empty; only the Extension, the channel and the
                    // statistics set above describe the page to open.
                    ActivityRouter.openExtensionWithChannelBundle(context, extension,
                            256, channel, bundle);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Exposure is reported on every bind, so a sub-item that scrolls back into view is
            // reported again.
            reportExposure(item, index, position, channel, null);

        }

        private void reportExposure(ChannelItemBean item, int index, int position, Channel channel, String src) {
            // channelName is the handler's inherited field. When it is empty, it is filled from
            // the channel id, and that value stays on the handler for later rows and clicks.
            if(TextUtils.isEmpty(channelName) && channel != null) {
                channelName = channel.getId();
            }
            // getPageType receives null when the item has no link.
            NormalExposure.newNormalExposure()
                    .addDocID(item.getStaticId())
                    .addPosition(formatPosition(index,position,src))
                    .addChannelStatistic(channelName)
                    .addEditorType(item.getReftype())
                    .addRecomToken(item.getRecomToken())
                    .addSimid(item.getSimId())
                    .addBsId(item.getBs())
                    .addSrc(InfoFlowRecorder.getCateId(item))
                    .addShowtype(InfoFlowRecorder.getPicMode(item))
                    .addPayload(item.getPayload())
                    .needPosition(true)
                    .addPagetype(InfoFlowRecorder.getPageType(item.getLink() == null ? null : item.getLink().getType()))
                    .start();
        }

        /**
         * With src "x", rNum 7 and position 2 the result is "x_7_2"; with an empty or null src it
         * is "7_2". Both callers in this adapter pass null.
         */
        private String formatPosition(int rNum, int position, String src){
            if (!TextUtils.isEmpty(src)) {
                return new StringBuilder().append(src).append("_")
                        .append(rNum).append("_").append(position).toString();
            } else {
                return new StringBuilder().append(rNum).append("_").append(position)
                        .toString();
            }
        }
    }
}
