package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavia.form.CommenRecyclerAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video channel's grid (ShortVideoFragment): one cell a video, drawn by
 * ShortVideoRenderHandler (cover, title, praise count, play time); a tap on a cell is handed to the
 * page with its position.
 */
public class ShortVideoAdapter extends CommenRecyclerAdapter<ChannelItemBean> {

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Channel channel;
    private final ShortVideoRenderHandler renderHandler = new ShortVideoRenderHandler();
    private OnItemClickListener onItemClickListener;

    public ShortVideoAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
        setItems(new ArrayList<ChannelItemBean>());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Shows the given list instead of the current one (a null list empties the grid).
     */
    public void refreshItems(List<ChannelItemBean> items) {
        setItems(items != null ? new ArrayList<>(items) : new ArrayList<ChannelItemBean>());
        notifyDataSetChanged();
    }

    /**
     * Every cell is a short-video cell, whatever the item's own adapter type.
     */
    @Override
    public int getItemViewType(int position) {
        return renderHandler.getViewType();
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(renderHandler.getViewType(), parent, false);
        return renderHandler.createViewHolder(itemView);
    }

    @Override
    public void fillItemView(View convertView, final BaseChannelViewHolder holder, int position) {
        renderHandler.renderItem(getContext(), convertView, holder, position, getItem(position), channel);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (onItemClickListener != null && current != -1) {
                    onItemClickListener.onItemClick(current, v);
                }
            }
        });
    }
}
