package com.tortemex.news2.channel.util.dislikedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

import unnamed.PageListener;

/**
 * The pages of the dislike dialog, one shown at a time. Switching slides the new page in; the
 * listener hears the new page's index when it is shown and again once the old page has slid out
 * (the dialog then fits its panel to the new page's height).
 */
public class DisLikeViewFlipper extends ViewFlipper {

    private static final long SLIDE_DURATION = 250L;

    private PageListener listener;

    public DisLikeViewFlipper(Context context) {
        super(context);
    }

    public DisLikeViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given pages, the first one in front.
     */
    public void setPages(List<View> pages, PageListener listener) {
        this.listener = listener;
        setInAnimation(null);
        setOutAnimation(null);
        removeAllViews();
        for (View page : pages) {
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            addView(page);
        }
        setDisplayedChild(0);
        if (listener != null) {
            listener.onPageShown(0);
        }
    }

    /**
     * Brings page index to the front, sliding forward for a later page and back for an earlier one.
     */
    public void showPage(final int index) {
        int current = getDisplayedChild();
        if (index < 0 || index >= getChildCount() || index == current) {
            return;
        }
        boolean forward = index > current;
        Animation in = slide(forward ? 1f : -1f, 0f);
        Animation out = slide(0f, forward ? -1f : 1f);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onPageHidden(index);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setInAnimation(in);
        setOutAnimation(out);
        setDisplayedChild(index);
        if (listener != null) {
            listener.onPageShown(index);
        }
    }

    /**
     * The height page index needs at this flipper's width.
     */
    public int getItemHeight(int index) {
        View page = getChildAt(index);
        if (page == null) {
            return 0;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return page.getMeasuredHeight();
    }

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }
}
