/*
 * Shows a full-screen guide popup as soon as it is constructed. It inflates the guide layout,
 * shows it at the bottom through WindowUtil.showPopupSafely, dims the host activity and fades its
 * window to alpha 0.5. It then plays the negative_page_guide animator on the guide image. The
 * first run starts after 1000 ms, and each end restarts it after 2000 ms while the field still
 * holds it. A tap anywhere on the content dismisses the popup. dismiss cancels and drops the
 * animator, clears the dim flag and restores alpha 1.0. Dimming and alpha apply only when the
 * context is an Activity.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.WindowUtil;

/**
 * Description :消极区引导页
 * <p>
 * PackageName : com.tortemex.news2.widget
 */
public class NegativePopWin extends PopupWindow {

    /**
     * Kept to reach the host Activity window for dimming and alpha changes.
     */
    private Context context;
    private Animator guideAnimator;

    public NegativePopWin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NegativePopWin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_negative_page_guide, null);
        ImageView guideImg = (ImageView) v.findViewById(R.id.img_negative_page_guide);
        setContentView(v);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background lets the popup react to outside touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is shown before focusable, dimming and the animation are set, so these changes
        // act on an already visible window.
        WindowUtil.showPopupSafely(this, v, Gravity.BOTTOM, 0, 0);
        setFocusable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NegativePopWin.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        setDimBehind(true);
        setWindowAlpha(0.5f);
        guideAnimator = AnimatorInflater.loadAnimator(context, R.animator.negative_page_guide);
        guideAnimator.setTarget(guideImg);
        guideAnimator.setStartDelay(1000);
        guideAnimator.start();
        // The listener is added after start; with the 1000 ms start delay the first run has not
        // ended yet, so its end still reaches the listener.
        guideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each end restarts the animator with a 2000 ms delay, giving a repeating hint
                // while the field is non-null.
                if (NegativePopWin.this.guideAnimator != null) {
                    NegativePopWin.this.guideAnimator.setStartDelay(2000);
                    NegativePopWin.this.guideAnimator.start();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Repeated dismiss calls skip the animator once it has been cancelled and set to null.
        if (guideAnimator != null) {
            guideAnimator.cancel();
            guideAnimator = null;
        }
        setDimBehind(false);
        setWindowAlpha(1.0f);
    }

    private void setDimBehind(boolean isDimBehind) {
        // With a non-Activity context there is no window to dim, so nothing happens.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isDimBehind) {
                // 设置背景灰色
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            // 0.5 makes the activity window half-transparent behind the guide, and 1.0 restores
            // it.
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }
}
