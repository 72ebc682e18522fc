/*
 * Builds the multi-select feedback page of the news-feed dislike flow, filled from the global
 * back-reason configuration. The constructor inflates the shared feedback/shield layout and takes
 * its title and reason list from one config entry. Only when that list exists does it wire a
 * two-column checkbox grid, whose selection enables or disables the submit button. Clicks do
 * nothing until bind stores the callback, and bind also sizes the grid to the reason count. Submit
 * reports the checked reasons paired with id "1", or a single default label with id "0" when none
 * is checked.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.channel.util.dislikedialog.page.FeedbackPageListAdapter;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻流列表 dislike -- 不感兴趣 > 反馈不满意 view
 */
@NBSInstrumented
public class DislikeFeedbackPage implements View.OnClickListener, DislikePage {


    private View rootView;
    /**
     * Null until bind and again after clearListener; every click path checks it before calling.
     */
    private DislikeCallback listener;
    private final TextView submitView;
    /**
     * Stays null when the chosen config entry has no reason list, so submit then does nothing.
     */
    private FeedbackPageListAdapter adapter;
    private final RecyclerView recyclerView;
    /**
     * Reason labels shown in the grid; bind also uses their count to work out the grid height.
     */
    private List<String> reasons;

    public DislikeFeedbackPage(Context context) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dislike_page_view_feedback_and_shield, null);
        ImageView backIcon = rootView.findViewById(R.id.dislike_feedback_back_icon);
        ImageView closeIcon = rootView.findViewById(R.id.dislike_feedback_close);
        submitView = rootView.findViewById(R.id.dislike_feedback_submit);
        TextView titileView = rootView.findViewById(R.id.dislike_feedback_title);
        TextView titleTipView = rootView.findViewById(R.id.dislike_feedback_title_tip);

        recyclerView = rootView.findViewById(R.id.dislike_feedback_recyclerView);

        titleTipView.setText("反馈内容可多选");

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // With two or more config entries the second one feeds this page, otherwise the only one
        // does; e.g. a list of three uses index 1 and a list of one uses index 0.
        if (AppConfig.defaultBackReasons != null && AppConfig.defaultBackReasons.size() > 0) {
            ConfigurationInfo.BackReason.DefaultBackReasonBean bean = (AppConfig.defaultBackReasons.size() >= 2) ?
                    AppConfig.defaultBackReasons.get(1) :
                    AppConfig.defaultBackReasons.get(0);
            titileView.setText(bean.getTitle());
            reasons = bean.getSecnav();
            // Without reasons the grid is never set up, so adapter stays null and bind skips the
            // resizing.
            if (reasons != null) {
                setupRecycler();
            }
        }
    }

    private void setupRecycler() {
        adapter = new FeedbackPageListAdapter(reasons);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With two spans an even layout position is the left column and an odd one the
                // right, so the wider margin goes on the screen edge: left cells get 18dp left and
                // 4dp right, right cells 4dp left and 17dp right.
                int position = parent.getChildLayoutPosition(view);
                // 入参建议使用dp
                if (position % 2 == 0) {
                    outRect.left = DensityUtil.dp2px(18);
                    outRect.right = DensityUtil.dp2px(4);
                } else {
                    outRect.left = DensityUtil.dp2px(4);
                    outRect.right = DensityUtil.dp2px(17);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Re-checks the whole selection on every toggle, so unchecking the last box disables
        // submit and dims its text, and any checked box enables it again.
        adapter.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter.getCheckedItems() == null || adapter.getCheckedItems().isEmpty()) {
                    submitView.setEnabled(false);
                    submitView.setTextColor(ContextCompat.getColor(submitView.getContext(), R.color.day_FFFFFF_night_50FFFFFF));
                } else {
                    submitView.setEnabled(true);
                    submitView.setTextColor(ContextCompat.getColor(submitView.getContext(), R.color.day_FFFFFF_night_85FFFFFF));
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return StatisticUtil.SpecialPageId.negative_2.toString();
    }

    @Override
    public void bind(DislikeCallback listener, int mScreenHeight) {
        this.listener = listener;

        // Row count is the reason count halved and rounded up for the two-column grid; e.g. 5
        // reasons give 5/2+1 = 3 rows, so the height is min(three 39dp rows, screen height minus
        // 126dp), which keeps the grid within the screen less that reserved space.
        if (reasons != null) {
            RelativeLayout recyclerContent = rootView.findViewById(R.id.dislike_feedback_recycler_content);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerContent.getLayoutParams();
            int count = reasons.size();
            count = count % 2 == 1 ? (count / 2 + 1) : count / 2;
            mlp.height = Math.min(DensityUtil.dp2px(39) * count, mScreenHeight - DensityUtil.dp2px(126));
            recyclerContent.setLayoutParams(mlp);
        }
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
        // The early break in the submit case only leaves the switch, so the exit call at the end
        // still pairs with this enter call.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.dislike_feedback_back_icon:
                if (listener != null) {
                    // Asks for the page whose id is the one DislikeUninterestedPage reports,
                    // passing this page's own id as the second argument.
                    listener.onFeedbackSubmit(StatisticUtil.SpecialPageId.negative_1.toString(), StatisticUtil.SpecialPageId.negative_2.toString());
                }
                break;
            case R.id.dislike_feedback_close:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.dislike_feedback_submit:
                // 收集checkbox选中选项

                if (listener == null || adapter == null) {
                    break;
                }

                // items and reasonIds are built as parallel lists of equal length before being
                // handed over together.
                ArrayList<String> items = adapter.getCheckedItems();
                ArrayList<String> reasonIds = new ArrayList<>();

                // An empty submission falls back to a single default label with id "0"; otherwise
                // each checked reason is tagged "1", which sets feedback reasons apart from the
                // shield page's "2".
                if (items == null || items.isEmpty()) {
                    items = new ArrayList<>();
                    items.add("不感兴趣");
                    reasonIds.add("0");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        reasonIds.add("1");
                    }
                }
                listener.onReasonsSubmit(items, reasonIds);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
