/*
 * Adapter for a page of BeautyItemBean rows that all share one layout. Each row is bound by the
 * handler for the beauty type. After binding, every row whose type is not "ad" reports a normal
 * exposure carrying its static id, list position, the channel's statistic, editor type,
 * recommendation token and simid.
 */
package com.tortemex.news2.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import com.jaltavia.form.BasePageAdapter;

public class BeautyChannelAdapter extends BasePageAdapter<BeautyItemBean> {

    private Context mCtx;
    private Channel mChannel;

    public BeautyChannelAdapter(Context context, Channel channel) {
        super(context);
        this.mCtx = context;
        mChannel = channel;
    }

    @Override
    protected int getResource(int position) {
        return R.layout.channel_list_beauty;
    }

    @Override
    protected void renderConvertView(int position, View view) {
        // The beauty row's handler is taken from the shared cache, so every adapter rendering this
        // type binds through the same instance.
        BaseChannelRenderHandler.getHandler(ChannelItemBean.TYPE_BEAUTY).bindView(mCtx, view, position, getItem(position), mChannel);
        // Rows with an empty type, or any type other than "ad", are reported. An "ad" row reports
        // nothing here. mChannel must be non-null for reported rows, since its statistic is read.
        if (TextUtils.isEmpty(getItem(position).getType()) || !getItem(position).getType().equals("ad")) {
            // The position is sent as text, so the first row reports "0".
            NormalExposure.newNormalExposure().addDocID(getItem(position).getStaticId()).addPosition(position + "").addChannelStatistic(mChannel.getStatistic()).addEditorType(getItem(position).getReftype())
                    .addRecomToken(getItem(position).getRecomToken()).addSimid(getItem(position).getSimid()).start();
        }
    }
}
