/*
 * Binds radio channel entries into rows with a title, a two-line description and a thumbnail, and
 * reports an exposure event each time a row binds. The statistic channel set through
 * setStatisticChannel tags those exposures. It also drives recordChannel, which sends a
 * channel-show event only when the channel is non-empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.bean.statistics.NormalExposure;

/**
 * 个性电台 播客 发现更多 列表适配器
 */
public class FmChannelListAdapter extends BaseListAdapter<FmChannelDataListBean> {
	private String statisticChannel;

	public FmChannelListAdapter(Context context) {
		super(context);
	}

	public void setStatisticChannel(String statisticChannel) {
		this.statisticChannel = statisticChannel;
	}

	public void recordChannel() {
		if (!TextUtils.isEmpty(statisticChannel)) {
			IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(statisticChannel);
		}
	}

	protected void bindView(final int position, View view) {
		ChannelViewHolder viewHolder;
		// The holder is cached in the view's tag so the child lookups run once per inflated view.
		viewHolder = (ChannelViewHolder) view.getTag();
		if (viewHolder == null ) {
			viewHolder = new ChannelViewHolder();
			viewHolder.desText = (TextView) view.findViewById(R.id.fm_channel_des);
			viewHolder.itemView = (LinearLayout) view.findViewById(R.id.fm_item_view);
			viewHolder.thumbView = (ImageView) view.findViewById(R.id.fm_channel_thumb);
			viewHolder.titleText = (TextView) view.findViewById(R.id.fm_channel_title);
			view.setTag(viewHolder);
		}
		final FmChannelDataListBean datalist = getItem(position);

		// Fixed at exactly two lines so rows keep the same height for short and long descriptions.
		viewHolder.desText.setLines(2);
		viewHolder.desText.setMaxLines(2);
		viewHolder.titleText.setText(datalist.getProgramName());
		viewHolder.desText.setText(datalist.getProgramDetails());

		ChannelItemRenderUtil.applyImageTheme(viewHolder.thumbView);
		// An empty image URL shows the default drawable instead, replacing any image left on a
		// recycled row.
		if (!TextUtils.isEmpty(datalist.getProgramImg())) {
			ImageLoader.load(new ImageLoadOption.Builder(context2, datalist.getProgramImg())
					.setImageView(viewHolder.thumbView)
					.build());
		}else{
			viewHolder.thumbView.setImageDrawable(context2.getResources().getDrawable(R.drawable.fm_channel_default));
		}
		// Runs on every bind, so a row scrolled back into view is reported again.
		reportExposure(datalist,position);
	}

	private void reportExposure(FmChannelDataListBean datalist, int position) {
		// The position is sent as a string, and statisticChannel is passed as it stands, even if
		// it was never set.
		NormalExposure.newNormalExposure()
				.addDocID(datalist.getId())
				.addPosition("" + position)
				.addChannelStatistic(statisticChannel)
				.start();
	}

	protected int getItemLayout(int position) {
		return R.layout.fm_channel_list_item;
	}


	public static class ChannelViewHolder {
		public LinearLayout itemView;
		public ImageView thumbView;
		public TextView titleText;
		public TextView desText;
	}
}
