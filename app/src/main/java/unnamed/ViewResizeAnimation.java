/*
 * Animates a view's layout width and height by rewriting its LayoutParams on each frame.
 * startResize stores the target, deltas and modes, then starts the animation at once or posts
 * itself as a Runnable that starts it after the stored offset. initialize derives base sizes from
 * the view's current size. applyTransformation then sets each size to the base plus or minus the
 * delta times the interpolated time.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public class ViewResizeAnimation extends Animation implements Runnable {


    private int baseHeight = 0;
    private int baseWidth = 0;
    private View target;
    // 已 setStartOffset() 的方式推后动画执行
    private long startOffsetMillis;

    private int heightDelta = 0;
    private int widthDelta = 0;

    /**
     * Mode 0 adds the delta to the base while animating, and any other value subtracts it; mode 2
     * also makes the base the size plus the delta instead of the size minus it.
     */
    private int widthMode = 0;
    private int heightMode = 0;

    public ViewResizeAnimation(int duration) {
        setDuration(duration);
        widthMode = 0;
        heightMode = 0;
    }

    @Override
    protected void ensureInterpolator() {
        if (getInterpolator() == null) {
            // Used only when no interpolator has been set. It returns (1 - input)^2, so
            // interpolated time runs from 1 down to 0 (0.5 gives 0.25), and the size starts at
            // base ± delta and eases into the base.
            setInterpolator(new Interpolator() {
                public float getInterpolation(float input) {
                    float value = 1 - input;
                    return value * value;
                }
            });
        }
    }

    /**
     * 执行缩放
     */
    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation t) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // Example, mode 0, height 200, delta 50: the base is 150, the first frame gives 150 + 50 =
        // 200 and the last gives 150, so the view shrinks by 50.
        int newHeightDelta = (int) ((heightMode == 0 ? 1 : -1) * heightDelta * interpolatedTime);
        int newHeight = baseHeight + newHeightDelta;

        int newWidthDelta = (int) ((widthMode == 0 ? 1 : -1) * widthDelta * interpolatedTime);
        int newWidth = baseWidth + newWidthDelta;

        layoutParams.height = newHeight;
        layoutParams.width = newWidth;

        target.setLayoutParams(layoutParams);
        if (listener != null) {
            listener.onProgress(interpolatedTime);
        }
        // The animation is cancelled once both sizes equal the base, which happens when both delta
        // products truncate to 0.
        if (layoutParams.height == baseHeight && layoutParams.width == baseWidth) {
            cancel();
        }

    }

    /**
     * The offset is kept in this class's own field and applied through postDelayed in startResize.
     */
    @Override
    public void setStartOffset(long startOffset) {
        this.startOffsetMillis = startOffset;
    }

    @Override
    public long getStartOffset() {
        return startOffsetMillis;
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        baseHeight = computeSize(heightMode, heightDelta, height);
        baseWidth = computeSize(widthMode, widthDelta, width);
    }

    /**
     * Mode 2 grows the base by the delta. Other modes shrink it, clamped at 0: size 30 with delta
     * 50 gives base 0.
     */
    protected int computeSize(int mode, int delta, int base) {
        switch (mode) {
            case 2:
                return base + delta;
            default:
                return Math.max(0, base - delta);
        }
    }


    /**
     * The arguments are width delta, width mode, height delta, height mode. A startOffset of zero
     * or less keeps any offset stored earlier.
     */
    public void startResize(View view, int w, int wm, int h, int hm,
                            long startOffset) {
        target = view;

        heightDelta = h;
        widthDelta = w;

        widthMode = wm;
        heightMode = hm;

        if (startOffset > 0) {
            setStartOffset(startOffset);
        }
        long offset = getStartOffset();
        if (getStartOffset() > 0) {//延迟执行
            view.postDelayed(this, offset);
        } else {
            view.startAnimation(this);

        }


    }

    @Override
    public void run() {
        target.startAnimation(this);
    }

    public interface ResizeProgressListener {
        /**
         * @param presentage interpolated progress of the resize
         */
        void onProgress(float presentage);
    }

    private ResizeProgressListener listener;


}
