/*
 * Builds a bottom toolbar whose child views come from one of two layouts, chosen by the mode
 * string read from the view's styleable attribute. Construction runs in a fixed order. First
 * initView inflates the layout and caches the back, comment, collection, share and download views.
 * Then applyModeVisibility shows or hides those views for the mode, and last bindCommentViews
 * hands the comment text and share views to EventMap. fadeOutCommentViews animates the comment
 * views' alpha to zero and then hides them. The static requireLogin and showLoginDialog start a
 * login_dialog Extension through ActivityRouter; requireLogin does so only when the account prefs
 * report no logged-in user with a uid.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.ActivityRouter;
import unnamed.EventMap;
import unnamed.UserAccountPrefs;

public class IfengBottomToolbar extends RelativeLayout {
    /**
     * Set from the constructor's context in initView; the one-argument constructor leaves it null.
     */
    Context context;
    View commentNumWrapper;
    TextView commentNumText;
    TextView writerCommentText;
    GalleryListRecyclingImageView shareCashImage;
    ImageView backButton;
    ImageView downloadButton;
    ImageView collectionButton;
    View shareView;
    private View moduleView;
    private RelativeLayout writerCommentLayout;
    /**
     * First string attribute of IfengBottomToolbarIndicator. It is null when the attribute is
     * absent, which picks the default layout and matches no branch in applyModeVisibility.
     */
    private String mode;

    /**
     * Comment prompt text. It starts as the write_comment string and setDefaultCommentTips
     * replaces it.
     */
    private String defaultCommentTips;

    /**
     * Inflates nothing and runs neither initView nor applyModeVisibility, so every view field
     * stays null.
     */
    public IfengBottomToolbar(Context context) {
        super(context);
    }

    public IfengBottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
        // Must follow initView, because the visibility rules dereference the views that initView
        // found.
        applyModeVisibility();
    }

    public IfengBottomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
        applyModeVisibility();
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IfengBottomToolbarIndicator);
        // Index 0 is the first attribute in the styleable array; its value picks the layout below
        // and the visibility rules later.
        mode = a.getString(0);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Slide and light-box modes use the slide layout with its own ids. Every other mode, null
        // included, uses bottom_tool_tabbar.
        if ("mode_slide".equals(mode) || "mode_light_box".equals(mode)) {
            inflater.inflate(R.layout.slide_bottom_tool_tabbar, this);

            backButton = (ImageView) findViewById(R.id.slide_bottom_back);
            moduleView = findViewById(R.id.slide_bottom_module);
            commentNumWrapper = findViewById(R.id.slide_comment_num_wraper);
            commentNumText = (TextView) findViewById(R.id.slide_comment_num);
            writerCommentLayout = (RelativeLayout) findViewById(R.id.bottom_writer_comment_rlv);
            writerCommentText = (TextView) findViewById(R.id.slide_bottom_writer_comment);
            collectionButton = (ImageView) findViewById(R.id.slide_bottom_collection);
            shareView = findViewById(R.id.slide_bottom_share);
            shareCashImage = (GalleryListRecyclingImageView) findViewById(R.id.slide_share_cash);
            downloadButton = (ImageView) findViewById(R.id.slide_bottom_download);
        } else {
            inflater.inflate(R.layout.bottom_tool_tabbar, this);

            moduleView = findViewById(R.id.bottom_module);
            commentNumWrapper = findViewById(R.id.comment_num_wraper);
            commentNumText = (TextView) findViewById(R.id.comment_num);
            writerCommentLayout = (RelativeLayout) findViewById(R.id.bottom_writer_comment_rlv);
            writerCommentText = (TextView) findViewById(R.id.bottom_writer_comment);
            collectionButton = (ImageView) findViewById(R.id.bottom_collection);
            // Only the default layout sets the collection icon in code; the slide layout keeps the
            // drawable its XML gives.
            collectionButton.setImageResource(R.drawable.detail_bottom_collection_icon);
            shareView = findViewById(R.id.bottom_share);
            shareCashImage = (GalleryListRecyclingImageView) findViewById(R.id.event_share_cash);
            downloadButton = (ImageView) findViewById(R.id.bottom_download);
            backButton = (ImageView) findViewById(R.id.bottom_back);
        }
        // Recycled once the mode string has been copied out; the TypedArray must not be read after
        // this.
        a.recycle();

        defaultCommentTips = getResources().getString(R.string.write_comment);
        // Both layouts must contain this comment text view, since it is used here without a null
        // check.
        writerCommentText.setText(defaultCommentTips);

        // Consuming every touch that reaches the toolbar itself keeps taps on its empty areas from
        // falling through to views behind it; child buttons still get their touches first.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 不同模式下底部栏的显示处理
     */
    private void applyModeVisibility() {
        // Each branch sets visibility only for the views it names, and the others keep what the
        // inflated layout gave them. An unknown or null mode changes nothing.
        if ("mode_detail".equals(mode)) {
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else if ("mode_survey".equals(mode) || "mode_vote".equals(mode)) {
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.GONE);
            collectionButton.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else if ("mode_topic".equals(mode)) {
            commentNumWrapper.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else if ("mode_topic_no_back".equals(mode)) {
            backButton.setVisibility(View.GONE);
            commentNumWrapper.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else if ("mode_gallery".equals(mode)) {
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
        } else if ("mode_comment".equals(mode)) {
            backButton.setVisibility(View.GONE);
            commentNumWrapper.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        } else if ("mode_light_box".equals(mode)) {
            backButton.setVisibility(View.GONE);
            commentNumWrapper.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.GONE);
            collectionButton.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            moduleView.setBackgroundDrawable(null);
        } else if ("mode_slide".equals(mode)) {
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            moduleView.setBackgroundDrawable(null);
        } else if ("mode_video_detail".equals(mode)) {
            backButton.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
        } else if ("mode_fm".equals(mode)) {
            collectionButton.setVisibility(VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            commentNumWrapper.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
            writerCommentText.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }
        // Runs for every mode, after visibility has been set.
        bindCommentViews();
    }

    /**
     * Stores the new prompt and, when the text view exists, shows it at once. The null check
     * covers the one-argument constructor, which never finds the view.
     */
    public void setDefaultCommentTips(String defaultCommentTips) {
        this.defaultCommentTips = defaultCommentTips;
        if (null != writerCommentText) {
            writerCommentText.setText(defaultCommentTips);
        }
    }

    /**
     * 隐藏评论按钮.
     */
    public void fadeOutCommentViews() {
        // Animates a float from 1 to 0 over 200 ms and writes it each frame as the alpha of the
        // three comment views. At the end they are set GONE. Their alpha stays at 0 afterwards, so
        // showing them again also needs the alpha restored.
        ValueAnimator colorAnim = ValueAnimator.ofFloat(1, 0);
        colorAnim.addUpdateListener(animation -> applyFadeAlpha(animation));
        colorAnim.setDuration(200);
        colorAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator pAnimator) {

            }

            @Override
            public void onAnimationEnd(Animator pAnimator) {
                if (null != writerCommentLayout)
                    writerCommentLayout.setVisibility(View.GONE);
                if (null != commentNumWrapper)
                    commentNumWrapper.setVisibility(View.GONE);
                if (null != commentNumText)
                    commentNumText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator pAnimator) {

            }

            @Override
            public void onAnimationRepeat(Animator pAnimator) {

            }
        });
        colorAnim.start();
    }

    private void applyFadeAlpha(ValueAnimator animation) {
        // The animator was built with ofFloat, so the animated value is a Float and the cast
        // unboxes it. The null checks cover views that a layout or constructor did not provide.
        float alpha = (float) animation.getAnimatedValue();
        if (null != writerCommentLayout)
            writerCommentLayout.setAlpha(alpha);
        if (null != commentNumWrapper)
            commentNumWrapper.setAlpha(alpha);
        if (null != commentNumText)
            commentNumText.setAlpha(alpha);
    }

    private void bindCommentViews() {
        // Passes the current prompt and the share views to EventMap after applyModeVisibility has
        // set their visibility.
        EventMap.applyCommentTips(writerCommentText, defaultCommentTips);
        EventMap.applyShareCash(shareView, shareCashImage);
    }

    /**
     * 判断是否需要（跳转）登录
     *
     * @param context 上下文
     * @return true-已登录；false-未登录（需要跳转登录页）
     */
    public static boolean requireLogin(Context context, String tag14) {
        // Counts as logged in only when the prefs say so and a uid string is stored. If either is
        // missing, the login screen is launched.
        if (UserAccountPrefs.getInstanceFor(context).isLoggedIn() && UserAccountPrefs.getInstanceFor(context).getString("uid") != null) {
            return true;
        }
        // Builds a login_dialog Extension whose page statistic bean records tag t48 and the
        // caller's tag14 as ref.
        Extension extension = new Extension();
        extension.setType("login_dialog");
        PageStatisticBean statisticBean = extension.getPageStatisticBean();
        statisticBean.setTag(StatisticUtil.TagId.t48.toString());
        statisticBean.setRef(tag14);
        Bundle extras = new Bundle();
        extras.putBoolean("from_comment", true);
        // Unlike showLoginDialog, this launch passes NEW_TASK and CLEAR_TOP flags.
        ActivityRouter.startExtension(context, extension, 1, null, 101, extras, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, null);
        // false means the user is not logged in yet; the login screen has only been launched.
        return false;
    }

    /**
     * Opens the login dialog without checking login state. A null context returns without doing
     * anything.
     */
    public static void showLoginDialog(Context context, String tag14) {
        if (context == null) {
            return;
        }
        Extension extension = new Extension();
        extension.setType("login_dialog");
        PageStatisticBean statisticBean = extension.getPageStatisticBean();
        statisticBean.setRef(tag14);
        Bundle extras = new Bundle();
        extras.putBoolean("from_comment", true);
        // Passes -1 and an empty int array where requireLogin passes the NEW_TASK | CLEAR_TOP
        // flags and null.
        ActivityRouter.startExtension(context, extension, 1, null, 101, extras, -1, new int[0]);
    }
}
