package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.jaltavia.form.CommenRecyclerAdapter;

/**
 * Fresh-news posts of one user or media account in a recycler page (UserMainOriginalFragment,
 * WeMediaHomeFragment): the rows of channel.FreshNewsAdapter, drawn by FreshNewsRenderFactory.
 * type is the list's source type and channelId the channel's id, both handed on to the row.
 */
public class FreshListAdapter extends CommenRecyclerAdapter<FreshNewsFeed> {

    private final int type;
    private final String channelId;
    private Channel channel;
    private Args args;
    private String statisticTag;

    public FreshListAdapter(@NonNull Context context, int type, String channelId) {
        super(context);
        this.type = type;
        this.channelId = channelId;
    }

    /**
     * The channel the rows open their detail pages with; without one a channel is made from
     * channelId.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * The list's args (its xtoken), handed to each row's shared item and detail page.
     */
    public void setArgs(Args args) {
        this.args = args;
    }

    public void setStatisticTag(String statisticTag) {
        this.statisticTag = statisticTag;
    }

    /**
     * The list has one kind of row (renderer 1, as FreshNewsAdapter), whatever a feed's own type.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext())
                .inflate(FreshNewsRenderFactory.getRenderer(viewType).getLayoutId(), parent, false);
        return new BaseChannelViewHolder(view);
    }

    @Override
    public void fillItemView(View convertView, BaseChannelViewHolder holder, int position) {
        FreshNewsRenderFactory.getRenderer(getItemViewType(position)).renderView(getContext(), convertView, position,
                getItem(position), type, channelId, channel, args);
    }
}
