/*
 * Renders a topic's secondary navigation as a two-column grid of labels, each with an icon and a
 * title that opens its link. renderConvertView checks the subject data, reuses a holder cached in
 * the row view's tag, and installs a new adapter over the label list on every render. The nested
 * adapter inflates one cell per label and binds the cell's text, image and click listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.new_topic.NewTopicData;
import com.tortemex.news2.bean.new_topic.NewTopicSubjects;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

import java.util.List;

public class TopicSecondNavItem extends BaseChannelItem2<NewTopicSubjects> {

    private final String channelName;
    private final String pageName;

    public TopicSecondNavItem(String channelName, String pageName, NewTopicSubjects newTopicSubjects) {
        super(newTopicSubjects);
        this.channelName = channelName;
        this.pageName = pageName;
    }
    @Override
    public int getItemViewType() {
        return 96;
    }

    @Override
    public int getResource() {
        return R.layout.item_topic_view_secondnav;
    }

    @Override
    public void renderConvertView(Context context, View itemView, int position, String currentId) {
        super.renderConvertView(context, itemView, position, currentId);
        NewTopicSubjects data = getData();
        // A null or empty subject list returns before the view is touched.
        if (data == null || data.getData() == null || data.getData().isEmpty()) {
            return;
        }
        SecondNavHolder holder = (SecondNavHolder) itemView.getTag();
        if (holder == null){
            holder = new SecondNavHolder();
            holder.bindViews(itemView);
            itemView.setTag(holder);
        }
        List<NewTopicData> labels = data.getData();
        if (labels.isEmpty()) {
            return;
        }

        // The layout manager is set only on this view's first render. The adapter is set on every
        // render so the grid shows this item's labels.
        if (holder.list.getLayoutManager() == null) {
            holder.list.setLayoutManager(new GridLayoutManager(context, 2));
        }
        TopLabelAdapter adapter = new TopLabelAdapter(channelName, pageName, labels);
        holder.list.setAdapter(adapter);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    class SecondNavHolder{
        UniversalRecyclerView list;

        private SecondNavHolder() {}

        public void bindViews(View root){
            list = root.findViewById(R.id.topic_view_second_list);
        }
    }

    /**
     * Caches the root, icon and title views of one grid cell.
     */
    class TopLabelHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView icon;
        public TextView title;

        TopLabelHolder(View view) {
            super(view);
            root = view;
            icon = view.findViewById(R.id.iv_channel_toplabel_icon);
            title = view.findViewById(R.id.tv_channel_toplabel_title);
        }
    }

    /**
     * Reads the list it was given at bind time, so a change to that list shows only after the
     * adapter is notified.
     */
    class TopLabelAdapter extends RecyclerView.Adapter {

        private List<NewTopicData> topLabels;

        /**
         * The cast holds because createHolder is the only place this adapter makes holders.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((TopLabelHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        TopLabelAdapter(String channelName, String pageName, List<NewTopicData> topLabels) {
            this.topLabels = topLabels;
        }

        @NonNull
        public TopLabelHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout params of the XML root are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_toplabel, null);
            return new TopLabelHolder(view);
        }

        public void bindItemHolder(@NonNull TopLabelHolder holder, int position) {
            final NewTopicData topLabel = topLabels.get(position);
            // A null entry is skipped without binding.
            if (topLabel == null) {
                return;
            }
            final String title = topLabel.getTitle();
            holder.title.setText(title);

            // The theme is applied to the icon before the image load starts.
            ChannelItemRenderUtil.applyImageTheme(holder.icon);
            ImageLoader.load(new ImageLoadOption.Builder(holder.icon.getContext(), topLabel.getThumbnail())
                    .setImageView(holder.icon)
                    .build());

            // Each bind replaces the click listener, so a recycled cell opens the link of the
            // label it currently shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ActivityRouter.openExtension(holder.root.getContext(), topLabel.getLink());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero cells.
            return topLabels != null ? topLabels.size() : 0;
        }

    }

}
