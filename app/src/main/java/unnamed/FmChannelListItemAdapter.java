/*
 * Binds each program bean into a list row that shows its name, details, cover image, ended or
 * updating status with an episode count, and a price. bindView keeps the row's view lookups in a
 * holder stored in the view's tag, and getItemLayout returns the same layout for every position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelDataListBean;

/**
 * 个性电台 列表适配器
 *
 */
public class FmChannelListItemAdapter extends BaseListAdapter<FmChannelDataListBean> {

    public FmChannelListItemAdapter(Context context) {super(context);}

    /**
     * The holder is built only when the view's tag is empty, so findViewById runs once per row
     * view and recycled rows reuse the stored references.
     */
    protected void bindView(int position, View view) {
        FmChannelItemViewHolder viewHolder;
        viewHolder = (FmChannelItemViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new FmChannelItemViewHolder();
            viewHolder.desText = (TextView) view.findViewById(R.id.fm_channel_des);
            viewHolder.itemView = (LinearLayout) view.findViewById(R.id.fm_item_view);
            viewHolder.thumbView = (ImageView) view.findViewById(R.id.fm_channel_thumb);
            viewHolder.titleText = (TextView) view.findViewById(R.id.fm_channel_title);
            viewHolder.endStatusText = (TextView) view.findViewById(R.id.fm_channel_status_end);
            viewHolder.updateStatusText = (TextView) view.findViewById(R.id.fm_channel_status_update);
            viewHolder.episodeText = (TextView) view.findViewById(R.id.fm_channel_episode);
            viewHolder.priceText = (TextView) view.findViewById(R.id.fm_channel_price);
            view.setTag(viewHolder);
        }
        FmChannelDataListBean data = getItem(position);
        viewHolder.titleText.setText(data.getProgramName());
        viewHolder.desText.setText(data.getProgramDetails());
        // The image theme is applied on every bind, before the thumbnail is either loaded or
        // replaced by the default drawable.
        ChannelItemRenderUtil.applyImageTheme(viewHolder.thumbView);
        // A null or empty image URL shows the default drawable; any other value is loaded into
        // thumbView through ImageLoader.
        if (!TextUtils.isEmpty(data.getProgramImg())) {
            ImageLoader.load(new ImageLoadOption.Builder(context2, data.getProgramImg())
                    .setImageView(viewHolder.thumbView)
                    .build());
        }else{
            viewHolder.thumbView.setImageDrawable(context2.getResources().getDrawable(R.drawable.fm_channel_default));
        }

        // "1" marks an ended program. For example, 12 resources give "共12集" when ended and
        // "更新到12集" otherwise.
        if ("1".equals(data.getIsEnd())) {
            // Each branch hides one status view and shows the other, so a recycled row never shows
            // both.
            viewHolder.updateStatusText.setVisibility(View.GONE);
            viewHolder.endStatusText.setVisibility(View.VISIBLE);
            viewHolder.episodeText.setText("共" + data.getResourcesCount() + "集");
        } else {
            viewHolder.endStatusText.setVisibility(View.GONE);
            viewHolder.updateStatusText.setVisibility(View.VISIBLE);
            viewHolder.episodeText.setText("更新到" + data.getResourcesCount() + "集");
        }

        //价格
        if (data.isBatchedPurchaseOnly()) {
            // Any exception thrown while building the text is printed, and priceText keeps
            // whatever it showed before.
            try {
                viewHolder.priceText.setText(data.getProgramFinalPrice() + "RMB/全套");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // An empty per-episode price clears priceText.
            if (!TextUtils.isEmpty(data.getResourceFinalPrice())) {
                viewHolder.priceText.setText(data.getResourceFinalPrice() + "RMB/集");
            } else {
                viewHolder.priceText.setText("");
            }
        }
    }

    protected int getItemLayout(int position) {
        return R.layout.fm_list_frag_item_layout;
    }

    /**
     * Every field is filled once, when bindView creates the holder for a new row view.
     */
    public static class FmChannelItemViewHolder {
        public TextView titleText;
        public ImageView thumbView;
        public TextView desText;

        public LinearLayout itemView;
        public TextView updateStatusText;
        public TextView endStatusText;
        public TextView episodeText;
        public TextView priceText;
    }

}
