/*
 * Bottom-anchored, screen-wide entry page of the dislike flow, with a shield row and a doc problem
 * row. Each row is made visible only when its reason list has entries. A tap asks the listener to
 * open page 1 or page 2 and records a click statistic for the article.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.List;

public class DislikeFirstPageDialog extends Dialog implements View.OnClickListener, DislikeDialog {

    protected Context context;
    private DislikeDialogListener actionListener;
    private String headerTitle;
    /**
     * Read only by getReasons; while it is false, that method returns null and the manager
     * collects nothing from this page.
     */
    private boolean showDefaultReason = false;
    private ArticleInfo itemInfo;

    public DislikeFirstPageDialog(@NonNull Context context, @Nullable List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> shieldList, @Nullable List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reportList, ArticleInfo itemInfo) {
        super(context, R.style.hour_reward_dialog);
        this.context = context;
        this.itemInfo = itemInfo;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_doc_dislike_first_page, null);
        setContentView(view);
        // Touching outside or pressing back closes the page without going through the manager's
        // onBack, so the manager's stack and currentDialog still hold this page.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The window is sized to the full screen width and wrapped height, anchored at the bottom,
        // and uses the DialogBottomAnimation_300ms style.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.DialogBottomAnimation_300ms;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setLayout(DeviceInfoUtils.getScreenWidth(IfengNewsApp.getInstance()), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView shieldContentTxv = (TextView) view.findViewById(R.id.doc_dislike_shield);
        RelativeLayout shieldRlyt = (RelativeLayout) view.findViewById(R.id.doc_dislike_shield_layout);
        RelativeLayout problemRlyt = (RelativeLayout) view.findViewById(R.id.doc_dislike_doc_problem_layout);

        problemRlyt.setOnClickListener(this);
        shieldRlyt.setOnClickListener(this);

        // The header comes from the first config entry only when there are at least two entries,
        // alongside the manager's use of the second entry for report reasons; a null title throws
        // inside the try and the text falls back to "不感兴趣".
        try {
            if (AppConfig.backReasons != null && AppConfig.backReasons.size() >= 2) {
                this.headerTitle = AppConfig.backReasons.get(0).getTitle().trim();//标题
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        shieldContentTxv.setText(!TextUtils.isEmpty(headerTitle) ? headerTitle : "不感兴趣");
        // Rows are only switched to visible here, so a null or empty list leaves a row as the
        // layout defines it.
        if (shieldList != null && !shieldList.isEmpty()) {
            shieldRlyt.setVisibility(View.VISIBLE);
        }
        if (reportList != null && !reportList.isEmpty()) {
            problemRlyt.setVisibility(View.VISIBLE);
        }
    }

    public void setActionListener(DislikeDialogListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The doc problem row opens page 2 and the shield row opens page 1; the statistic is recorded
     * even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //文章问题
            case R.id.doc_dislike_doc_problem_layout:
                if (actionListener != null) {
                    actionListener.showPage(2, getContext());
                }
                recordAction(StatisticUtil.StatisticRecordAction.doc_problem.toString());
                break;
            //不看该内容
            case R.id.doc_dislike_shield_layout:
                if (actionListener != null) {
                    actionListener.showPage(1, getContext());
                }
                recordAction(StatisticUtil.StatisticRecordAction.shield_content.toString());
                break;
            default:
        }
    }

    /**
     * Returns a one-item list with id "0" and title "不感兴趣" when showDefaultReason is set, and null
     * otherwise, which collectReasons treats as nothing selected.
     */
    @Override
    public List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> getReasons() {
        ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean bean = null;
        if (showDefaultReason) {
            List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reasonList = new ArrayList<>();
            bean = new ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean();
            bean.setId("0");
            bean.setTitle("不感兴趣");
            reasonList.add(bean);
            return reasonList;
        }
        return null;
    }

    /**
     * Sends an action statistic with the article's doc id, the action name, the source type as
     * recommendation token, the article page type and the subtitle as sim id; does nothing without
     * an action or an article.
     */
    private void recordAction(String action) {
        if (TextUtils.isEmpty(action) || itemInfo == null) return;
        ActionStatistic.newActionStatistic().addId(itemInfo.getDocId())
            .addType(action).addRecomToken(itemInfo.getSourceType())
            .addPty(StatisticUtil.StatisticPageType.article.toString())
            .addSimId(itemInfo.getSubtitle()).start();
    }
}
