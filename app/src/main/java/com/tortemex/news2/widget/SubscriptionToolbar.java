/*
 * Top banner for a subscription screen: it inflates a layout holding back, share and report image
 * buttons, paints them through setFoldState and wires a click on the back button. Every
 * constructor ends in initView, so the buttons exist and show their expanded icons before any
 * caller runs. setFoldState can be called again later to switch all three icons between expanded
 * and folded artwork, with night variants chosen when AppConfig.nightMode is set.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;

public class SubscriptionToolbar extends RelativeLayout {
    private ImageView shareButton, backButton,reportButton;

    public SubscriptionToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SubscriptionToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SubscriptionToolbar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context, AttributeSet attrs) {
        initView(context);
    }

    private void init(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.subscription_top_banner, this);
        shareButton = (ImageView) findViewById(R.id.top_share);
        backButton = (ImageView) findViewById(R.id.back);
        reportButton = (ImageView) findViewById(R.id.top_report);
        setFoldState(true);
        bindClickListeners();
    }

    /**
     * Picks one of four drawable sets from two flags, night mode and isExpand; the expanded share
     * and report icons are the same by day and night, so only the back icon differs there. Returns
     * without change if any button is missing from the inflated layout.
     */
    public void setFoldState(boolean isExpand) {
        if (shareButton == null || backButton == null || reportButton == null) {
            return;
        }
        int backResId, shareResId,  reportResId;
        if (AppConfig.nightMode) {
            backResId = isExpand ? R.drawable.slide_back_night : R.drawable.ifeng_title_back_night;
            shareResId = isExpand ? R.drawable.icon_wemedia_top_more : R.drawable.icon_wemedia_top_more_fold_night;
            reportResId = isExpand ? R.drawable.top_report : R.drawable.top_report_fold_night;

        } else {
            backResId = isExpand ? R.drawable.slide_back : R.drawable.ifeng_title_back;
            shareResId = isExpand ? R.drawable.icon_wemedia_top_more : R.drawable.icon_wemedia_top_more_fold;
            reportResId = isExpand ? R.drawable.top_report : R.drawable.top_report_fold;

        }
        backButton.setImageResource(backResId);
        shareButton.setImageResource(shareResId);
      reportButton.setImageResource(reportResId);
    }

    public void bindClickListeners() {
        // Only the back button gets a listener here.
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The statistics flag is set before finish runs. The cast requires the view's
                // context to be an Activity, otherwise ClassCastException is thrown; the
                // transition is set right after finish so the screen slides out to the right.
                StatisticUtil.isBackPressed = true;
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
