/*
 * Shows a comment prompt under a survey vote card and, once the user has commented, a preview of
 * that comment, both inside one container found or inflated from a stub. The constructor picks the
 * starting state from the survey: a stored comment goes straight to the preview, and an
 * earlier-shown prompt goes straight to the input box. Otherwise the input box waits until every
 * animator registered through addAnimationListener has ended. Tapping the box either asks the
 * listener to open the writer or, inside a CoordinatorActivity, hands it a decorated publish
 * callback. The survey object carries the prompt flag, the comment text and that decorator from
 * one guide instance to the next.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.CoordinatorActivity;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.survey.SurveySendCommentCallbackDecorator;

public class SurveyCommentGuide {
    
    private Context context;
    private View rootView;
    private int mode;
    private SurveyList survey;
    private CommentGuideCallback listener;
    
    /**
     * Number of animators registered through addAnimationListener; the input prompt appears once
     * animationEndCount reaches it.
     */
    private int animationCount;
    private int animationEndCount;

    private SurveySendCommentCallbackDecorator sendCommentDecorator;
    
    public SurveyCommentGuide(Context context, View rootView, int mode, SurveyList survey) {
        this.context = context;
        this.rootView = rootView;
        this.mode = mode;
        this.survey = survey;
        // Field initializers have already run here, so nulling both callbacks makes
        // addAnimationListener a no-op and leaves no callback to attach when the guide cannot
        // appear.
        if (!isGuideVisible()) {
            this.animatorListener = null;
            this.commentCallback = null;
            return;
        }
        // A decorator stored on the survey by an earlier guide's submitCommentCallback is pointed
        // at this instance's callback, so a comment published later updates this guide's views.
        this.sendCommentDecorator = survey.getSendCommentCallbackDecorator();
        if (sendCommentDecorator != null) {
            sendCommentDecorator.setCallable(commentCallback);
        }

        //之前有展示过评论
        String originComment = survey.getComment();
        if (!TextUtils.isEmpty(originComment)) {
            // Dropping the animation listener means the input prompt can never replace a preview
            // that is already shown.
            animatorListener = null;
            showCommentPreview(false, originComment);
        } else if (survey.isAlreadyShowCommentGuide()) {
            //之前“展示过评论输入”
            animatorListener = null;
            // The listener is dropped here as well, so the input box comes back immediately and
            // without animation instead of after the vote animations.
            showCommentInput(false);
        }
    }

    /**
     * Each call adds one animator that must finish first; for example, after two calls the prompt
     * shows on the second onAnimationEnd.
     */
    public void addAnimationListener(Animator animator) {
        if (animator == null || animatorListener == null) {
            return;
        }
        animationCount++;
        animator.addListener(animatorListener);
    }
    
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (!isGuideVisible()) {
                return;
            }
            // showCommentInput sets this flag, so animation ends that arrive after the prompt is
            // shown are ignored and the box is not expanded twice.
            if (survey.isAlreadyShowCommentGuide()) {
                return;
            }
            animationEndCount++;
            if (animationEndCount >= animationCount) {
                showCommentInput(true);
            }
        }
    };

    public void setListener(CommentGuideCallback surveyCommentGuideCallback) {
        listener = surveyCommentGuideCallback;
    }

    /**
     * Gets publish results from the comment writer, either directly or through the survey's
     * decorator. Only a successful publish changes anything: the text is stored on the survey so
     * rebuilt guides start in preview, and then the preview fades in.
     */
    private NormalCommentWriteFragment.CommentWriteCallback commentCallback = new NormalCommentWriteFragment.CommentWriteCallback() {
        @Override
        public void onCommentPublished(CommentNewItemBean comment) {
            if (comment == null) {
                return;
            }
            survey.setComment(comment.getComment_contents());
            showCommentPreview(true, comment.getComment_contents());
        }

        @Override
        public void onPublishFailed(int errorCode, String failedMsg) {

        }

        @Override
        public void onDismissed() {

        }
    };

    /**
     * Switches the container to the preview. The fixed height that expandCommentBox leaves behind
     * is reset to wrap content so longer text fits. The input box is hidden, and InlineImageParser
     * inserts images into the text using the emoji and content size dimensions.
     */
    private void showCommentPreview(boolean animate, String commentContent) {
        if (!isGuideVisible()) {
            return;
        }
        if (TextUtils.isEmpty(commentContent)) {
            return;
        }
        ViewGroup guideContainer = (ViewGroup) TopicViewUtils.findOrInflateView(rootView, R.id.survey_item_comment_guide_vs, R.id.survey_item_comment_guide);
        if (guideContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = guideContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        guideContainer.setLayoutParams(layoutParams);
        View commentInputGroup = guideContainer.findViewById(R.id.survey_comment_guide_input_box);
        View commentContentGroup = guideContainer.findViewById(R.id.survey_comment_content_box);
        ImageView avatarIv = guideContainer.findViewById(R.id.userHeadIv2);
        TextView contentTV = guideContainer.findViewById(R.id.comment_content_tv);
        commentInputGroup.setVisibility(View.GONE);
        commentContentGroup.setVisibility(View.VISIBLE);
        loadUserHead(avatarIv);
        SpannableString text = new SpannableString(commentContent);
        Spannable spannable = InlineImageParser.insertImages(context, text,
                context.getResources().getDimensionPixelSize(R.dimen.comment_emoji_size),
                1,
                context.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
        SpannableStringBuilder finalText = new SpannableStringBuilder(spannable);
        contentTV.setText(finalText);
        if (animate) {
            fadeIn(commentContentGroup);
        }
        // Tapping a preview asks the listener to open the writer with showEmoji false.
        guideContainer.setOnClickListener(this::onGuideClick);
    }

    private void onGuideClick(View v) {
        if (listener == null) {
            return;
        }
        listener.onCommentWriteRequested(false);
    }

    /**
     * Shows the input box with the user's avatar and sets the survey flag, so later guides for
     * this survey restore it without animation; with animate true the container grows in from zero
     * height.
     */
    private void showCommentInput(boolean animate) {
        if (!isGuideVisible()) {
            return;
        }
        ViewGroup guideContainer = (ViewGroup) TopicViewUtils.findOrInflateView(rootView, R.id.survey_item_comment_guide_vs, R.id.survey_item_comment_guide);
        if (guideContainer == null) {
            return;
        }
        boolean needManualCallback = rootView.getContext() instanceof CoordinatorActivity;
        View commentInputGroup = guideContainer.findViewById(R.id.survey_comment_guide_input_box);
        View commentContentGroup = guideContainer.findViewById(R.id.survey_comment_content_box);
        ImageView avatarIv = guideContainer.findViewById(R.id.userHeadIv);
        commentInputGroup.setVisibility(View.VISIBLE);
        commentContentGroup.setVisibility(View.GONE);
        loadUserHead(avatarIv);
        guideContainer.setOnClickListener(v -> {
            submitCommentCallback(needManualCallback, v);
        });
        survey.setAlreadyShowCommentGuide(true);
        if (animate) {
            expandCommentBox(guideContainer, commentInputGroup);
        }
    }

    /**
     * In the manual path the listener gets the decorated callable instead of a write request. The
     * decorator is stored on the survey, so a guide built later for the same survey rebinds it to
     * its own callback. Otherwise the listener is asked to open the writer with showEmoji true.
     */
    private void submitCommentCallback(boolean isManually, View v) {
        if (listener == null) {
            return;
        }
        if (isManually) {
            if (sendCommentDecorator == null) {
                sendCommentDecorator = new SurveySendCommentCallbackDecorator();
            }
            sendCommentDecorator.setCallable(commentCallback);
            listener.onCallableReady(sendCommentDecorator.getDecorateCallable());
            survey.setSendCommentCallbackDecorator(sendCommentDecorator);
        } else {
            listener.onCommentWriteRequested(true);
        }
    }

    /**
     * Uses the thumbnail URL saved in UserAccountPrefs. With no URL the default head icon is set
     * directly; otherwise the image is loaded center-cropped with a cross-fade, using the same
     * icon as the error image.
     */
    private void loadUserHead(ImageView head) {
        if (head == null) {
            return;
        }
        String url = UserAccountPrefs.getInstance().getString("thumbnails");
        if (TextUtils.isEmpty(url)) {
            head.setImageResource(R.drawable.login_user_head_icon_default);
        } else {
            int defaultAvatar = R.drawable.login_user_head_icon_default;
            ImageLoader.loadCenterCrop(new ImageLoadOption.Builder(context, url)
                    .setErrorResId(defaultAvatar)
                    .setCrossFade(true)
                    .setImageView(head)
                    .build());
        }
    }

    private void fadeIn(@NonNull View commentContentGroup) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(commentContentGroup,
                "alpha", 0, 1);
        animator.setDuration(500);
        animator.start();
    }
    
    /**
     * Grows the container from 0 to 44dp while the input box slides down from -44dp to 0, both
     * over 400ms, so the box appears to drop into its opening space; the container keeps the final
     * fixed height.
     */
    private void expandCommentBox(@NonNull View commentBoxContainer,
                                  @NonNull View commentInputGroup) {
        ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtil.dpToPx(44));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener((animation) -> {
            int currentHeight = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = commentBoxContainer.getLayoutParams();
            layoutParams.height = currentHeight;
            commentBoxContainer.setLayoutParams(layoutParams);
        });

        ObjectAnimator animatorTranslation = ObjectAnimator.ofFloat(commentInputGroup,
                "translationY", -DensityUtil.dpToPx(44), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorTranslation, animator);
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    /**
     * Every entry point checks these again: both the context and the root view must be present,
     * SurveySubmitter.isFirstValid must accept this mode and survey, and the survey's expire field
     * must equal "1", the value VoteContainer shows as ongoing.
     */
    private boolean isGuideVisible() {
        return context != null && rootView != null && SurveySubmitter.isFirstValid(mode, survey)
                && TextUtils.equals(survey.getExpire(), "1");
    }

    /**
     * Implemented by the host: onCommentWriteRequested asks it to open the comment writer with or
     * without emoji, and onCallableReady passes it the callback through which publish results
     * reach this guide.
     */
    public interface CommentGuideCallback {
        void onCommentWriteRequested(boolean showEmoji);
        void onCallableReady(NormalCommentWriteFragment.CommentWriteCallback callable);
    }
}
