/*
 * Drives a multi-page dislike flow for one article, and showFirstPage must start each flow. Each
 * page is created lazily, given this object as its listener, and pushed on a stack. showPage
 * dismisses the current page and shows the next one after 250 ms, and onBack pops a page and
 * re-shows the previous one. onSubmit gathers the chosen reasons, posts feedback for the doc
 * problem and input pages, and notifies the SubmitListener. It then calls resetAll, which
 * dismisses every page and clears the stack and the listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.ConfigurationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DislikeDialogManager implements DislikeDialogListener {

    /**
     * Cleared by resetAll and by onBack when the activity is gone, so a caller must set it again
     * before each new flow to get the callback.
     */
    private SubmitListener submitListener;
    /**
     * Report reasons from AppConfig.backReasons; stays null when the config has none, which keeps
     * page 2 from opening.
     */
    private List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> docProblemReasons;
    /**
     * Built from the constructor's list with id "2"; when it is null or empty, page 1 never opens.
     */
    private List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> shieldReasons;
    private ArticleInfo itemInfo;
    private String title;
    /**
     * Page last shown, set by showFirstPage and by each delayed show and cleared only by resetAll;
     * while it is non-null, showFirstPage does nothing.
     */
    private DislikeDialog currentDialog = null;
    /**
     * Runs the delayed page shows; resetAll removes all of its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Back-navigation history: a page is appended when it is opened and removed from the end by
     * onBack.
     */
    private LinkedList<DislikeDialog> dialogStack = new LinkedList<>();
    private DislikeFirstPageDialog firstPageDialog;
    private DislikeSecondPageDialog shieldPageDialog;
    private DislikeSecondPageDialog docProblemPageDialog;
    private DislikeThirdPageDialog inputPageDialog;

    /**
     * Shield reasons come from the caller's list and report reasons from global config; both are
     * read once here and handed to every page created later.
     */
    public DislikeDialogManager(@Nullable List<String> shieldContentList, ArticleInfo itemInfo, String title) {
        this.itemInfo = itemInfo;
        this.title = title;
        buildCustomReasons(shieldContentList);
        loadReportReasons();
    }

    public void showFirstPage(Context context) {
        if (!canShowDialog(context)) {
            return;
        }
        // Pages are created on first use and kept for the manager's lifetime; resetAll only
        // dismisses them.
        if (firstPageDialog == null) {
            firstPageDialog = new DislikeFirstPageDialog(context, shieldReasons, docProblemReasons, itemInfo);
            firstPageDialog.setActionListener(this);
        }
        // Refuses to start a second flow while one is open, because currentDialog is cleared only
        // by resetAll.
        if (firstPageDialog.isShowing() || currentDialog != null) {
            return;
        }
        // Unlike later pages, the first page is shown at once rather than after the 250 ms delay.
        firstPageDialog.show();
        currentDialog = firstPageDialog;
        dialogStack.add(firstPageDialog);
    }

    @Override
    public void onSubmit(String text, int pageNo) {
        if (dialogStack == null) {
            return;
        }
        ArrayList<String> reasonTxtList = new ArrayList<>();
        ArrayList<String> reasonIdList = new ArrayList<>();
        // Page numbers match the callers: 0 is the first page, 1 the shield page, 2 the doc
        // problem page (the second page's type) and 3 the input page.
        switch (pageNo) {
            case 0:
                collectReasons(reasonTxtList, reasonIdList, firstPageDialog);
                break;
            case 1:
                collectReasons(reasonTxtList, reasonIdList, shieldPageDialog);
                break;
            // Doc problem reasons go to the listener lists and also, with their real ids, to the
            // feedback request.
            case 2:
                collectReasons(reasonTxtList, reasonIdList, docProblemPageDialog);
                if (docProblemPageDialog != null) {
                    submitFeedback(docProblemPageDialog.getReasons(), text);
                }
                break;
            case 3:
                // The input page has no checkable reasons, so only the typed text is posted and
                // the listener gets two empty lists.
                submitFeedback(null, text);
                break;
            default:
                break;
        }
        // Called for every page number, even when both lists are empty.
        if (submitListener != null) {
            submitListener.onSubmitAction(reasonTxtList, reasonIdList);
        }
        // Dismisses all pages and drops the listener, which ends the flow whichever page
        // submitted.
        resetAll();
    }

    /**
     * Appends each reason that has a non-empty id and title to the two parallel lists, then
     * dismisses the page; a null page or a null reason list leaves the lists untouched and the
     * page open.
     */
    private void collectReasons(ArrayList<String> reasonTxtList, ArrayList<String> reasonIdList, DislikeDialog dialog) {
        if (dialog == null) {
            return;
        }
        List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reasonList = dialog.getReasons();
        if (reasonList == null) {
            return;
        }
        for (ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean reason : reasonList) {
            if (reason == null || TextUtils.isEmpty(reason.getId()) || TextUtils.isEmpty(reason.getTitle())) {
                continue;
            }
            reasonTxtList.add(reason.getTitle());
            // Doc problem reasons are reported to the listener under id "1" instead of their own,
            // so checked ids "5" and "7" give ["1","1"]; shield reasons keep their id "2".
            if (dialog == docProblemPageDialog) {
                reasonIdList.add("1");
            } else {
                reasonIdList.add(reason.getId());
            }
        }
        dialog.dismiss();
    }

    /**
     * Pops and dismisses the top page, then re-shows the new top page after the delay. When the
     * last page is popped, getLast throws on the empty stack and the catch resets everything. For
     * example, [first, shield] returns to the first page, while [first] ends the flow.
     */
    @Override
    public void onBack(Context context) {
        try {
            DislikeDialog dialog = dialogStack.removeLast();
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = dialogStack.getLast();
            if (dialog != null && canShowDialog(context)) {
                showDialogDelayed(context, dialog);
            } else {
                // Reached when the activity is gone, so no page is re-shown.
                dialogStack.clear();
                submitListener = null;
            }
        } catch (Exception e) {
            resetAll();
            e.printStackTrace();
        }
    }

    /**
     * Opens page 1 (shield) or page 2 (doc problem) only when its reason list is non-empty, and
     * opens page 3 (input) always; an unknown type or an empty list does nothing. The current page
     * is dismissed at once and the next one appears 250 ms later. The next page is pushed
     * immediately, so onBack can pop it before it is visible.
     */
    @Override
    public void showPage(int type, Context context) {
        if (!canShowDialog(context)) {
            return;
        }
        if (type == 1 && shieldReasons != null && !shieldReasons.isEmpty()) {
            if (shieldPageDialog == null) {
                shieldPageDialog = new DislikeSecondPageDialog(context, shieldReasons, itemInfo, type);
                shieldPageDialog.setActionListener(this);
            }
            // A page already on screen is not dismissed, re-shown or pushed again.
            if (!shieldPageDialog.isShowing()) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                showDialogDelayed(context, shieldPageDialog);
                dialogStack.add(shieldPageDialog);
            }
        } else if (type == 2 && docProblemReasons != null && !docProblemReasons.isEmpty()) {
            if (docProblemPageDialog == null) {
                docProblemPageDialog = new DislikeSecondPageDialog(context, docProblemReasons, itemInfo, type);
                docProblemPageDialog.setActionListener(this);
            }
            if (!docProblemPageDialog.isShowing()) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                showDialogDelayed(context, docProblemPageDialog);
                dialogStack.add(docProblemPageDialog);
            }
        } else if (type == 3) {
            if (inputPageDialog == null) {
                inputPageDialog = new DislikeThirdPageDialog(context);
                inputPageDialog.setActionListener(this);
            }
            if (!inputPageDialog.isShowing()) {
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                showDialogDelayed(context, inputPageDialog);
                dialogStack.add(inputPageDialog);
            }
        }
    }

    /**
     * Resolves the Activity behind a possibly wrapped context and answers false once
     * TopicViewUtils reports that activity gone.
     */
    private boolean canShowDialog(Context context) {
        Activity activity = VideoUtils.findActivityFromThemeWrapper(context);
        return !TopicViewUtils.isActivityGone(activity);
    }

    /**
     * 加载\"不喜欢\"菜单
     */
    private void loadReportReasons() {
        try {
            // Uses the second config entry when there are at least two and the first otherwise; an
            // empty report list leaves docProblemReasons null, and an exception is logged instead
            // of failing construction.
            if (AppConfig.backReasons != null && AppConfig.backReasons.size() > 0) {
                List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reportList = null;
                if (AppConfig.backReasons.size() >= 2) {
                    reportList = AppConfig.backReasons.get(1).getReport();
                } else {
                    reportList = AppConfig.backReasons.get(0).getReport();
                }
                if (reportList != null && !reportList.isEmpty()) {
                    docProblemReasons = reportList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each non-empty shield name into a reason bean with id "2", removing every "来源:" and
     * "作者:" from the title, so "来源:Foo" becomes "Foo". Null or empty input leaves shieldReasons
     * null, and a list of only empty names leaves it empty.
     */
    private void buildCustomReasons(List<String> shieldContentList) {
        if (shieldContentList == null || shieldContentList.isEmpty()) {
            return;
        }
        shieldReasons = new ArrayList<>();
        for (String shieldName : shieldContentList) {
            ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean bean = new ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean();
            if (TextUtils.isEmpty(shieldName)) {
                continue;
            }
            shieldName = shieldName.replace("来源:", "");
            shieldName = shieldName.replace("作者:", "");
            bean.setTitle(shieldName);
            bean.setId("2");
            shieldReasons.add(bean);
        }
    }

    private void resetAll() {
        // Cleared first so that a page scheduled by showPage or onBack cannot appear after
        // everything is dismissed.
        handler.removeCallbacksAndMessages(null);
        dismissDialog(firstPageDialog);
        dismissDialog(shieldPageDialog);
        dismissDialog(docProblemPageDialog);
        dismissDialog(inputPageDialog);
        if (dialogStack != null) {
            dialogStack.clear();
        }
        currentDialog = null;
        submitListener = null;
    }

    /**
     * The activity check is repeated inside the runnable because the activity can go away during
     * the 250 ms wait. currentDialog is updated only when that check passes, and only Dialog
     * subclasses are shown.
     */
    private void showDialogDelayed(Context context, DislikeDialog dialog) {
        if (dialog == null || !canShowDialog(context)) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canShowDialog(context)) {
                    currentDialog = dialog;
                    if (dialog instanceof Dialog) {
                        WindowUtil.showDialogSafely((Dialog) dialog);
                    }
                }
            }
        }, 250);
    }

    private void dismissDialog(DislikeDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Joins the reason ids with commas, so "5" and "7" give "5,7", and posts them with the typed
     * text, the article's doc id, the title, and the user's token and nickname. No request is made
     * when there are neither ids nor text. Empty ids are sent as questionid "other", and an empty
     * or null title, token, nickname or text is sent as an empty string.
     */
    private void submitFeedback(List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> reasonList, String inputTxt) {
        StringBuilder reasonSb = new StringBuilder();
        if (reasonList != null) {
            for (int i = 0; i < reasonList.size(); i++) {
                if (reasonList.get(i) == null || TextUtils.isEmpty(reasonList.get(i).getId())) {
                    continue;
                }
                if (i > 0) {
                    reasonSb.append(",");
                }
                reasonSb.append(reasonList.get(i).getId());
            }
        }
        String reasonStr = reasonSb.toString();
        if (TextUtils.isEmpty(reasonStr) && TextUtils.isEmpty(inputTxt)) {
            return;
        }
        String docId = "";
        if (itemInfo != null) {
            docId = itemInfo.getDocId();
        }
        Map<String, String> parameter = new HashMap<String, String>();
        String loginId = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token");
        parameter.put("loginid", TextUtils.isEmpty(loginId) ? "" : loginId);
        String nicName = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("nickname");
        parameter.put("nickname", TextUtils.isEmpty(nicName) ? "" : nicName);
        parameter.put("documentid", docId);
        parameter.put("title", TextUtils.isEmpty(title) ? "" : title);
        parameter.put("questionid", TextUtils.isEmpty(reasonStr) ? "other" : reasonStr);
        parameter.put("other", TextUtils.isEmpty(inputTxt) ? "" : inputTxt);
        // Built as a POST to AppConfig.docFeedbackUrl whose response is parsed as a raw string and
        // handed to the app's bean loader; nothing here reads the result.
        String sign = UrlUtil.buildUrl(AppConfig.docFeedbackUrl);
        BeanRequest<?, ?, String> request = new BeanRequest<>(sign, null, String.class, ApiUrls.rawStringParser(), 257, false);
        request.setPost(true).setParams(parameter);
        NewsCacheManager util = IfengNewsApp.getBeanLoader();
        util.load(request);
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Receives the reason titles and ids collected on submit as parallel lists, one id per title.
     */
    public interface SubmitListener {
        void onSubmitAction(ArrayList<String> reasonTxtList, ArrayList<String> reasonIdList);
    }
}
