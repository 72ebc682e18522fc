/*
 * Builds and updates the view for one survey question. The constructor inflates a title and an
 * option container; bindQuestion fills it with one row per option and wires the clicks;
 * refreshResults later animates vote counts and progress bars in place. When multiChoice is true,
 * taps only collect choices on the question object and ask the container to refresh its submit
 * button. Otherwise the first tap submits the question through SurveySubmitter and shows the
 * results on success. The shared question and optionViews are set by bindQuestion, so
 * refreshResults, animateOptionsIn and getOptionTop do nothing useful before a successful bind.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ResultArray;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SurveyItem;

import java.util.ArrayList;
import java.util.List;

public class VoteQuestionCard {
    private Context context;
    private String surveyId;
    /**
     * When false, bindQuestion adds no click listener to any row, the same as for an already
     * submitted question.
     */
    private boolean clickable;
    /**
     * Chooses between collecting choices for a later submit (true) and submitting on the first tap
     * (false). The question's own choosetype decides single versus multiple selection separately.
     */
    private boolean multiChoice;
    private ResultArray question;
    private ViewGroup rootView;
    private TextView titleView;
    private LinearLayout optionContainer;
    /**
     * Rows in the same order as question.getOption(); refreshResults and refreshStrokes pair the
     * two lists by index.
     */
    private List<View> optionViews;
    private VoteContainer callback;
    // 标记是否单项投票在进行中，防止快速重复投票
    private boolean voteInProgress;
    /**
     * Used only, together with the bind index, to pick the bottom margin of the last row.
     */
    private int limit;
    /**
     * Makes bindVoteNum show the nump percentage instead of the formatted head count.
     */
    private boolean showPercent;

    public VoteQuestionCard(@NonNull Context context, @NonNull VoteContainer callback,
                            @NonNull String surveyId, boolean clickable, boolean multiChoice,
                            int limit, boolean showPercent) {
        this.context = context;
        this.surveyId = surveyId;
        this.clickable = clickable;
        this.multiChoice = multiChoice;
        this.callback = callback;
        this.limit = limit;
        this.showPercent = showPercent;
        // Inflated with no parent, so the caller must attach rootView and supply its layout
        // params.
        rootView = (ViewGroup) LayoutInflater.from(this.context)
                .inflate(R.layout.vote_question_container_layout, null);

        titleView = rootView.findViewById(R.id.vote_title);
        optionContainer = rootView.findViewById(R.id.check_container_layout);
    }

    // 选项View的绑定
    public View bindQuestion(ResultArray item, boolean hasSubmit, boolean isForNow, int index, boolean findQuestionIndex) {
        // Stored before validation, so a later refreshResults sees this item even when the card is
        // hidden.
        question = item;
        // A null or empty option list hides the card and returns null instead of a view, so
        // callers must handle null.
        if (optionContainer == null || question == null || question.getOption() == null || question.getOption().isEmpty()) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            return null;
        }

        try {
            // Any choosetype other than exactly "single", including null, is treated as
            // multi-select, and the title gets the multi_check suffix.
            boolean singleChoice = TextUtils.equals(question.getChoosetype(), "single");
            setTitle(index, singleChoice, findQuestionIndex);

            // Clears rows from an earlier bind so that rebinding does not stack duplicate options.
            if (optionContainer.getChildCount() > 0) {
                optionContainer.removeAllViews();
            }

            ArrayList<SurveyItem> option = question.getOption();
            int optionSize = option.size();

            optionViews = new ArrayList<>();

            for (int i = 0; i < optionSize; i++) {
                SurveyItem surveyItem = option.get(i);

                final View view = LayoutInflater.from(context).inflate(R.layout.check_layout, null);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(34));
                params.leftMargin = DensityUtil.dp2px(12);
                params.rightMargin = DensityUtil.dp2px(12);
                if (i == 0) {
                    params.topMargin = DensityUtil.dp2px(6);
                }
                // Only the last row gets a special bottom margin. For example, with limit 3 and
                // multiChoice false, index 2 gives 20dp and index 3 gives 6dp; with limit 1 it is
                // 8dp for multiChoice and 6dp otherwise.
                if (i == optionSize - 1) {
                    if (limit == 1) {
                        if (multiChoice) {
                            params.bottomMargin = DensityUtil.dp2px(8);
                        } else {
                           params.bottomMargin = DensityUtil.dp2px(6);
                        }
                    } else {
                        if (multiChoice || index < limit) {
                            params.bottomMargin = DensityUtil.dp2px(20);
                        } else {
                            params.bottomMargin = DensityUtil.dp2px(6);
                        }
                    }
                } else {
                    params.bottomMargin = DensityUtil.dp2px(8);
                }

                view.setLayoutParams(params);
                optionViews.add(view);

                // Results are shown for an already submitted question or when isForNow is set; the
                // same two flags also block clicks below.
                boolean showVoteNum = hasSubmit || isForNow;
                bindOption(view, showVoteNum, surveyItem);

                final View stokeView = view.findViewById(R.id.check_item_stroke);
                if (hasSubmit || isForNow || !clickable) {
                    view.setClickable(false);
                } else {
                    final int optionPosition = i;
                    // The lambda captures this row's position and stroke view, so the handler can
                    // find the item id and restyle just this row.
                    view.setOnClickListener(v -> onOptionClicked(option, optionPosition, item, singleChoice, stokeView, v));
                }

                optionContainer.addView(view);
            }
        } catch (Exception e) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }

        return rootView;
    }

    private void setTitle(int index, boolean singleChoice, boolean findQuestionIndex) {
        String title = question.getQuestion();
        if (!singleChoice) {
            title += context.getString(R.string.multi_check);
        }

        // With findQuestionIndex set, index 2 and title "Q" render as "2.Q".
        if (findQuestionIndex) {
            titleView.setText(index + "." + title);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * Handles a tap on one option row; its behavior depends on both multiChoice and the question's
     * singleChoice.
     */
    void onOptionClicked(ArrayList<SurveyItem> option, int optionPosition, ResultArray question,
                                 boolean singleChoice, View stokeView, View v) {
        String itemId = option.get(optionPosition).getItemid();
        if (multiChoice) {
            // 如果当前是已选中状态
            if (question.getUserChoice().contains(SurveySubmitter.buildSurveyParam(question.getQuestionid(), itemId))) {
                if (singleChoice) {
                    // 删除原来其他选项的所有选中情况
                    question.removeAllChoice();
                    // 清理下所有View上背景的改变
                    refreshStrokes(optionViews, -1);
                } else {
                    // 删除当前选项的选中状态
                    question.removeChoice(itemId);
                    // 恢复背景
                    stokeView.setBackgroundResource(R.drawable.vote_item_uncheck_bg);
                }
            } else {
                // 如果是单选的话，则恢复其他已选的，改变背景
                if (singleChoice) {
                    // 删除原来其他选项的所有选中情况
                    question.removeAllChoice();
                    // 改变View的背景
                    refreshStrokes(optionViews, optionPosition);
                } else {
                    // 多选情况下，改变背景
                    stokeView.setBackgroundResource(R.drawable.vote_item_multi_checked_bg);
                }
                // For a single-choice question the other choices were cleared just above, so only
                // this item stays selected.
                question.addChoice(itemId);
            }
            // 刷新按钮的状态
            callback.refreshSubmitEnabled();
        } else {
            // Drops taps while a submit is pending, so one vote cannot be sent twice.
            if (voteInProgress) return;
            voteInProgress = true;
            // The choice is added before the request so that the submitter sends it; onFail
            // removes it again.
            question.addChoice(itemId);
            SurveySubmitter.submitSingleQuestion(question, surveyId, callback.getUiId(), new SurveySubmitter.SurveyCallback() {
                // Steps on success: mark the container as submitted, block taps on every row, then
                // animate the results, update the join count and unfold.
                @Override
                public void onSuccess() {
                    // 准备好提交成功的状态
                    callback.prepareSubmit();

                    // 先禁用所有的点击事件
                    for (int i = 0; i < optionViews.size(); i++) {
                        optionViews.get(i).setClickable(false);
                    }
                    refreshResults();
                    callback.updateJoinCountTip(true);
                    callback.unfold();
                }

                @Override
                public void onFail(String msg) {
                    // Resets the guard and the choice so the user can tap again after the error
                    // message.
                    voteInProgress = false;
                    question.removeChoice(itemId);
                    ToastHelper.getInstance(context).showIconText(0, msg);
                }
            });
        }
    }

    /**
     * Shows the checked style only when results are visible; before a submit every row looks
     * unchecked.
     */
    private void bindOption(@NonNull View itemView, boolean hasSurveyResult, @NonNull SurveyItem surveyItem) {
        View stokeView = itemView.findViewById(R.id.check_item_stroke);
        boolean isItemChecked = hasSurveyResult && surveyItem.isChecked();
        stokeView.setBackgroundResource(isItemChecked ? R.drawable.vote_item_checked_bg : R.drawable.vote_item_uncheck_bg);

        View voteJoinNumContainer = itemView.findViewById(R.id.man_check_num_container);
        voteJoinNumContainer.setVisibility(hasSurveyResult ? View.VISIBLE : View.GONE);

        bindVoteNum(itemView, surveyItem, hasSurveyResult);
        ImageView rightIconIv = itemView.findViewById(R.id.man_check_num_iv);
        rightIconIv.setVisibility(isItemChecked ? View.VISIBLE : View.GONE);

        String title = surveyItem.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // Titles over 12 characters are cut without an ellipsis; a 15-character title keeps
            // its first 12.
            if (title.length() > 12) {
                title = title.substring(0, 12);
            }
            TextView titleTv = itemView.findViewById(R.id.check_reason_txt);
            titleTv.setText(title);
            // Without results the title is centered; slideTextToStart later moves it to the start
            // by its X position.
            if (!hasSurveyResult) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleTv.setLayoutParams(params);
                titleTv.setText(title);
            }
        }

        ProgressBar progressBar = itemView.findViewById(R.id.check_progress);
        int progress = 0;
        if (hasSurveyResult) {
            try {
                // nump is parsed as an integer percentage; a null or non-numeric value throws, is
                // caught and leaves 0, which selects the zero drawable.
                progress = Integer.parseInt(surveyItem.getNump());
                IfengLogger.logDebug("Survey", surveyItem.getTitle() + ",progress:" + progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (progress == 0) {
            // 进度为0时使用单独的背景
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.vote_item_progress_bg_zero));
        } else {
            progressBar.setProgressDrawable(context.getResources().getDrawable(isItemChecked ? R.drawable.vote_item_progress_bg_checked : R.drawable.vote_item_progress_bg_uncheck));
        }
        progressBar.setProgress(progress);

        final int finalProgress = progress;
        // 在下一次消息循环中再设置一次进度
        progressBar.post(() -> setBarProgress(progressBar, finalProgress));
    }

    private static final void setBarProgress(ProgressBar bar, int progress) {
        bar.setProgress(progress);
    }

    // 刷新所有选项的未选中状态部分
    private void refreshStrokes(List<View> optionViews, int checkedItemPosition) {
        if (optionViews == null || optionViews.isEmpty()) {
            return;
        }

        for (int i = 0; i < optionViews.size(); i++) {
            View itemView = optionViews.get(i);
            if (itemView == null) {
                continue;
            }

            View stokeView = itemView.findViewById(R.id.check_item_stroke);
            if (stokeView == null) {
                continue;
            }

            if (checkedItemPosition == -1) {
                // 全部取消已选中
                stokeView.setBackgroundResource(R.drawable.vote_item_uncheck_bg);
            } else {
                // 只选中一项的背景
                if (checkedItemPosition != i) {
                    stokeView.setBackgroundResource(R.drawable.vote_item_uncheck_bg);
                } else {
                    // onOptionClicked calls this only in multiChoice mode, so from there the
                    // checked row gets the multi-check drawable.
                    if (multiChoice) {
                        stokeView.setBackgroundResource(R.drawable.vote_item_multi_checked_bg);
                    } else {
                        stokeView.setBackgroundResource(R.drawable.vote_item_checked_bg);
                    }
                }
            }
        }
    }

    /**
     * Options are read by the same index as optionViews. If the option list is shorter, get
     * throws, and the catch stops the remaining rows.
     */
    public void refreshResults() {
        if (optionViews != null && question != null && question.getOption() != null) {
            try {
                ArrayList<SurveyItem> option = question.getOption();
                for (int i = 0; i < optionViews.size(); i++) {
                    SurveyItem item = option.get(i);
                    String nump = item.getNump();
                    int progress = 0;
                    try {
                        progress = Integer.parseInt(nump);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    View optionItemView = optionViews.get(i);

                    View stokeView = optionItemView.findViewById(R.id.check_item_stroke);
                    View voteJoinNumContainer = optionItemView.findViewById(R.id.man_check_num_container);
                    fadeInDelayed(voteJoinNumContainer);
                    TextView titleTv = optionItemView.findViewById(R.id.check_reason_txt);
                    ProgressBar progressBar = optionItemView.findViewById(R.id.check_progress);
                    ImageView rightIconIv = optionItemView.findViewById(R.id.man_check_num_iv);

                    // 提交成功后显示票数
                    bindVoteNum(optionItemView, item, true);

                    // 如果该项被选中则加动画
                    if (!item.isChecked()) {
                        stokeView.setBackgroundResource(R.drawable.vote_item_uncheck_bg);
                        rightIconIv.setVisibility(View.GONE);
                    } else {
                        stokeView.setBackgroundResource(R.drawable.vote_item_checked_bg);
                        fadeIn(stokeView);
                        rightIconIv.setVisibility(View.VISIBLE);
                    }
                    // 禁止响应点击事件
                    optionItemView.setEnabled(false);

                    // 进度部分的重新改变
                    if (progress == 0) {
                        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.vote_item_progress_bg_zero));
                    } else {
                        animateProgress(progressBar, progress, item.isChecked());
                    }

                    // Slides the centered title to the 12dp start position while the results fade
                    // in.
                    slideTextToStart(titleTv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fades each row from index from to the end from alpha 0 to 1 over 250ms, all starting
     * together. A from at or past the row count does nothing.
     */
    public void animateOptionsIn(int from, boolean fromUpdate) {
        if (optionViews == null || callback == null) return;
        int count = optionViews.size();
        if (from >= count) return;
        for (int i = from; i < count; i++) {
            View optionView = optionViews.get(i);
            optionView.setAlpha(0F);
            ObjectAnimator animator = ObjectAnimator.ofFloat(optionView, "alpha", .0f, 1.0f);
            animator.setDuration(250);
            if (!fromUpdate) {
                // Animators started for an update are not registered with the container's
                // listener.
                callback.addAnimatorListener(animator);
            }
            animator.start();
        }
    }

    /**
     * Estimates the top offset of a row without measuring the laid out views. Position 0 and
     * out-of-range positions return -1. For example, position 2 gives 2 × (33dp + 8dp) plus the
     * title height.
     */
    public int getOptionTop(int position) {
        if (rootView == null || titleView == null) return -1;
        if (optionViews == null) return -1;
        if (position <= 0 || optionViews.size() <= position) return -1;

        int singleHeight = DensityUtil.dp2px(33);
        int margin = DensityUtil.dp2px(8);
        // The title is measured against the screen width minus 54dp; a height of zero or less
        // falls back to 22dp.
        int titleHeight = measureTextHeight(titleView, DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(54));
        if (titleHeight <= 0) {
            titleHeight = DensityUtil.dp2px(22);
        }

        return (position * (singleHeight + margin)) + titleHeight;
    }

    /**
     * The count text is highlighted only when results are shown and the item is checked.
     */
    private void bindVoteNum(@NonNull View itemView, @NonNull SurveyItem item, boolean showVoteNum) {
        TextView manTxt = itemView.findViewById(R.id.man_check_num_txt);
        if (manTxt == null) {
            return;
        }
        boolean isItemChecked = showVoteNum && item.isChecked();
        manTxt.setTextColor(context.getResources().getColor(isItemChecked ? R.color.day_F54343_night_D33939 : R.color.day_9E9E9E_night_626266));

        if (showPercent) {
            String nump = item.getNump();
            if (!TextUtils.isEmpty(nump)) {
                // For example, nump "40" shows "40%". An empty value leaves the earlier text in
                // place.
                manTxt.setText(nump + "%");
            }
        } else {
            // The count is formatted by StringUtil, and "人" is appended only when the result is
            // not empty.
            String num = StringUtil.getVoteJionReadNumStr(String.valueOf(item.getNum()));
            if (!TextUtils.isEmpty(num)) {
                manTxt.setText(num + "人");
            }
        }
    }

    private void slideTextToStart(TextView titleTv) {
        // Animates integer X values from the title's current position, truncated to int, to 12dp
        // over 500ms with deceleration.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) titleTv.getX(), DensityUtil.dp2px(12));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> applyAnimatedX(titleTv, animation));
        valueAnimator.setDuration(500);
        callback.addAnimatorListener(valueAnimator);
        valueAnimator.start();
    }

    private static final void applyAnimatedX(TextView titleTv, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        titleTv.setX(value);
    }

    /**
     * Fades the checked stroke in from alpha 0 over 250ms after a 300ms delay, so it appears after
     * the count container begins to show.
     */
    private void fadeIn(View stokeView) {
        stokeView.setAlpha(0F);
        ObjectAnimator animator = ObjectAnimator.ofFloat(stokeView, "alpha", .0f, 1.0f);
        animator.setDuration(250);
        animator.setStartDelay(300);
        callback.addAnimatorListener(animator);
        animator.start();
    }

    private void fadeInDelayed(View voteJoinNumContainer) {
        voteJoinNumContainer.setAlpha(0F);
        // Made visible at alpha 0 because bindOption hid the container when no results were shown;
        // otherwise the fade would not be seen.
        voteJoinNumContainer.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(voteJoinNumContainer, "alpha", .0f, 1.0f);
        animator.setDuration(250);
        animator.setStartDelay(300);
        callback.addAnimatorListener(animator);
        animator.start();
    }

    /**
     * The target is capped at 100, so 150 animates to 100. Counts above 30, such as 45, take 600ms
     * with deceleration; smaller ones take 300ms with the default interpolator.
     */
    private void animateProgress(ProgressBar progressBar, int progress, boolean isChecked) {
        final Drawable td = isChecked ? context.getResources().getDrawable(R.drawable.vote_item_progress_bg_checked) : context.getResources().getDrawable(R.drawable.vote_item_progress_bg_uncheck);
        final ValueAnimator animator = ValueAnimator.ofInt(0, Math.min(progress, 100));
        animator.addUpdateListener(animation -> updateProgressFrame(progressBar, td, animation));
        if (progress > 30) {
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(600);
        } else {
            animator.setDuration(300);
        }
        callback.addAnimatorListener(animator);
        animator.start();
    }

    private void updateProgressFrame(ProgressBar progressBar, Drawable td, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // Frames at value 0, such as the first frame, use the zero drawable; later frames switch
        // to the checked or unchecked drawable.
        if (value == 0) {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.vote_item_progress_bg_zero));
        } else {
            progressBar.setProgressDrawable(td);
        }
        progressBar.setProgress(value);
    }

    /**
     * Copies the TextView's text settings into a StaticLayout.Builder so the measured height
     * matches what the view would draw. A max-lines value of -1 is treated as unlimited.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private StaticLayout buildLayout(TextView tv, int width) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(tv.getText(), 0, tv.getText().length(), tv.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(tv.getLineSpacingExtra(), tv.getLineSpacingMultiplier())
                .setIncludePad(tv.getIncludeFontPadding())
                .setBreakStrategy(tv.getBreakStrategy())
                .setHyphenationFrequency(tv.getHyphenationFrequency())
                .setMaxLines(tv.getMaxLines() == -1 ? Integer.MAX_VALUE : tv.getMaxLines());
        // Justification mode is only copied on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(tv.getJustificationMode());
        }
        // Ellipsizing is copied only when the view has no key listener, with the same width as the
        // layout.
        if (tv.getEllipsize() != null && tv.getKeyListener() == null) {
            builder.setEllipsize(tv.getEllipsize())
                    .setEllipsizedWidth(width);
        }
        return builder.build();
    }

    /**
     * Layout used before Android M. It uses the same spacing, padding and ellipsize settings but
     * has no break strategy, hyphenation or max lines.
     */
    private StaticLayout createStaticLayout(TextView tv, int width) {
        return new StaticLayout(tv.getText(), 0, tv.getText().length(), tv.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), tv.getIncludeFontPadding(), tv.getEllipsize(), width);
    }

    public int measureTextHeight(TextView titleTv, int maxWidth) {
        // Subtracts the compound paddings so that only the text area is measured. The Builder path
        // is used on M and later, and the constructor path before that.
        int width = maxWidth - titleTv.getCompoundPaddingLeft() - titleTv.getCompoundPaddingRight();
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? buildLayout(titleTv, width) : createStaticLayout(titleTv, width)).getHeight();
    }
}
