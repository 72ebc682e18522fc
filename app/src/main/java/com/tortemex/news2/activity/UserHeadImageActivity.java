/*
 * Shows a user's head image from a URL passed in the intent and closes, with a slide-out
 * animation, when the image is tapped or back is pressed. start puts the URL in the intent and
 * plays the matching slide-in animation. onCreate reads the URL, inflates the layout and calls
 * loadHeadImage. loadHeadImage either shows a local fallback drawable or hands the URL to
 * ImageLoader, which uses that same drawable as its placeholder and error image.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.AppConfig;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;

@NBSInstrumented
public class UserHeadImageActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate before loadHeadImage runs; loadHeadImage writes to it, so calling it earlier
     * would throw.
     */
    private ImageView headImage;

    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, UserHeadImageActivity.class);
        // The extra key must match the one onCreate reads.
        intent.putExtra("ifeng.user.main.head.image", imageUrl);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-Activity context (an
        // application context, for example) opens the screen without the custom animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Null when the activity was started without this extra; loadHeadImage handles that case.
        String headImageValue = getIntent().getStringExtra("ifeng.user.main.head.image");
        setContentView(R.layout.activity_user_head_image);
        headImage = (ImageView) findViewById(R.id.head_image);
        // The whole image acts as a close button.
        headImage.setOnClickListener(this);
        loadHeadImage(headImageValue);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    public void loadHeadImage(final String headImageValue) {

        boolean isRoundStyle = AppConfig.roundStyle;
        // TextUtils.isEmpty is true for both null and "", so either one shows the fallback
        // drawable and skips the loader entirely.
        if (TextUtils.isEmpty(headImageValue)) {
            headImage.setImageResource(R.drawable.user_unlogined_background_1080);
            return;
        }
        // The placeholder and the error image use the same drawable, so the view looks the same
        // while loading and after a failed load.
        ImageLoadOption option = new ImageLoadOption.Builder(this, headImageValue)//
                .setPlaceholderResId(R.drawable.user_unlogined_background_1080)//
                .setErrorResId(R.drawable.user_unlogined_background_1080)//
                .setImageView(headImage)//
                .build();

        ImageLoader.load(option);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.head_image:
                onBackPressed();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onBackPressed() {
        // Does not call super; it finishes directly so it can play the reverse of the animation
        // used in start.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isDayMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
