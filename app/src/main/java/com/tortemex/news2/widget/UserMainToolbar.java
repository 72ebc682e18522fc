/*
 * Inflates a title bar with a back button into this RelativeLayout and ties that button to closing
 * the hosting Activity. Every constructor reaches initView through an init overload, so inflation
 * and listener binding happen on each path; the attribute set is never read. A tap sets the shared
 * back-pressed statistics flag, finishes the Activity and plays a left-to-right slide transition,
 * all between enter and exit instrumentation calls.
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

/**
 * Top bar for the user page with only a back button.
 */
public class UserMainToolbar extends RelativeLayout {
    private ImageView backButton;

    public UserMainToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public UserMainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserMainToolbar(Context context) {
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
        inflate(context, R.layout.user_main_top_banner, this);
        // The lookup must follow inflate, because the back view exists only once the layout is
        // added as children.
        backButton = (ImageView) findViewById(R.id.back);
        // The back tap finishes the host, so this view must sit in an Activity context or the cast
        // fails.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Set before finish, so the flag is already true when the Activity starts
                // finishing.
                StatisticUtil.isBackPressed = true;
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
