/*
 * Two-option voting panel: before a vote it shows both option labels, and after a vote it shows a
 * split bar with each side's percentage. setVoteDate picks which state to show from the bean it is
 * given. A click on either option tells the listener, counts the vote into that same bean,
 * refreshes the split, slides the chosen option and disables both options. When the slide ends,
 * the option row fades out while the progress area fades in, and the listener's onAnimationStart
 * fires. The bean is shared with the caller and its counts are changed in place.
 */
package com.tortemex.news2.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.talktheme.VoteViewBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.IfengLogger;

/**
 * 投票区域
 */
@NBSInstrumented
public class TalkThemeVoteView extends LinearLayout implements View.OnClickListener {

    private final static String TAG = "TalkThemeVoteView";
    private Context context;
    private TextView support1Text;
    private LinearLayout support1Layout;
    private LinearLayout support2Layout;
    private TextView support2Text;
    private ImageView vsImage;
    private LinearLayout supportLin;
    private LinearLayout progressLayout;
    private LinearLayout headerLeftLayout;
    private LinearLayout headerRightLayout;
    private TextView support1LeftText;
    private TextView support1RightText;

    /**
     * Five dp converted to pixels once in initView; the left slide hides the vs image after
     * passing this offset.
     */
    private int fiveDpPx;
    private View leftView;
    private View rightView;


    /**
     * Bean from the last setVoteDate call. While it is null, a click still animates but counts
     * nothing and leaves the percentages unchanged.
     */
    private VoteViewBean voteBean;

    private VoteViewStateListener stateListener;


    public TalkThemeVoteView(@NonNull Context context) {
        this(context, null);
    }

    public TalkThemeVoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TalkThemeVoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs in the constructor, so every child reference is set before any public method can be
        // called.
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's own layout params are dropped; match-parent
        // params are set explicitly below before the view is added.
        View talkDetailView = LayoutInflater.from(context).inflate(R.layout.talk_vote_view_layout, null);
        supportLin = talkDetailView.findViewById(R.id.support_lin);
        support1Layout = talkDetailView.findViewById(R.id.support1_layout);
        support2Layout = talkDetailView.findViewById(R.id.support2_layout);
        support1Text = talkDetailView.findViewById(R.id.support1);
        support2Text = talkDetailView.findViewById(R.id.support2);
        vsImage = talkDetailView.findViewById(R.id.vs_iv);
        vsImage.setVisibility(VISIBLE);
        progressLayout = talkDetailView.findViewById(R.id.progress);
        headerLeftLayout = talkDetailView.findViewById(R.id.header_left_lin);
        headerRightLayout = talkDetailView.findViewById(R.id.header_right_lin);
        support1LeftText = talkDetailView.findViewById(R.id.support1_left_tv);
        support1RightText = talkDetailView.findViewById(R.id.support1_right_tv);
        leftView = talkDetailView.findViewById(R.id.left_view);
        rightView = talkDetailView.findViewById(R.id.right_view);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        talkDetailView.setLayoutParams(params);
        this.addView(talkDetailView);
        bindClickListeners();
        fiveDpPx = dpToPx(context, 5);
    }

    private void bindClickListeners() {
        support1Layout.setOnClickListener(this);
        support2Layout.setOnClickListener(this);
    }

    /**
     * An already-voted bean shows the progress split with its stored percentages; otherwise the
     * two option labels are shown. A null bean is ignored, which leaves the previous state and the
     * previous bean in place.
     */
    public void setVoteDate(VoteViewBean item) {
        if (item != null) {
            this.voteBean = item;
            if (item.isVote) {
                progressLayout.setVisibility(VISIBLE);
                supportLin.setVisibility(GONE);
                updateProgress(item.percentage1, item.percentage2);
            } else {
                progressLayout.setVisibility(GONE);
                supportLin.setVisibility(VISIBLE);
                support1Text.setText(item.option1);
                support2Text.setText(item.option2);
            }
        }
    }

    /**
     * Inputs below 0, above 100 or summing to more than 100 are rejected and change nothing, so
     * the bar and labels keep their previous values.
     */
    private void updateProgress(int letfPercent, int rightPercent) {
        if (letfPercent < 0 || rightPercent < 0 || letfPercent > 100 || rightPercent > 100 || letfPercent + rightPercent > 100) {
            // 判断非法参数
            return;
        }
        LinearLayout.LayoutParams leftLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams rightLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The weights cross over: rightView takes the left percentage and leftView the right one.
        // For 30 and 70, rightView gets 30 parts and leftView 70 parts.
        rightLayoutParams.weight = letfPercent;
        leftLayoutParams.weight = rightPercent;
        rightView.setLayoutParams(rightLayoutParams);
        leftView.setLayoutParams(leftLayoutParams);
        // Only a 0/100 or 100/0 split swaps in a max background. Any other split leaves the header
        // background as it was, including a max background set by an earlier call.
        if (letfPercent == 0 && rightPercent == 100) {
            headerLeftLayout.setBackgroundResource(R.drawable.talk_support_left_max_btn);
        } else if (letfPercent == 100 && rightPercent == 0) {
            headerRightLayout.setBackgroundResource(R.drawable.talk_support_right_max_btn);
        }
        support1LeftText.setText(letfPercent + "%");
        support1RightText.setText(rightPercent + "%");
    }

    /**
     * 给所选一方加1票并刷新百分比
     *
     * @param isSupport 是否投给第一个选项
     */
    private void incrementVote(boolean isSupport) {
        // Each call adds exactly one vote, to option 1 when isSupport is true and to option 2
        // otherwise.
        if (voteBean != null) {
            if (isSupport) {
                voteBean.optionNum1++;
            } else {
                voteBean.optionNum2++;
            }
            // Held as a float so the division below keeps its fraction instead of truncating.
            float totolVote = voteBean.optionNum1 + voteBean.optionNum2;
            // 支持票数的百分比
            float supoprtPencent = (float) Math.floor(voteBean.optionNum1 / totolVote * 100);
            updateProgress((int) supoprtPencent, (int) (100 - supoprtPencent));
        }
    }


    public void setVoteViewStateListener(VoteViewStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.support1_layout:
                if (stateListener != null) {
                    // true marks the first option, and the listener hears of the click before any
                    // counting or animation.
                    stateListener.onVoteClicked(true);
                }
                animateVote(true);
                break;
            case R.id.support2_layout:
                if (stateListener != null) {
                    stateListener.onVoteClicked(false);
                }
                animateVote(false);
                break;
            default:
                break;

        }
        // Both options become unclickable after the first click, and nothing in this class makes
        // them clickable again, so each view accepts a single vote.
        support2Layout.setClickable(false);
        support1Layout.setClickable(false);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 5 dp at density 2.75
     * gives 13.75 + 0.5 = 14.25, which becomes 14.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Counts the vote first, then moves the chosen option out and back over 600 ms. The left
     * option moves right by 20 dp plus the vs image width, and the right option moves left by the
     * same distance. The result fade starts when the move ends.
     */
    public void animateVote(final boolean isLeft) {
        incrementVote(isLeft);
        final LinearLayout vmView;
        float endValue;
        if (isLeft) {
            vmView = support1Layout;
            // getWidth is 0 until the image has been laid out, in which case the move is only 20
            // dp.
            endValue = dpToPx(context, 20) + vsImage.getWidth();
        } else {
            vmView = support2Layout;
            endValue = -(dpToPx(context, 20) + vsImage.getWidth());
        }

        IfengLogger.logDebug(TAG, " endValue is " + endValue + " 5dp is " + dpToPx(context, 5));
        // The animation starts and ends at the current offset, so the option finishes where it
        // began.
        final float startValue = vmView.getTranslationX();
        final float endCopy = endValue;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vmView, "translationX", startValue, endValue, startValue);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                // The animated value is the translation in pixels, not a fraction of progress.
                float currentValue = (float) animator.getAnimatedValue();
                IfengLogger.logDebug(TAG, "onAnimationUpdate  value is " + currentValue);
                if (isLeft) {
                    // The vs image is hidden once the left option has moved more than five dp;
                    // this class never shows it again after a vote.
                    if (currentValue > fiveDpPx) {
                        vsImage.setVisibility(INVISIBLE);
                    }
                } else {
                    // While currentValue is at or below zero, as on this leftward move, the test
                    // reduces to 0 < |endCopy|. The image therefore hides from the first update
                    // whenever the distance is nonzero; for example, an end of -60 and a value of
                    // -10 gives 10 < 70.
                    if (Math.abs(currentValue) < Math.abs(endCopy) - currentValue) {
                        vsImage.setVisibility(INVISIBLE);
                    }
                }

            }
        });

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Full alpha on the row and a hidden progress area set up the state that the
                // result fade-in starts from.
                supportLin.setAlpha(1f);
                progressLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the result fade runs in
                // that case too.
                showResultsAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(600);
        objectAnimator.start();
    }

    /**
     * 投票结果显示动画
     */
    private void showResultsAnimation() {
        //进度区域淡入动画
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(supportLin, "alpha", 1f, 0f);
        // The progress area fades in while the option row fades out, both over 500 ms.
        ObjectAnimator progressResultsAnimator = ObjectAnimator.ofFloat(progressLayout, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(progressAnimator, progressResultsAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The progress area has been hidden since the move started and is shown again only
                // as its fade begins.
                progressLayout.setVisibility(VISIBLE);

                if (stateListener != null) {
                    // The listener's onAnimationStart fires when the result fade begins, not when
                    // the option starts moving.
                    stateListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The row is removed and its alpha restored to 1, so if it is shown again later it
                // appears fully opaque.
                supportLin.setVisibility(GONE);
                supportLin.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }


    /**
     * onVoteClicked fires on each click before the move, with true for the first option;
     * onAnimationStart fires when the result fade begins.
     */
    public interface VoteViewStateListener {
        void onAnimationStart();

        void onVoteClicked(boolean isLeftdirection);
    }
}
