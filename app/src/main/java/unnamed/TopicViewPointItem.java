/*
 * Channel-list item that shows a topic's entries as a horizontal strip inside a recycled list row.
 * renderConvertView keeps a holder in the row's tag and sets up the layout manager and spacing
 * decoration once per row view. It replaces the adapter only when the row now shows a different
 * list object. The decoration gives the first and last cards wider outer padding than the inner
 * ones, using the bound list's size to find the last position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.new_topic.NewTopicData;
import com.tortemex.news2.bean.new_topic.NewTopicSubjects;
import com.tortemex.news2.new_topic.TopicViewPointAdapter;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

import java.util.List;

public class TopicViewPointItem extends BaseChannelItem2<NewTopicSubjects> {

    /**
     * subjectId and title are passed to every adapter this item creates.
     */
    private final String subjectId;
    private final String title;

    public TopicViewPointItem(String subjectId, String title, NewTopicSubjects data) {
        super(data);
        this.subjectId = subjectId;
        this.title = title;
    }

    @Override
    public void renderConvertView(Context cxt, View view, int position, String pageName) {
        super.renderConvertView(cxt, view, position, pageName);
        final NewTopicSubjects data = getData();
        // Rows with null or empty data skip all binding.
        if (null != data && null != data.getData() && !data.getData().isEmpty()) {

            // Keeping the holder in the view's tag lets a recycled view reuse its found views and
            // its single decoration.
            TopicListHolder holder = (TopicListHolder) view.getTag();
            if (holder == null) {
                holder = new TopicListHolder();
                holder.bindViews(view);
                view.setTag(holder);
            }

            final List<NewTopicData> newTopicDatas = data.getData();
            // Layout manager and decoration are set only on a view's first bind. Adding the
            // decoration on every bind would stack the spacing. The adapter and the decoration's
            // count follow the list of the item being bound.
            if (!newTopicDatas.isEmpty() && holder.boundData != newTopicDatas) {
                if (holder.spacingDecoration == null) {
                    holder.recyclerView.setLayoutManager(new LinearLayoutManager(cxt, LinearLayoutManager.HORIZONTAL, false));
                    holder.spacingDecoration = new SpacingDecoration(newTopicDatas.size());
                    holder.recyclerView.addItemDecoration(holder.spacingDecoration);
                }
                // E.g. a view reused from a 3-item list for a 5-item list would otherwise still
                // treat position 2 as the last card.
                holder.spacingDecoration.spanCount = newTopicDatas.size();
                TopicViewPointAdapter topicListAdapter = new TopicViewPointAdapter(subjectId, title, newTopicDatas);
                holder.recyclerView.setAdapter(topicListAdapter);
                holder.boundData = newTopicDatas;
            }
        }

    }

    @Override
    public int getItemViewType() {
        return 95;
    }

    @Override
    public int getResource() {
        return R.layout.item_topic_view_point;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    // holder
    class TopicListHolder {
        UniversalRecyclerView recyclerView;
        SpacingDecoration spacingDecoration;
        List<NewTopicData> boundData;

        private TopicListHolder() {
        }

        public void bindViews(View view) {
            recyclerView = view.findViewById(R.id.topic_view_point_list);
        }
    }

    /**
     * spanCount is the item count of the list currently bound to the strip. It is used only to find
     * the last position.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount = 0;

        public SpacingDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // getChildPosition gives the adapter position. Inner cards get 5dp on each side, so
            // neighbours sit 10dp apart, and the ends get 15dp outside. With a single item,
            // position 0 takes the first branch: 15dp left, 5dp right.
            int position = parent.getChildPosition(view);
            if (0 == position) {
                outRect.left = DensityUtil.dipToPx(15.0F);
                outRect.right = DensityUtil.dipToPx(5.0F);
            } else if (position == spanCount - 1) {
                outRect.left = DensityUtil.dipToPx(5.0F);
                outRect.right = DensityUtil.dipToPx(15.0F);

            } else {
                outRect.left = DensityUtil.dipToPx(5.0F);
                outRect.right = DensityUtil.dipToPx(5.0F);
            }
        }
    }
}
