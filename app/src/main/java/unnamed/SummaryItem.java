/*
 * Appends a summary or comment block under a channel item: bind converts data to a
 * ChannelItemBean, skips adverts and top news, inflates the block, lets ChannelItemRenderUtil
 * render the summary into it, then adds a 12 dp bottom margin before appending it to the shared
 * layout.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SummaryBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * 摘要
 */
public class SummaryItem extends BaseChannelItem {

    private SummaryBean summary;

    public SummaryItem(LinearLayout layout, Object data, int position, Channel channel, SummaryBean summary) {
        super(layout, data, position, channel);
        this.summary = summary;
    }

    @Override
    public boolean bind() {
        // Any failed check breaks out to return false, leaving the layout untouched.
        do {
            if (!isReady()) {
                break;
            }
            if (summary == null) {
                break;
            }
            ChannelItemBean bean = ModuleListUtils.toChannelItem(data);
            if (bean == null) {
                break;
            }
            String type = bean.getType();
            // Advert and top-news items never get a summary block.
            if (!TextUtils.isEmpty(type) && "advert".equals(type)) {
                break;
            }
            if (bean.isTopNews()) {
                break;
            }
            // This local shadows the field; this.layout stays the parent the block is inflated
            // against and appended to.
            LinearLayout layout =
                      (LinearLayout) LayoutInflater.from(context)
                                              .inflate(R.layout.layout_channel_summary_or_comment
                                                      , this.layout, false);
            LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.ll_channel_summary_or_comment_layout);
            TextView tvSummaryOrComment = (TextView) layout.findViewById(R.id.tv_summary_or_comment_text);
            ChannelItemRenderUtil.renderSummaryBean(context, bean, position, channel, childLayout, tvSummaryOrComment, summary);
            // The margin is set before addView so the parent lays the block out with it.
            applyBottomMargin(layout);
            this.layout.addView(layout);
            return true;
        } while (false);
        return false;
    }

    private void applyBottomMargin(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams params = null;
        // Without params, fresh wrap-content margin params are created; params of another
        // non-margin type are left alone and no margin is applied.
        if (lp == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) lp;
            }
        }
        if (params != null) {
            params.bottomMargin = DensityUtil.dpToPx(12);
            view.setLayoutParams(params);
        }
    }
}
