/*
 * Renders a topic's title and introduction row, or shrinks it to a 1 dp strip when the topic uses
 * the big-banner header. renderConvertView reuses a holder cached in the row view's tag and picks
 * the mode from the topic meta. It also records the container so that getTitleTop can report the
 * row's position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.new_topic.NewTopicMeta;
import com.tortemex.news2.widget.AutoSplitTextView;

public class TopicTitleItem extends BaseChannelItem2<NewTopicMeta> {
    /**
     * A pixel value, applied as the container's top padding in the normal mode.
     */
    private int topPadding;
    private View titleRoot;

    public TopicTitleItem(NewTopicMeta meta, int topPadding) {
        super(meta);
        this.topPadding = topPadding;
    }

    @Override
    public int getItemViewType() {
        return 98;
    }

    @Override
    public int getResource() {
        return R.layout.item_topic_title;
    }

    @Override
    public void renderConvertView(Context context, View itemView, int position, String currentId) {
        super.renderConvertView(context, itemView, position, currentId);
        NewTopicMeta newTopicMeta = getData();
        // A null meta renders nothing and leaves titleRoot unchanged.
        if(newTopicMeta == null){
            return;
        }

        TopicTitleHolder holder = (TopicTitleHolder) itemView.getTag();
        if(holder == null){
            holder = new TopicTitleHolder();
            holder.bindViews(itemView);
            itemView.setTag(holder);
        }

        if(TopicViewUtils.isBigBanner(newTopicMeta)){
            holder.titleText.setVisibility(View.GONE);
            holder.introText.setVisibility(View.GONE);
            //大图样式下不显示标题,标题区域只保留1dp高度
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.titleContainer.getLayoutParams();
            lp.height = DensityUtil.dpToPx(1);
            // The side margins are added only when the topic has no slides. setMargins takes the
            // 15 as pixels.
            if(newTopicMeta.getSlide() == null || newTopicMeta.getSlide().size() <= 0){
                lp.setMargins(15, 0, 15, 0);
            }
            holder.titleContainer.setLayoutParams(lp);
            titleRoot = holder.container;
            return;
        }

        holder.titleText.setText(newTopicMeta.getTitle());
        String introduce = newTopicMeta.getIntroduction();
        // An empty introduction is hidden so that it takes no space.
        if(!TextUtils.isEmpty(introduce)){
            holder.introText.setText(introduce);
            holder.introText.setVisibility(View.VISIBLE);
        }else{
            holder.introText.setVisibility(View.GONE);
        }
        holder.container.setPadding(0, topPadding, 0, 0);
        titleRoot = holder.container;
    }

    /**
     * 获取标题的top值
     */
    public int getTitleTop(){
        // Returns 0 until a render has stored the container. After that it returns the container's
        // top edge relative to its parent, as of the last render.
        if(titleRoot == null){
            return 0;
        }
        return titleRoot.getTop();
    }

    class TopicTitleHolder{
        View container;
        LinearLayout titleContainer;
        AutoSplitTextView titleText;
        AutoSplitTextView introText;

        private TopicTitleHolder() {}

        public void bindViews(View root){
            container = root.findViewById(R.id.topic_title_item_title_container);
            titleContainer = (LinearLayout) root.findViewById(R.id.topic_title_item_title_view);
            titleText = (AutoSplitTextView) root.findViewById(R.id.topic_title_item_title);
            introText = (AutoSplitTextView) root.findViewById(R.id.topic_title_item_introduce);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
