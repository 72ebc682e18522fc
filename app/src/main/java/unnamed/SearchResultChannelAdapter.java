/*
 * Renders a search result row for one channel. The title shows the channel name, or the stored
 * search word when the name is empty, highlighted in red. Tapping the row opens a channel search
 * for that word. The add button subscribes the channel through ChannelManager. A Channel is built
 * from the bean's fields according to its type and kept in the shared channel field.
 * refreshAddButton then picks the button label from whether ChannelManager treats that name as a
 * default channel.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;

public class SearchResultChannelAdapter extends ChannelRenderHandler<SearchResultChannelAdapter.SearchChannelViewHolder> {

    /**
     * Holds the channel of the most recent bind or tapped row. addChannel and refreshAddButton read it
     * when they run, not when their listener was created.
     */
    private Channel channel;
    /**
     * Replaced with a new instance on every render; buildChannel, addChannel and refreshAddButton
     * use whichever instance is current.
     */
    private ChannelManager channelManager;


    @Override
    public SearchChannelViewHolder createViewHolder(View headerLayout) {
        return new SearchChannelViewHolder(headerLayout);
    }

    class SearchChannelViewHolder extends BaseChannelViewHolder {

        TextView titleView, addButton;
        View dividerLine;

        SearchChannelViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_channel_name);
            addButton = (TextView) itemView.findViewById(R.id.tv_add_channel);
            dividerLine = itemView.findViewById(R.id.bottom_divider_line);
        }
    }

    @Override
    public int getViewType() {
        return R.layout.item_search_result_channel;
    }

    @Override
    public void renderItem(Context context, View headerLayout, SearchChannelViewHolder rootView, int position, Object item, Channel channel) {
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            channelManager = new ChannelManager();
            // The search word comes from preferences under "search_word", with an empty default,
            // and is read again on each row tap.
            setTitle(rootView, bean, PreferenceUtil.getString(context, "search_word", ""));
            bindAddChannel(rootView, bean);
            // Inside this listener, channel is the renderItem parameter, which shadows the field.
            // The search is therefore scoped to the list's channel, not to the channel built for
            // the add button.
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChannelSearch(context, channel, PreferenceUtil.getString(context, "search_word", ""));
                }
            });
            ChannelItemRenderUtil.renderBottomDivider(rootView.dividerLine, item);
        }
    }

    private void setTitle(SearchChannelViewHolder rootView, ChannelItemBean bean, String word) {
        String channelName = bean.getChannelName();
        if (TextUtils.isEmpty(channelName)) {
            channelName = word;
        }
        // The name is wrapped in a font tag for Html.fromHtml, using a hex red in dark theme and
        // the named red otherwise.
        String channelNameHighLight = AppConfig.isDarkTheme ? "<font color='#D33939'>" + channelName + "</font> - 频道" : "<font color=red>" + channelName + "</font> - 频道";
        rootView.titleView.setText(Html.fromHtml(channelNameHighLight));
    }

    private void openChannelSearch(Context context, Channel channel, String word) {
        recordStatistic();
        SearchTextUtils.openSearchChannel(context, word, channel.getId(), StatisticUtil.TagId.t10.toString());
    }

    private void recordStatistic() {
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.srhmo)
                .builder().runStatistics();
    }

    private void bindAddChannel(final SearchChannelViewHolder rootView, ChannelItemBean bean) {
        // Stored in the field before refreshAddButton runs, because refreshAddButton reads the
        // field rather than taking a channel argument.
        this.channel = buildChannel(bean.getId(), bean.getChannelName(), bean.getType(), bean.getLocalId(), bean.getLocalType(),
                bean.getApi(), bean.getIsUpDown(), bean.getFocusAlgorChannel());
        if (channel == null) {
            return;
        }
        refreshAddButton(rootView.addButton);
        // Pins this row's channel. The click writes it back into the field before addChannel,
        // since binding another row may have replaced the field in the meantime.
        final Channel boundChannel = channel;
        rootView.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel = boundChannel;
                addChannel(rootView.addButton);
            }
        });
    }

    private Channel buildChannel(String channelId, String channelName, String channelType, String localId, String localType,
                               String api, String isUpOrDown, String isAlgor) {
        // Any parse failure falls back to 0. For example, "1" gives 1, while null or a non-numeric
        // string throws and yields 0.
        int isUpdownSupport, isFocusAlgor;
        try {
            isUpdownSupport = Integer.parseInt(isUpOrDown);
        } catch (Exception e) {
            e.printStackTrace();
            isUpdownSupport = 0;
        }
        try {
            isFocusAlgor = Integer.parseInt(isAlgor);
        } catch (Exception e) {
            e.printStackTrace();
            isFocusAlgor = 0;
        }
        Channel channel = new Channel();
        // For "default", the channel is looked up by id in ChannelManager, replacing the new
        // Channel. For "local", it gets flag 1, localId as its id and localType as its choice
        // type. For "search", it gets flag 2, the bean's id and empty choice fields. Any other
        // type returns an empty Channel.
        if ("default".equals(channelType)) {
            channel = channelManager.getChannelById(channelId);
        } else if ("local".equals(channelType)) {
            channel.setFlag(1);
            channel.setName(channelName);
            channel.setId(localId);
            channel.setChoicename(channelName);
            channel.setChoicetype(localType);
            channel.setType(channelType);
            channel.setApi(api);
            channel.setIsUpdownSupport(isUpdownSupport);
            channel.setIsFocusAlgor(isFocusAlgor);
        } else if ("search".equals(channelType)) {
            channel.setFlag(2);
            channel.setFrom("search");
            channel.setName(channelName);
            channel.setId(channelId);
            channel.setChoicename("");
            channel.setChoicetype("");
            channel.setType(channelType);
            channel.setApi(api);
        }
        return channel;
    }

    private void addChannel(final TextView addButton) {
        if (channel == null) {
            return;
        }
        // The callbacks restore the field to target before refreshing. This keeps the label tied
        // to this channel even if another bind has replaced the field before a callback runs.
        final Channel target = channel;
        channelManager.updateChannel(channel, new ChannelOperationCallback() {
            @Override
            public void onSuccess(Channel channel) {
                ToastHelper.getInstance(IfengNewsApp.getInstance())
                        .showIconTextRes(R.drawable.search_page_channels_toast, R.string.search_channel_added);
                SearchResultChannelAdapter.this.channel = target;
                refreshAddButton(addButton);
            }

            @Override
            public void onLimitReached() {
                SafeToast.showShortToastText(IfengNewsApp.getInstance(),
                        IfengNewsApp.getInstance().getString(R.string.subscribe_add_fail));
            }

            @Override
            public void onRemoved(Channel channel) {
                SearchResultChannelAdapter.this.channel = target;
                refreshAddButton(addButton);
            }

            @Override
            public void onFailure() {
                SafeToast.showShortToastRes(IfengNewsApp.getInstance(), R.string.subscribe_os_fail);
            }
        });
    }

    /**
     * The label is chosen by channel name through isDefaultChannelByName. A null channel or an
     * empty name leaves the button text as it was.
     */
    private void refreshAddButton(TextView addButton) {
        if (channel == null || TextUtils.isEmpty(channel.getName())) {
            return;
        }
        if (channelManager.isDefaultChannelByName(channel.getName())) {
            addButton.setText("已添加");
        } else {
            addButton.setText("添加");
        }
    }
}
