/*
 * An ImageView that loads the animation named unicom_anim_loading with a linear interpolator at
 * construction; hide posts to the main looper to make the view invisible and clear its animation.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import unnamed.ResourceResolver;

public class UnicomLoadingView extends ImageView {

    private Animation animation = null;
    private LinearInterpolator interpolator = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the XML-inflation constructor exists, so the view is created from a layout, never in
     * code.
     */
    public UnicomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation(context);
    }

    private void initAnimation(Context context){
        animation = AnimationUtils.loadAnimation(context, ResourceResolver.getAnim(context,"unicom_anim_loading"));
        interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
    }

    public void hide() {
        try {
            // Posting lets hide be called from any thread; the visibility change runs later on the
            // main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                    clearAnimation();
                }
            });
        } catch (Exception e) {
        }
    }

}
