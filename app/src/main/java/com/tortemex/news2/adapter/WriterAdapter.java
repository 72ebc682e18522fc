/*
 * Renders every writer row with one layout and hands all binding to the channel render handler
 * returned by BaseChannelRenderHandler.getHandler(8), together with the position, the item and the
 * channel given to the constructor.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.jaltavia.form.BasePageAdapter;

/**
 * 作者列表
 */
public class WriterAdapter extends BasePageAdapter<WriterItemBean> {

    Channel mChannel;

    public WriterAdapter(Context ctx,Channel mChannel) {
        super(ctx);
        this.mChannel = mChannel;
    }

    @Override
    protected int getResource(int position) {
        return R.layout.channel_list_new_writer;
    }

    @Override
    protected void renderConvertView(int position, View convertView) {
        BaseChannelRenderHandler renderHandler = BaseChannelRenderHandler.getHandler(8);
        renderHandler.bindView(ctx, convertView,position, getItem(position), mChannel);
    }
}
