/*
 * Adapter for FreshNewsFeed rows that gives every item the layout and binding of renderer 1 from
 * FreshNewsRenderFactory, whatever the item. It passes along the type and channel id given at
 * construction.
 */
package com.tortemex.news2.channel;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.FreshNewsFeed;
import com.jaltavia.form.BasePageAdapter;

import unnamed.FreshNewsRenderFactory;

public class FreshNewsAdapter extends BasePageAdapter<FreshNewsFeed> {

	private int mType;
	private String mId;

	public FreshNewsAdapter(Context ctx, int type, String channel_id) {
		super(ctx);
		mType = type;
		mId = channel_id;
	}

	/**
	 * mId stays null here, and renderView receives that null.
	 */
	public FreshNewsAdapter(Context ctx, int type) {
		super(ctx);
		mType = type;
	}

	@Override
	protected int getResource(int position) {
		return FreshNewsRenderFactory.getRenderer(1).getLayoutId();
		
	}

	@Override
	protected void renderConvertView(int position, View convertView) {
	    FreshNewsRenderFactory.getRenderer(1).renderView(ctx, convertView, position, getItem(position), mType, mId);
	}

}
