/*
 * Builds and binds a view for a two-option vote question: the question title, then either two
 * tappable option titles or a result panel with vote counts and two side-by-side progress bars.
 * bindQuestion inflates a fresh layout into the check container and chooses which panel to show. A
 * tap calls submitVote, which records the choice and sends it through SurveySubmitter. On success
 * it tells the host, then switches to the result panel with animation. All animators are
 * registered with the host, and the returned container is left for the caller to attach.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ResultArray;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SurveyItem;

import java.util.ArrayList;

/**
 * Two-option (PK style) vote question view.
 */
public class VoteQuestionView {

    private boolean clickable;
    private Context context;
    private ViewGroup container;
    private LinearLayout checkContainer;
    private String voteId;
    private TextView titleView;
    private boolean submitting;
    private VoteContainer host;
    private boolean percentMode;

    public VoteQuestionView(@NonNull Context context, @NonNull VoteContainer host, @NonNull String voteId, boolean clickable, boolean percentMode) {
        this.context = context;
        this.voteId = voteId;
        this.clickable = clickable;
        this.host = host;
        this.percentMode = percentMode;
        // Inflated with no parent, so the caller must add the returned container to its own
        // hierarchy.
        container = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.vote_question_container_layout, null);
        titleView = container.findViewById(R.id.vote_title);
        checkContainer = container.findViewById(R.id.check_container_layout);
    }

    public View bindQuestion(@NonNull ResultArray result, boolean isAnswered, boolean showResultForce, int index, boolean autoMode) {
        // Only exactly two options are supported; any other count, or a missing option list, hides
        // the container and returns null.
        if (checkContainer == null || result.getOption() == null
                || result.getOption().size() != 2) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return null;
        }
        String title = result.getQuestion();
        if (autoMode) {
            // In auto mode the title is numbered, e.g. index 3 and title "Q" gives "3.Q".
            titleView.setText(index + "." + title);
        } else {
            titleView.setText(title);
        }
        try {
            // Rebinding clears the previous layout so that only one layout is ever present in the
            // container.
            if (checkContainer.getChildCount() > 0) {
                checkContainer.removeAllViews();
            }
            RelativeLayout pkRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pk_layout, null);
            checkContainer.addView(pkRoot);
            // Already-answered questions show results without animation; a forced display also
            // disables animation inside showResult.
            if (isAnswered || showResultForce) {
                showResult(result.getOption(), false, showResultForce);
            } else {
                bindOptions(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
        return container;
    }

    private void bindOptions(@NonNull ResultArray result) {
        if (checkContainer == null) {
            return;
        }
        ArrayList<SurveyItem> options = result.getOption();
        SurveyItem leftOption = options.get(0);
        SurveyItem rightOption = options.get(1);
        // Both panels live in the layout inflated by bindQuestion: the option panel is shown and
        // the result panel is hidden until a vote succeeds.
        LinearLayout root = checkContainer.findViewById(R.id.pk_unchecked_root);
        root.setVisibility(View.VISIBLE);
        checkContainer.findViewById(R.id.pk_result_root).setVisibility(View.GONE);
        TextView leftTitle = checkContainer.findViewById(R.id.left_title);
        TextView rightTitle = checkContainer.findViewById(R.id.right_title);
        leftTitle.setText(leftOption.getTitle());
        rightTitle.setText(rightOption.getTitle());
        // In non-clickable mode the titles are shown with no listeners, so no vote can be sent.
        if (clickable) {
            leftTitle.setClickable(true);
            rightTitle.setClickable(true);
            leftTitle.setOnClickListener(v -> onLeftOptionClick(result, leftOption, v));
            rightTitle.setOnClickListener(v -> onRightOptionClick(result, rightOption, v));
        } else {
            leftTitle.setClickable(false);
            rightTitle.setClickable(false);
        }
    }

    private void onLeftOptionClick(ResultArray result, SurveyItem leftOption, View v) {
        submitVote(result, leftOption.getItemid());
    }

    private void onRightOptionClick(ResultArray result, SurveyItem option, View v) {
        submitVote(result, option.getItemid());
    }

    private void submitVote(@NonNull final ResultArray result, String itemId) {
        // Blocks a second tap while a request is in flight; the flag is cleared only on failure,
        // so after a success further taps do nothing.
        if (submitting) {
            return;
        }
        submitting = true;
        // The choice is added to the question before sending, so the submitter receives the picked
        // item id.
        result.addChoice(itemId);
        SurveySubmitter.submitSingleQuestion(result, voteId, host.getUiId(),new SurveySubmitter.SurveyCallback() {
            @Override
            public void onSuccess() {
                // The host is notified first, then the results animate in, then the join-count tip
                // is updated.
                host.prepareSubmit();
                showResult(result.getOption(), true, false);
                host.updateJoinCountTip(true);
            }

            @Override
            public void onFail(String tips) {
                // Re-enables taps so the user can retry after the failure message.
                submitting = false;
                ToastHelper.getInstance(context).showIconText(0, tips);
            }
        });
    }

    private void showResult(ArrayList<SurveyItem> options, boolean needAnim, boolean force) {
        if (checkContainer == null || options == null || options.size() != 2) {
            return;
        }
        LinearLayout uncheckedRoot = checkContainer.findViewById(R.id.pk_unchecked_root);
        LinearLayout resultRoot = checkContainer.findViewById(R.id.pk_result_root);
        if (uncheckedRoot == null || resultRoot == null) {
            return;
        }
        // A forced display always jumps straight to the final state.
        if (force) {
            needAnim = false;
        }
        SurveyItem leftOption = options.get(0);
        SurveyItem rightOption = options.get(1);
        boolean leftChecked = leftOption.isChecked();
        boolean rightChecked = rightOption.isChecked();
        TextView leftResultTitle = checkContainer.findViewById(R.id.left_result_title);
        TextView rightResultTitle = checkContainer.findViewById(R.id.right_result_title);
        ImageView leftCheckImg = checkContainer.findViewById(R.id.left_result_check_img);
        ImageView rightCheckImg = checkContainer.findViewById(R.id.right_result_check_img);
        TextView leftResultNum = checkContainer.findViewById(R.id.left_result_num);
        TextView rightResultNum = checkContainer.findViewById(R.id.right_result_num);
        View leftProgress = checkContainer.findViewById(R.id.left_result_progress);
        View rightProgress = checkContainer.findViewById(R.id.right_result_progress);
        leftCheckImg.setVisibility(leftChecked ? View.VISIBLE : View.GONE);
        rightCheckImg.setVisibility(rightChecked ? View.VISIBLE : View.GONE);
        leftResultTitle.setText(leftOption.getTitle());
        rightResultTitle.setText(rightOption.getTitle());
        setVoteNum(leftResultNum, leftOption);
        setVoteNum(rightResultNum, rightOption);
        // A missing or non-numeric percentage leaves 0, which gives the right bar the full width.
        int numpLeft = 0;
        try {
            numpLeft = Integer.parseInt(leftOption.getNump());
        } catch (Exception e) {
            e.printStackTrace();
        }
        IfengLogger.logDebug("Survey", "numpLeft:" + numpLeft);
        // Before layout the width is 0, so it falls back to the screen width minus 27dp of margin
        // on each side.
        int width = resultRoot.getWidth();
        if (width <= 0) {
            width = DensityUtil.getScreenWidth(context) - DensityUtil.dp(27.0f) * 2;
        }
        IfengLogger.logDebug("Survey", "width:" + width);
        // Example: 40 percent of 1000px gives a 400px left bar and a 600px right bar; the right
        // bar takes the remainder, so the two always add up to the width despite integer
        // truncation.
        int leftProgressWith = numpLeft * width / 100;
        int rightProgressWith = width - leftProgressWith;
        IfengLogger.logDebug("Survey", "leftProgressWith:" + leftProgressWith + ",rightProgressWith:" + rightProgressWith);
        if (needAnim) {
            fadeOutAndHide(uncheckedRoot);
            fadeInShow(resultRoot);
        } else {
            uncheckedRoot.setVisibility(View.GONE);
            resultRoot.setVisibility(View.VISIBLE);
        }
        // When one side has zero width, only the other bar is drawn, across the whole width, with
        // a single full-shape background.
        if (leftProgressWith == 0) {
            rightProgress.setBackgroundResource(R.drawable.shape_pk_right_progress_bg);
            animateProgress(rightProgress, width, needAnim);
        } else if (rightProgressWith == 0) {
            leftProgress.setBackgroundResource(R.drawable.shape_pk_left_progress_bg);
            animateProgress(leftProgress, width, needAnim);
        } else {
            leftProgress.setBackgroundResource(R.drawable.pk_left_bg);
            rightProgress.setBackgroundResource(R.drawable.pk_right_bg);
            // Each bar is shortened by 0.5dp to leave a small gap where the two meet.
            animateProgress(leftProgress, leftProgressWith - DensityUtil.dp(0.5f), needAnim);
            animateProgress(rightProgress, rightProgressWith - DensityUtil.dp(0.5f), needAnim);
        }
    }

    private void setVoteNum(@NonNull TextView numView, @NonNull SurveyItem option) {
        // Percent mode shows the percentage with a "%" suffix; otherwise it shows the formatted
        // vote count with a unit suffix. An empty value leaves the view's text unchanged.
        if (percentMode) {
            String nump = option.getNump();
            if (!TextUtils.isEmpty(nump)) {
                numView.setText(nump + "%");
            }
        } else {
            String voteStr = StringUtil.getVoteJionReadNumStr(String.valueOf(option.getNum()));
            if (!TextUtils.isEmpty(voteStr)) {
                numView.setText(voteStr + "人");
            }
        }

    }

    /**
     * Fades out over 150ms and sets the view to GONE only at the end, so it stays laid out while
     * fading.
     */
    private void fadeOutAndHide(View target) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        fadeOut.setDuration(150);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (target != null) {
                    target.setVisibility(View.GONE);
                }
            }
        });
        host.addAnimatorListener(fadeOut);
        fadeOut.start();
    }

    private void fadeInShow(View target) {
        // Alpha is set to 0 before the view becomes visible so it does not flash at full opacity.
        target.setAlpha(0);
        target.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
        fadeIn.setDuration(70);
        // The 120ms delay lets the fade-in overlap the last 30ms of the 150ms fade-out; it ends at
        // 190ms.
        fadeIn.setStartDelay(120);
        host.addAnimatorListener(fadeIn);
        fadeIn.start();
    }

    private void animateProgress(final View targetView, int endWidth, boolean needAnim) {
        // The end width is capped at the screen width minus the 27dp margins.
        endWidth = Math.min(endWidth, DensityUtil.getScreenWidth(context) - DensityUtil.dp(27.0f) * 2);
        ValueAnimator animator = ValueAnimator.ofInt(0, endWidth);
        animator.setInterpolator(new DecelerateInterpolator());
        // The cast requires a RelativeLayout parent; if there are no params, new ones are made
        // with wrap-content width and match-parent height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        final RelativeLayout.LayoutParams finalParams = params;
        // Each frame writes the new width and reapplies the params so that the bar is laid out
        // again.
        animator.addUpdateListener(animation -> {
            finalParams.width = (int) animation.getAnimatedValue();
            targetView.setLayoutParams(finalParams);
        });
        // Without animation the duration is 0, so the bar jumps straight to its end width, and the
        // animator is not registered with the host.
        animator.setDuration(needAnim ? 400 : 0);
        animator.setStartDelay(needAnim ? 100 : 0);
        if (needAnim) {
            host.addAnimatorListener(animator);
        }
        animator.start();
    }
}
