/*
 * Bottom sheet that lists one kind of reason, shield (type 1) or doc problem (type 2), in a
 * RecyclerView through DocFeedbackPageListAdapter. Back sends onBack, and submit shows a toast
 * when something is checked and then sends onSubmit with the type as page number. The adapter's
 * last-item click asks for the input page. The manager reads the checked reasons through
 * getReasons when submitting.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.util.dislikedialog.doc.DocFeedbackPageListAdapter;
import com.tortemex.news2.util.StatisticUtil;

import java.util.List;

public class DislikeSecondPageDialog extends Dialog implements View.OnClickListener, DislikeDialog, DocFeedbackPageListAdapter.OnLastItemClickListener {
    protected Context context;
    private List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reasons;
    private ArticleInfo itemInfo;
    /**
     * Holds the checked state that getReasons reports.
     */
    private final DocFeedbackPageListAdapter adapter;
    private DislikeDialogListener actionListener;
    /**
     * 1 for shield and 2 for doc problem; it is also passed as pageNo to onSubmit, so it must
     * match the manager's page numbers.
     */
    private int type;

    public DislikeSecondPageDialog(Context context, List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reasonList, ArticleInfo itemInfo, int type) {
        super(context, R.style.hour_reward_dialog);
        this.context = context;
        this.reasons = reasonList;
        this.type = type;
        this.itemInfo = itemInfo;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_doc_dislike_second_page, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.DialogBottomAnimation_300ms;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setLayout(DeviceInfoUtils.getScreenWidth(IfengNewsApp.getInstance()), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView backTxv = (TextView) view.findViewById(R.id.dislike_back);
        TextView submitTxv = (TextView) view.findViewById(R.id.dislike_submit_button);
        TextView titleTxv = (TextView) view.findViewById(R.id.doc_dislike_second_page_title);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dislike_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Type 2 gets the article problem title and passes true to the adapter; every other type
        // gets the shield title.
        titleTxv.setText(type == 2 ? "文章相关问题" : "不感兴趣的内容");

        this.adapter = new DocFeedbackPageListAdapter(reasonList, type == 2, this);
        recyclerView.setAdapter(adapter);

        adjustListHeight(view);

        backTxv.setOnClickListener(this);
        submitTxv.setOnClickListener(this);
    }

    /**
     * For 9 or more reasons, the list container's height is set to min(47 dp × count, screen
     * height − 200 dp). For example, if dip2px turns 47 into 94 and 200 into 400, 10 reasons on a
     * 1920 px screen give min(940, 1520) = 940 px. With fewer reasons, the layout keeps its own
     * height.
     */
    private void adjustListHeight(View view) {
        if (reasons == null || reasons.size() < 9) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.doc_dislike_feedback_recycler_content);
        // 获取 RelativeLayout 的布局参数
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // 更新布局参数并设置
        int itemHeightDp = 47;
        int bottomSpaceDp = 200;
        int reasonCount = reasons.size();
        layoutParams.height = Math.min(DensityUtil.dip2px(itemHeightDp) * reasonCount, DensityUtil.getScreenHeight(getContext()) - DensityUtil.dip2px(bottomSpaceDp));
        layout.setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        // With no reasons, a delayed show from the manager does nothing, although the page is
        // already on the manager's stack.
        if (reasons == null || reasons.isEmpty()) {
            IfengLogger.logError("DocDislikeDialogSecondPage", "reasonList is null or empty.");
            return;
        }
        super.show();
    }

    @Override
    public List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> getReasons() {
        // Reads the adapter's checks each time it is called, so the manager sees every selection
        // made up to the submit tap.
        return adapter.getCheckedReasons();
    }

    public void setActionListener(DislikeDialogListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dislike_back:
                if (actionListener != null) {
                    actionListener.onBack(getContext());
                }
                break;
            case R.id.dislike_submit_button:
                if (actionListener != null) {
                    // The toast appears only when at least one reason is checked, but the submit
                    // is sent either way; with nothing checked on type 2, no feedback is posted.
                    if (getReasons() != null && !getReasons().isEmpty()) {
                        if (type == 1) {
                            SafeToast.showShortToastText(getContext(), getContext().getResources().getString(R.string.dislike_tip));
                        } else {
                            SafeToast.showShortToastText(getContext(), getContext().getResources().getString(R.string.dislike_success));
                        }
                    }
                    // The text is null because this page has no text input, and the type doubles
                    // as the manager's page number.
                    actionListener.onSubmit(null, type);
                }
                break;
            default:
        }
    }

    /**
     * Opens the text input page (type 3) and records a feedback statistic for the article. The
     * manager pushes the input page on top of this one, so back returns here.
     */
    @Override
    public void onLastItemClick() {
        if (actionListener != null) {
            actionListener.showPage(3, getContext());
        }
        if (itemInfo != null) {
            ActionStatistic.newActionStatistic().addId(itemInfo.getDocId())
                .addType(StatisticUtil.StatisticRecordAction.feedback.toString())
                .addRecomToken(itemInfo.getSourceType())
                .addPty(StatisticUtil.StatisticPageType.article.toString())
                .addSimId(itemInfo.getSubtitle()).start();
        }
    }
}
