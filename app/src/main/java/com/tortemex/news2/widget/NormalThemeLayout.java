/*
 * Shows a theme's summary and, in turns, a block of up to two comments with bold user names,
 * switching every five seconds through two runnables that each do one switch and post the other.
 * setThemeCotent resets the texts, hides the comments and starts the cycle with the intro shown.
 * Visibility, window focus and detach each cancel both runnables first, which leaves at most one
 * pending switch. A restart picks its runnable from whichever view is visible now.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * 专题引导语与点评切换控件：
 * 1.设置内容时隐藏点评，只显示[专题引导语]
 * 2.之后每隔5秒在[专题引导语]与点评之间切换一次
 */
public final class NormalThemeLayout  extends RelativeLayout {

    public NormalThemeLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Becoming visible restarts a full interval from the current state; any other visibility stops
     * the cycle.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        cancelSwitch();
        if (visibility == View.VISIBLE) {
            scheduleSwitch();
        }
    }

    public NormalThemeLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private Context context;
    private TextView introView, comment1View, comment2View;
    private LinearLayout commentsLayout;
    public NormalThemeLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.normal_theme_layout, this);
        introView = (TextView) findViewById(R.id.theme_intro);
        comment1View = (TextView) findViewById(R.id.theme_comment1);
        comment2View = (TextView) findViewById(R.id.theme_comment2);
        commentsLayout = (LinearLayout) findViewById(R.id.theme_comments_layout);
    }

    /**
     * Requires a non-null bean. Without a theme or entry block, the texts stay empty and no cycle
     * is started.
     */
    public void setThemeCotent(ChannelItemBean bean){
        cancelSwitch();
        commentsLayout.setVisibility(View.GONE);
        introView.setText("");
        comment1View.setText("");
        comment2View.setText("");
        if (bean.getTheme() != null
                && bean.getTheme().getThemeEntryBlock() != null) {
            introView.setVisibility(View.VISIBLE);
            //专题引导语
            if (!TextUtils.isEmpty(bean.getTheme().getSummary()))
                introView.setText(bean.getTheme().getSummary());
            if ( bean.getTheme().getThemeEntryBlock().getTedvp1() != null){
                //第一条点评
                String name1 = bean.getTheme().getThemeEntryBlock().getTedvp1().getUserName();
                String content1 = bean.getTheme().getThemeEntryBlock().getTedvp1().getMsg();
                // A full-width colon joins the name and the message; only the name's characters
                // are bolded.
                comment1View.setText(boldUserName(name1 + "：" + content1, name1.length()));
            }
            if ( bean.getTheme().getThemeEntryBlock().getTedvp2() != null) {
                //第二条点评
                String name2 = bean.getTheme().getThemeEntryBlock().getTedvp2().getUserName();
                String content2 = bean.getTheme().getThemeEntryBlock().getTedvp2().getMsg();
                comment2View.setText(boldUserName(name2 + "：" + content2, name2.length()));
            }


            // The previous chain was cancelled at the top, so this is the only pending switch.
            postDelayed(showIntroRunnable, switchInterval);
        }
    }

    /**
     * Bolds characters from 0 up to usernameLength, end excluded: for "Ann：hi" and length 3, only
     * "Ann" is bold.
     */
    private SpannableString boldUserName(String content, int usernameLength) {
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, usernameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Delay between switches, in milliseconds.
     */
    int switchInterval = 5*1000;
    /**
     * Hides one view and shows the other, giving each its out or in animation loaded with the
     * stored context.
     */
    private void switchView(View oldView, View newView) {
        oldView.setVisibility(View.GONE);
        oldView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.theme_out));
        newView.setVisibility(View.VISIBLE);
        newView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.theme_in));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelSwitch();
    }

    /**
     * Losing window focus pauses the cycle; regaining it resumes from the view now shown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        cancelSwitch();
        if (hasFocus){
            scheduleSwitch();
        }
    }

    /**
     * Posts the runnable that moves away from the view now shown: a visible intro posts
     * showIntroRunnable, which switches to the comments.
     */
    private void scheduleSwitch(){
        if (introView.getVisibility() == View.VISIBLE) {
            postDelayed(showIntroRunnable, switchInterval);
        } else {
            postDelayed(showCommentsRunnable, switchInterval);
        }
    }

    private void cancelSwitch(){
        if (showIntroRunnable != null) {
            NormalThemeLayout.this.removeCallbacks(showIntroRunnable);
        }
        if (showCommentsRunnable != null){
            NormalThemeLayout.this.removeCallbacks(showCommentsRunnable);
        }
    }

    /**
     * Switches from the intro to the comments, then queues showCommentsRunnable to switch back.
     */
    private Runnable showIntroRunnable = new Runnable() {
        @Override
        public void run() {
            switchView(introView, commentsLayout);
            postDelayed(showCommentsRunnable, switchInterval);
        }
    };

    /**
     * Switches from the comments back to the intro and queues showIntroRunnable, which closes the
     * loop.
     */
    private Runnable showCommentsRunnable = new Runnable() {
        @Override
        public void run() {
            switchView(commentsLayout, introView);
            postDelayed(showIntroRunnable, switchInterval);
        }
    };
}
