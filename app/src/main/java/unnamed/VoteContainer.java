/*
 * Builds and drives one survey vote card. The constructor inflates the layout. Each bind validates
 * the survey through SurveySubmitter, stores it, resets the header and the submit button, and then
 * renders question views: only the first question when mode is 0, all of them otherwise. A comment
 * guide can optionally follow. A single many-option card can be folded to its first options and
 * expanded later. While the card is attached and its survey's expire field is "1", a broadcast
 * receiver re-binds it when a vote update for the same survey arrives, unless that update carries
 * this container's own uiId. Submitting reports a statistic, sends the answers and may notify the
 * all-checked listener after a delay.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ResultArray;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SurveyItem;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.bean.SurveyResult;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.survey.SurveyStaticExtra;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class VoteContainer {
    
    private SurveyList survey;
    /**
     * Question cards in render order; VoteQuestionView instances are not kept here, so folding,
     * expanding and the refresh after submit only reach cards.
     */
    private List<VoteQuestionCard> optionViews = new ArrayList<>();
    
    private final static String tag = "Survey";
    
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        if (context == null) {
            return;
        }
        // Timestamp string that identifies this container in vote broadcasts, so the receiver can
        // ignore updates that this container caused itself.
        uiId = String.valueOf(System.currentTimeMillis());
        rootView = LayoutInflater.from(context).inflate(R.layout.vote_container_layout, null);
        titleView = rootView.findViewById(R.id.vote_title);
        checkContainer = rootView.findViewById(R.id.check_container_layout);
        foldScrollView = rootView.findViewById(R.id.survey_fold_wrap_view);
        statusTipView = rootView.findViewById(R.id.vote_status_tip);
        titleIconView = rootView.findViewById(R.id.doc_survey_title_icon);
        iconView = rootView.findViewById(R.id.doc_survey_icon);
        submitButton = rootView.findViewById(R.id.vote_submit_button);
        // The initial button text and enabled state, restored by updateSubmitButton when a rebound
        // survey has not been voted yet.
        submitDefaultText = submitButton.getText();
        submitDefaultEnabled = submitButton.isEnabled();
        foldContainer = rootView.findViewById(R.id.survey_fold_container);
        // Returning true consumes every touch, so the user cannot scroll the folded view by hand;
        // its height changes only through applyFold and the expand animation.
        foldScrollView.setOnTouchListener((view, motionEvent) -> true);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // uiId becomes null once a stored survey's expire field is not "1", and from then
                // on the receiver is not registered.
                if (TextUtils.isEmpty(uiId)) {
                    return;
                }
                VoteBroadcastHelper.registerVoteReceiver(context, updateReceiver);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                VoteBroadcastHelper.unregisterVoteReceiver(context, updateReceiver);
            }
        });
        rootView.setOnClickListener(view -> {
            notifyContainerClick();
        });
        checkContainer.setOnClickListener(view -> notifyContainerClick());
    }
    
    /**
     * Re-binds the current survey when an update broadcast names the same survey id. It skips
     * broadcasts carrying this container's own uiId, and containers that are hidden, unbound or
     * have no uiId.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (rootView == null || rootView.getVisibility() == View.GONE) {
                return;
            }
            if (survey == null || TextUtils.isEmpty(surveyId) || TextUtils.isEmpty(uiId)) {
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.equals("intent_action_on_vote_item_need_update", action)) {
                return;
            }
            String sId = intent.getStringExtra("key_survey_id");
            String iId = intent.getStringExtra("key_survey_item_ui_id");
            if (!TextUtils.isEmpty(iId) && TextUtils.equals(iId, uiId)) {
                return;
            }
            if (TextUtils.equals(sId, surveyId)) {
                IfengLogger.logDebug(tag, "refresh when receive broadcast,surveyId:" + surveyId);
                bindSurvey(survey);
            }
        }
    };
    private View rootView;

    private String uiId;

    private TextView titleView;

    private LinearLayout checkContainer;

    private String surveyId;

    private boolean canSubmit;
    private ImageView titleIconView;
    private ImageView iconView;
    private TextView statusTipView;
    private Context context;
    
    private OnContainerClickListener containerClickListener;
    private OnAllCheckedListener allCheckedListener;

    public interface OnAllCheckedListener {
        /**
         * 单个/多个投票选择过后，执行的操作
         */
        void onSurveyAllChecked();
    }

    public interface OnContainerClickListener {
        /**
         * 单个/多个投票点击容器的动作
         */
        void onVoteContainerClick();
    }
    
    private SurveyStaticExtra staticExtra;
    
    private int mode;
    private ScrollView foldScrollView;
    private View foldContainer;
    private boolean isVotable;
    private boolean isAlreadyVoted;
    
    private SurveyCommentGuide commentGuide;
    private TextView submitButton;
    private CharSequence submitDefaultText;
    private boolean submitDefaultEnabled;

    public VoteContainer(Context context, int type) {
        this.mode = type;
        this.context = context;
        initViews();
    }
    
    /**
     * A plain re-bind: it passes false, so no new comment guide is created and any earlier one is
     * left in place.
     */
    public void bindSurvey(SurveyList sl) {
        bindSurveyWithCommentGuide(sl, false);
    }
    
    /**
     * 设置评论引导
     *
     * @param showCommentGuide 是否显示评论引导
     */
    public void bindSurveyWithCommentGuide(SurveyList sl, boolean showCommentGuide) {
        if (rootView == null || context == null) {
            return;
        }
        SurveySubmitter.fillSurveyFromInfo(sl);
        SurveyList validSurvey = SurveySubmitter.filterValidResults(sl);
        // Once the data fails validation the view is hidden and rootView is dropped, so every
        // later bind, refresh and fold call does nothing and getRootView returns null.
        if (validSurvey == null) {
            rootView.setVisibility(View.GONE);
            rootView = null;
            IfengLogger.logWarning(tag, "survey data is invalidate.");
            return;
        }
        // Order matters. storeSurvey sets surveyId, isVotable and isAlreadyVoted, and updateHeader
        // removes old question views and sets canSubmit; the button and the renderers read all of
        // these.
        storeSurvey(validSurvey);
        updateHeader();
        updateSubmitButton();
        List<SurveyResult> resultList = validSurvey.getResult();
        if (mode == 0) {
            renderFirstResult(resultList);
        } else {
            renderAllResults(resultList);
        }

        // Hidden when no question passed renderQuestion's checks, for example when every question
        // had fewer than two options.
        if (checkContainer.getChildCount() <= 0) {
            rootView.setVisibility(View.GONE);
        }

        //显示评论
        if (showCommentGuide) {
            // A new guide replaces any earlier one, so setCommentGuideCallback must be called
            // again after each bind that shows the guide.
            commentGuide = new SurveyCommentGuide(context, rootView, mode, survey);
        }
    }
    
    /**
     * Puts the view back in its unfolded, empty state before re-rendering. canSubmit is true in
     * modes 1 and 2 and otherwise only when the survey's voteInFeed is "1"; renderFirstResult may
     * still clear it.
     */
    private void updateHeader() {
        if (survey == null || rootView == null) {
            return;
        }
        foldContainer.setVisibility(View.GONE);
        statusTipView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = foldScrollView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        foldScrollView.setLayoutParams(params);
        checkContainer.removeAllViews();
        rootView.setVisibility(View.VISIBLE);
        if (mode == 1) {
            titleIconView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            String title = survey.getTitle();
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            
        } else {
            titleIconView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        if (mode == 1 || mode == 2) {
            canSubmit = true;
        } else {
            canSubmit = TextUtils.equals("1", survey.getVoteInFeed());
        }

        boolean needIncrement = TextUtils.isEmpty(SurveySubmitter.joinCountCache.get(surveyId));
        updateJoinCountTip(!needIncrement);
    }
    
    /**
     * The button shows only outside mode 0, for surveys that SurveySubmitter.hasMultipleChoice
     * accepts. An already voted survey shows it disabled with the submitted text. An unvoted
     * survey shows it with the captured defaults, but only while expire is "1". The click listener
     * is replaced on every bind.
     */
    private void updateSubmitButton() {
        boolean needSubmit = mode != 0 && isVotable;
        if (!needSubmit) {
            submitButton.setVisibility(View.GONE);
            return;
        }
        if (isAlreadyVoted) {
            submitButton.setEnabled(false);
            submitButton.setText(context.getString(R.string.already_submit));
        } else {
            if (!TextUtils.equals(survey.getExpire(), "1")) {
                submitButton.setVisibility(View.GONE);
                return;
            }
            submitButton.setEnabled(submitDefaultEnabled);
            submitButton.setText(submitDefaultText);
        }
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(v -> {
            if (survey == null) {
                return;
            }
            prepareSubmit();
            // On success every card refreshes its results, and the join count goes up by one
            // unless a cached count exists.
            SurveySubmitter.submitSurveyList(surveyId, uiId, survey,
                    new SurveySubmitter.SurveyCallback() {
                @Override
                public void onSuccess() {
                    submitButton.setEnabled(false);
                    submitButton.setText(context.getString(R.string.already_submit));
                    for (VoteQuestionCard questionCard : optionViews) {
                        questionCard.refreshResults();
                    }
                    updateJoinCountTip(true);
                }
                
                @Override
                public void onFail(String failedMsg) {
                    ToastHelper.getInstance(context).showIconText(0, failedMsg);
                }
            });
        });
    }

    /**
     * Mode 0 renders only the first question, and a multiple-choice first question turns off
     * in-place voting. The survey still counts as multi-question when its flag is "1" or it has
     * more than one result, and 1 is passed as the card's question total.
     */
    private void renderFirstResult(@NonNull List<SurveyResult> resultList) {
        SurveyResult firstResult = resultList.get(0);
        if (firstResult.getResultArray() != null && TextUtils.equals(firstResult.getResultArray().getChoosetype(), "multiple")) {
            canSubmit = false;
        }
        boolean isMultiQuestion = TextUtils.equals(survey.getIsMultiQuestion(), "1") || resultList.size() > 1;
        renderQuestion(firstResult.getResultArray(), 1, isMultiQuestion, 1);
        applyFold();
    }

    private void renderAllResults(@NonNull List<SurveyResult> resultList) {
        int resultSize = resultList.size();
        boolean isMultiQuestion = TextUtils.equals(survey.getIsMultiQuestion(), "1")
                || resultSize > 1;
        for (int i = 1; i <= resultSize; i++) {
            SurveyResult surveyResult = resultList.get(i - 1);
            ResultArray resultArray = surveyResult.getResultArray();
            renderQuestion(resultArray, i, isMultiQuestion, resultSize);
        }
    }

    /**
     * Questions with fewer than two options, or with no question id, are skipped. Answered
     * questions, and every question once the survey is voted, are rendered from the stored user
     * choice. A lone question with exactly two options gets a VoteQuestionView; any other case
     * gets a VoteQuestionCard, which is tracked in optionViews.
     */
    private void renderQuestion(ResultArray array, int questionIndex,
                                boolean isMultiQuestion, int resultSize) {
        if (array == null) {
            return;
        }
        ArrayList<SurveyItem> options = array.getOption();
        String question = array.getQuestionid();
        if (options == null || options.size() < 2
                || TextUtils.isEmpty(question)
                || TextUtils.isEmpty(surveyId)
                || checkContainer == null) {
            return;
        }

        boolean isQuestionAnswered = isAlreadyVoted || SurveySubmitter.isAnswered(surveyId, array);
        ResultArray questionData;
        if (isQuestionAnswered) {
            questionData = SurveySubmitter.loadUserChoice(array, surveyId, question);
        } else {
            questionData = array;
        }
        boolean isExpire = !TextUtils.equals(survey.getExpire(), "1");
        boolean showPercent = TextUtils.equals(survey.getShowPercent(), "1");
        if (isMultiQuestion || options.size() != 2) {
            if (options.size() >= 2) {
                VoteQuestionCard voteQuestionCard = new VoteQuestionCard(context, this,
                        surveyId, canSubmit, SurveySubmitter.hasMultipleChoice(survey), resultSize, showPercent);
                View card = voteQuestionCard.bindQuestion(questionData,
                        isQuestionAnswered, isExpire, questionIndex, isMultiQuestion);
                if (card != null) {
                    optionViews.add(voteQuestionCard);
                    checkContainer.addView(card);
                }
            }
        } else {
            View view = new VoteQuestionView(context, this,
                    surveyId, canSubmit, showPercent)
                    .bindQuestion(questionData, isQuestionAnswered,
                            isExpire, questionIndex, false);
            if (view != null) {
                checkContainer.addView(view);
            }
        }
        IfengLogger.logDebug(tag, "question:" + questionData.getQuestion()
                + ",isExpire:" + isExpire
                + ", couldSubmitInThisPage:" + canSubmit
                + ",isMultipleQuestion:" + isMultiQuestion
                + ",showPercent:" + showPercent);
    }

    public void setStaticExtra(SurveyStaticExtra staticExtra) {
        this.staticExtra = staticExtra;
    }

    /**
     * optionViews is cleared here because updateHeader removes their views right afterwards.
     */
    private void storeSurvey(SurveyList sl) {
        survey = sl;
        surveyId = survey.getId();
        optionViews.clear();
        //已结束的投票不再接收更新广播
        if (!TextUtils.equals(survey.getExpire(), "1")) {
            VoteBroadcastHelper.unregisterVoteReceiver(context, updateReceiver);
            uiId = null;
        }

        isVotable = SurveySubmitter.hasMultipleChoice(survey);
        // isAlreadyVoted can only be true for a survey that hasMultipleChoice accepts.
        isAlreadyVoted = isVotable && SurveySubmitter.isSurveyVoted(survey);
    }

    /**
     * A cached join count is shown as it is. Otherwise the survey's own count is used, plus one
     * when showNumPlusOne is set: "41" becomes "42", and a count that cannot be parsed is left
     * unchanged. The formatted count is put before the status text only when it is non-empty and
     * not "0".
     */
    public void updateJoinCountTip(boolean showNumPlusOne) {
        if (survey == null || rootView == null || statusTipView == null ||
                rootView.getVisibility() == View.GONE) {
            return;
        }

        String statusTip = TextUtils.equals(survey.getExpire(), "1") ?
                context.getString(R.string.survey_is_ongoing) :
                context.getString(R.string.survey_is_already_finished);
        String joinCount = SurveySubmitter.joinCountCache.get(surveyId);
        if (TextUtils.isEmpty(joinCount)) {
            joinCount = survey.getJoinCount();
        } else {
            showNumPlusOne = false;
        }
        if (!TextUtils.isEmpty(joinCount) && showNumPlusOne) {
            try {
                joinCount = (Long.parseLong(joinCount) + 1) + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String joinStr = StringUtil.getVoteJionReadNumStr(joinCount);
        boolean viable = !TextUtils.isEmpty(joinStr) && !TextUtils.equals(joinStr, "0");
        statusTip = viable ? joinStr + "\u4eba\u53c2\u4e0e " +
                statusTip : statusTip;
        statusTipView.setText(statusTip);
    }

    /**
     * The button is disabled first, so any early return leaves it disabled. It is enabled only
     * when each question has at least one chosen option; three questions with two answered keeps
     * it disabled.
     */
    public void refreshSubmitEnabled() {
        if (survey == null || submitButton == null ||
                submitButton.getVisibility() != View.VISIBLE) {
            return;
        }
        submitButton.setEnabled(false);
        List<SurveyResult> results = survey.getResult();
        if (results == null) {
            return;
        }

        for (SurveyResult result : results) {
            LinkedHashSet<String> choices = result.getResultArray().getUserChoice();
            if (choices == null || choices.isEmpty()) {
                return;
            }
        }
        submitButton.setEnabled(true);
    }

    /**
     * Folds only before the user has expanded this survey, and only a single card that
     * SurveySubmitter.hasManyOptions accepts. The scroll view's height is fixed to the offset
     * getOptionTop(3) returns; a value of 0 or less leaves it unfolded. The status tip becomes
     * INVISIBLE rather than GONE, so it keeps its space.
     */
    private void applyFold() {
        final int maxOptionCount = 3;
        if (rootView == null || survey == null || survey.isFoldStatusChanged()
                || !SurveySubmitter.hasManyOptions(mode, survey)
                || optionViews.size() != 1
                || checkContainer.getChildCount() <= 0) {
            return;
        }

        VoteQuestionCard card = optionViews.get(0);
        if (card == null) {
            return;
        }
        int maxHeight = card.getOptionTop(maxOptionCount);
        ViewGroup.LayoutParams params = foldScrollView.getLayoutParams();
        if (maxHeight <= 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            foldScrollView.setLayoutParams(params);
            foldContainer.setVisibility(View.GONE);
            statusTipView.setVisibility(View.VISIBLE);
            return;
        }
        IfengLogger.logDebug(tag, "fold, survey id:" + survey.getId() +
                ",foldHeight:" + maxHeight);
        params.height = maxHeight;
        foldScrollView.setLayoutParams(params);
        statusTipView.setVisibility(View.INVISIBLE);
        foldContainer.setVisibility(View.VISIBLE);
        // Without in-place voting the fold bar stays disabled and gets no expand listener.
        if (!canSubmit) {
            foldContainer.setEnabled(false);
        } else {
            foldContainer.setEnabled(true);
            foldContainer.setOnClickListener(v -> expand(true));
        }
    }

    /**
     * Expands without the option animation, and only while the fold bar is showing.
     */
    public void unfold() {
        if (foldContainer != null && foldContainer.getVisibility() == View.VISIBLE) {
            expand(false);
        }
    }

    private void expand(boolean animate) {
        if (optionViews == null || survey == null || foldScrollView == null ||
                checkContainer == null) {
            return;
        }
        VoteQuestionCard card = optionViews.get(0);
        if (card == null) {
            return;
        }
        // Recorded on the survey, so later binds of the same survey skip applyFold.
        survey.setFoldStatusChanged(true);
        int foldHeight = foldScrollView.getLayoutParams().height;
        // The full height of the rendered questions; the scroll view animates from its fixed fold
        // height up to this.
        int expandHeight = checkContainer.getHeight();
        animateHeight(foldHeight, expandHeight, card, animate);

        IfengLogger.logDebug(tag, "unfold, survey id:" + survey.getId()
                + ",expandHeight:" + expandHeight
                + ",foldHeight:" + foldHeight);
    }

    /**
     * The height always animates over 250ms; animate only controls the card's option animation. In
     * the non-animated path the height animator goes to the comment guide, so its prompt appears
     * when the expansion ends.
     */
    private void animateHeight(int foldHeight, int expandHeight,
                               VoteQuestionCard card, boolean animate) {
        ValueAnimator animator = ValueAnimator.ofInt(foldHeight, expandHeight);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this::onHeightAnimationUpdate);
        animator.setDuration(250);
        if (!animate) {
            addAnimatorListener(animator);
        }
        animator.start();
        if (card != null) {
            card.animateOptionsIn(3, animate);
        }
        foldContainer.setVisibility(View.GONE);
        statusTipView.setVisibility(View.VISIBLE);
    }

    private void onHeightAnimationUpdate(ValueAnimator animation) {
        int currentHeight = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = foldScrollView.getLayoutParams();
        layoutParams.height = currentHeight;
        foldScrollView.setLayoutParams(layoutParams);
    }


    public View getRootView() {
        return rootView;
    }

    public String getUiId() {
        return uiId;
    }
    
    /**
     * Reports the submit statistic first, then schedules the all-checked notice.
     */
    public void prepareSubmit() {
        if (rootView == null || survey == null) {
            return;
        }
        reportSubmitStatistic();
        scheduleAllChecked();
    }

    /**
     * Does nothing unless the last bind created a comment guide.
     */
    public void addAnimatorListener(Animator animator) {
        if (commentGuide != null) {
            commentGuide.addAnimationListener(animator);
        }
    }

    public void setCommentGuideCallback(
            SurveyCommentGuide.CommentGuideCallback commentGuideCallback) {
        if (commentGuide != null) {
            commentGuide.setListener(commentGuideCallback);
        }
    }
    
    /**
     * pty is single for one question and mul for more; the recommendation token and sim id are
     * null unless setStaticExtra supplied them.
     */
    private void reportSubmitStatistic() {
        if (survey == null || survey.getResult() == null) {
            return;
        }
        int needVoteCount = survey.getResult().size();
        if (needVoteCount == 0) {
            return;
        }
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.subquest)
                .addRecomToken(staticExtra == null ? null : staticExtra.getRecomToken())
                .addSimId(staticExtra == null ? null : staticExtra.getSimid())
                .addId(survey.getStaticId())
                .addPty(((needVoteCount == 1 ? StatisticUtil.ActionPty.single : StatisticUtil.ActionPty.mul)).toString())
                .start();
    }

    public void setContainerClickListener(@NonNull VoteContainer.OnContainerClickListener containerClickListener) {
        this.containerClickListener = containerClickListener;
    }

    public void notifyContainerClick() {
        if (containerClickListener != null) {
            containerClickListener.onVoteContainerClick();
        }
    }

    public void setAllCheckedListener(@NonNull VoteContainer.OnAllCheckedListener listener) {
        this.allCheckedListener = listener;
    }

    /**
     * Posts the notice on the root view 800ms later, when the survey has multiple choice or
     * SurveySubmitter reports every question answered.
     */
    public void scheduleAllChecked() {
        if (rootView != null && allCheckedListener != null && (SurveySubmitter.hasMultipleChoice(survey) || SurveySubmitter.isAllAnswered(survey))) {
            rootView.postDelayed(this::notifyAllChecked, 800);
        }
    }

    private void notifyAllChecked() {
        allCheckedListener.onSurveyAllChecked();
    }
}
