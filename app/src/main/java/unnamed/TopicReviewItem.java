/*
 * Renders one entry of a topic review timeline: a time label and a summary that may link to a
 * detail page. renderConvertView switches between a collapsed look (spacer and divider lines) and
 * an expanded look (background), based on the flag set through setExpanded. bindReview then fills
 * in the text and the click. Read state is looked up and recorded by the summary text, so entries
 * with the same summary share it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.new_topic.NewTopicData;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class TopicReviewItem extends BaseChannelItem2<NewTopicData> {
    private final boolean topLineHidden;
    private final boolean bottomLineHidden;
    /**
     * Set by setExpanded and read only on the next render; changing it does not redraw the row by
     * itself.
     */
    private boolean expanded = false;
    private final String ref;
    private final String subjectId;

    public TopicReviewItem(String ref, String subjectId, NewTopicData data, boolean topLineHidden, boolean bottomLineHidden) {
        super(data);
        this.topLineHidden = topLineHidden;
        this.bottomLineHidden = bottomLineHidden;
        this.ref = ref;
        this.subjectId = subjectId;
    }

    @Override
    public int getItemViewType() {
        return 94;
    }

    @Override
    public int getResource() {
        return R.layout.item_topic_review_single_item;
    }

    @Override
    public void renderConvertView(Context context, View itemView, int position, String currentId) {
        super.renderConvertView(context, itemView, position, currentId);
        final NewTopicData data = getData();
        // An entry with neither a summary nor a moment is not rendered at all.
        if(data == null || (TextUtils.isEmpty(data.getSummary ()) && TextUtils.isEmpty(data.getMoment ()))){
            return;
        }
        TopicReviewHolder holder = (TopicReviewHolder) itemView.getTag();
        if(holder == null){
            holder = new TopicReviewHolder();
            holder.bindViews(itemView);
            itemView.setTag(holder);
        }
        // Collapsed rows hide the background and show the spacer. A hidden divider is INVISIBLE
        // rather than GONE, so it still takes up its space.
        if (!expanded) {
            holder.background.setVisibility(View.GONE);
            holder.topLine.setVisibility(topLineHidden ? View.INVISIBLE : View.VISIBLE);
            holder.bottomLine.setVisibility(bottomLineHidden ? View.INVISIBLE : View.VISIBLE);
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.background.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
        }
        bindReview(data, holder);
    }

    private void bindReview(final NewTopicData data, TopicReviewHolder holder) {
        // Returns before setting any text when the summary is empty.
        if (data == null || TextUtils.isEmpty(data.getSummary())) {
            return;
        }
        final Extension link = data.getLink ();
        final String summary = data.getSummary ();
        holder.time.setText(data.getMoment());
        // The title becomes clickable only when the link has both a URL and a type.
        if (link != null && !TextUtils.isEmpty (link.getUrl ()) && !TextUtils.isEmpty (link.getType ())) {
            boolean isRead = ReadStatusHelper.isRead (summary);
            if (isRead) {
                holder.title.setTextColor (Color.parseColor ("#5C5C5C"));
            } else {
                holder.title.setTextColor (ContextCompat.getColor (holder.title.getContext (), R.color.day_212223_night_CFCFD1));
            }
            // Two spaces are appended and the icon span covers only the last one, so the first
            // stays as a gap. For "News" the string is 6 characters long and the span covers index
            // 5 to 6.
            SpannableString title = new SpannableString (summary + "  ");
            int length = title.length ();
            Drawable drawable = ContextCompat.getDrawable (holder.title.getContext (), R.drawable.topic_to_detail);
            // The bounds must be set before the drawable goes into a span, because the span draws
            // it at those bounds.
            drawable.setBounds (0, 0, drawable.getIntrinsicWidth (), drawable.getIntrinsicHeight ());
            CenteredImageSpan span = new CenteredImageSpan (drawable);
            title.setSpan (span, length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText (title);
            holder.title.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Greys the title at once and records it as read. It then stamps the subject
                    // id and ref onto the link before opening it, so the opened page receives
                    // both.
                    holder.title.setTextColor (Color.parseColor ("#5C5C5C"));
                    ReadStatusHelper.markReaded (summary);
                    link.setmSubjectId (subjectId);
                    link.getPageStatisticBean ().setRef (ref);
                    ActivityRouter.openExtension (holder.title.getContext (), link);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            holder.title.setTextColor (ContextCompat.getColor (holder.title.getContext (), R.color.day_212223_night_CFCFD1));
            holder.title.setText (summary);
            // Clearing the listener stops a recycled view from opening a previous entry's link.
            holder.title.setOnClickListener (null);
        }
    }
    class TopicReviewHolder{
        TextView time;
        TextView title;
        View bottomLine;
        View topLine;
        View emptyView;
        LinearLayout background;

        private TopicReviewHolder() {}

        public void bindViews(View root){
            time = (TextView) root.findViewById(R.id.review_time);
            title = (TextView) root.findViewById(R.id.review_title);
            topLine = root.findViewById(R.id.topic_review_top_line);
            bottomLine = root.findViewById(R.id.topic_review_bottom_line);
            emptyView = root.findViewById(R.id.topic_single_empty_view);
            background = (LinearLayout) root.findViewById(R.id.topic_single_bg);
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
