/*
 * Builds the first page of the dislike flow, offering a close button, an "uninterested" row and an
 * optional feedback row. The constructor reads the global back-reason configuration to fill both
 * rows. The first row falls back to fixed texts, and the second is shown only when its config is
 * complete. Tapping a row asks the callback for the shield page's id or the feedback page's id,
 * each time naming this page's id as the origin. bind only stores the callback and ignores the
 * screen height.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 新闻流列表 dislike -- 不感兴趣按钮 弹出view
 */
@NBSInstrumented
public class DislikeUninterestedPage implements View.OnClickListener, DislikePage {

    private final TextView titleView;
    private View rootView;
    private DislikeCallback listener;

    /**
     * These stay null unless the config supplies them, and title and desc then fall back to fixed
     * texts.
     */
    private String title;
    private String desc;
    private String feedbackTitle;
    private String feedbackDesc;

    public DislikeUninterestedPage(Context context, List<String> reasons) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dislike_page_view_uninterested, null);
        ImageView closeIcon = rootView.findViewById(R.id.dislike_page_close);
        RelativeLayout uninteresteLayout = rootView.findViewById(R.id.dislike_page_uninterested_rl);
        titleView = rootView.findViewById(R.id.dislike_page_uninterested_title);
        TextView descView = rootView.findViewById(R.id.dislike_page_uninterested_describe);
        TextView feedbackTitileView = rootView.findViewById(R.id.dislike_page_feedback_title);
        TextView feedbackDesView = rootView.findViewById(R.id.dislike_page_feedback_describe);
        LinearLayout feedbackLl = rootView.findViewById(R.id.dislike_page_feedback_ll);
        closeIcon.setOnClickListener(this);
        uninteresteLayout.setOnClickListener(this);
        feedbackLl.setOnClickListener(this);
        boolean isShowFeedback = false;
        // Any exception while reading the config, such as a null title or desc reaching trim, is
        // swallowed. isShowFeedback is set only after every value in its branch has been read, so
        // a failure leaves the feedback row unshown while fields read earlier keep their values.
        try {
            if (AppConfig.defaultBackReasons != null && AppConfig.defaultBackReasons.size() > 0) {
                // Two or more entries: the first fills the uninterested row and the second the
                // feedback row; a single entry fills only the feedback row, leaving title and desc
                // null.
                if (AppConfig.defaultBackReasons.size() >= 2) {
                    title = AppConfig.defaultBackReasons.get(0).getTitle().trim();
                    desc = AppConfig.defaultBackReasons.get(0).getDesc().trim();
                    feedbackTitle = AppConfig.defaultBackReasons.get(1).getTitle().trim();
                    feedbackDesc = AppConfig.defaultBackReasons.get(1).getDesc().trim();
                    List<String> feedbackReasons = AppConfig.defaultBackReasons.get(1).getSecnav();
                    // The feedback row needs a non-empty title, a non-empty description and at
                    // least one reason; missing any one keeps it from being shown.
                    if (!(TextUtils.isEmpty(feedbackTitle) || TextUtils.isEmpty(feedbackDesc) || (feedbackReasons == null || feedbackReasons.isEmpty()))) {
                        isShowFeedback = true;
                    }
                } else {
                    feedbackTitle = AppConfig.defaultBackReasons.get(0).getTitle().trim();
                    feedbackDesc = AppConfig.defaultBackReasons.get(0).getDesc().trim();
                    List<String> feedbackReasons = AppConfig.defaultBackReasons.get(0).getSecnav();
                    if (!(TextUtils.isEmpty(feedbackTitle) || TextUtils.isEmpty(feedbackDesc) || (feedbackReasons == null || feedbackReasons.isEmpty()))) {
                        isShowFeedback = true;
                    }
                }
            }
        } catch (Exception ignore) {
        }

        titleView.setText(TextUtils.isEmpty(title) ? "不感兴趣" : title);
        descView.setText(TextUtils.isEmpty(desc) ? "减少这类内容" : desc);

        // When the condition fails, the row's visibility is left as the layout defines it.
        if (isShowFeedback) {
            feedbackTitileView.setText(feedbackTitle);
            feedbackDesView.setText(feedbackDesc);
            feedbackLl.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public String getPageId() {
        return StatisticUtil.SpecialPageId.negative_1.toString();
    }

    @Override
    public void bind(DislikeCallback listener, int mScreenHeight) {
        // The screen height is unused here because this page has no grid to size.
        this.listener = listener;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int i = view.getId();
        if (i == R.id.dislike_page_close) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (i == R.id.dislike_page_uninterested_rl) {
            notifyListener(StatisticUtil.SpecialPageId.shield_2.toString());
        } else if (i == R.id.dislike_page_feedback_ll) {
            notifyListener(StatisticUtil.SpecialPageId.negative_2.toString());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sends the chosen target page id with this page's id as the second argument; a null listener,
     * before bind or after clearListener, makes the tap do nothing.
     */
    private void notifyListener(String pageId) {
        if (listener != null) {
            listener.onFeedbackSubmit(pageId, StatisticUtil.SpecialPageId.negative_1.toString());
        }
    }
}
