/*
 * List adapter for an FM channel's programs with two row layouts, paid and free, chosen from each
 * item's isPay value; every render binds the row through FmChannelItemType and logs an exposure
 * for the item.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmChannelUnit;
import com.jaltavia.form.BasePageAdapter;

import unnamed.FmChannelItemType;

import com.tortemex.news2.bean.statistics.NormalExposure;

public class FmChannelAdapter extends BasePageAdapter<FmChannelUnit>{
	Channel mChannel;

	private boolean mIsPayPage = false;

	/**
	 * View type ids; getViewTypeCount returns 2, so the ids must stay within 0..1.
	 */
	private int TYPE_FREE = 0;

	public FmChannelAdapter(Context context, Channel channel, boolean isPayPage) {
		super(context);
		mChannel = channel;
		mIsPayPage = isPayPage;
	}

	@Override
	protected int getResource(int i) {
		if(getItemViewType(i) == TYPE_PAY){
			return R.layout.fm_pay_list_item_layout;
		}
		return R.layout.channel_list_rm_item;
	}

	private int TYPE_PAY = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		//0:免费  1:收费
		if("1".equals(getItem(position).getIsPay())){
			return TYPE_PAY;
		}
		return TYPE_FREE;
	}

	@Override
	protected void renderConvertView(int i, View view) {
		boolean itemPay = "1".equals(getItem(i).getIsPay());
		FmChannelItemType viewHolder = new FmChannelItemType(itemPay);
		viewHolder.bindView(ctx, view, i, getItem(i),  mChannel);
		if (itemPay) {
			// On a paid page, the first row hides its wide divider; other paid rows show it.
			if (mIsPayPage  && i ==0){
			    view.findViewById(R.id.fm_divider_line_wide).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.fm_divider_line_wide).setVisibility(View.VISIBLE);
			}
		}

		record(getItem(i), i);
	}

	private void record(Object obj, int position) {
		Channel channel = mChannel;
		if (obj instanceof FmChannelUnit) {
			FmChannelUnit record = (FmChannelUnit) obj;
			// mChannel must be non-null, since its statistic is read here.
			NormalExposure.newNormalExposure().addDocID(record.getId()).addPosition(position + "").addChannelStatistic(channel.getStatistic()).start();
		}
	}

}
