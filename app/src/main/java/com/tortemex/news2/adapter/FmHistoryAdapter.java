/*
 * List adapter for FM listening history; each row uses one layout and is bound by a fresh
 * FmHistoryChannelAdapter, which is given the optional channel.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.Channel;
import com.jaltavia.form.BasePageAdapter;

import unnamed.FmHistoryChannelAdapter;

public class FmHistoryAdapter extends BasePageAdapter<AudioRecordItem> {
    Channel channel;

    public FmHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * The single-argument constructor leaves channel null, and that null is passed on to each row
     * binding.
     */
    public FmHistoryAdapter(Context context, Channel channel) {
        this(context);
        this.channel = channel;
    }

    @Override
    protected void renderConvertView(int i, View view) {
        FmHistoryChannelAdapter viewHolder = new FmHistoryChannelAdapter();
        viewHolder.bindView(ctx, view, i, getItem(i),  channel);
    }

    @Override
    protected int getResource(int i) {
        return R.layout.channel_list_fm_history;

    }
}
