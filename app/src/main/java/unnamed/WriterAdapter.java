/*
 * Shows a list of WriterItemBean rows inflated from one fixed layout. Each row is filled by the
 * handler from ChannelRenderHandler.createHandler(5), which receives the context, view, position,
 * item and the channel given at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WriterItemBean;

/**
 * 作者列表适配器
 */

public class WriterAdapter extends BaseListAdapter<WriterItemBean> {

    Channel channel;

    public WriterAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    @Override
    protected void bindView(int position, View convertView) {

        ChannelRenderHandler.createHandler(5).bindView(context, convertView, position, getItem(position), channel);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.channel_list_new_writer;
    }

}
