/*
 * Draws a checkable icon button that switches between a checked and an unchecked bitmap, centred
 * in a view sized from those bitmaps, and plays a short animation when it becomes checked.
 * setPraiseState loads the icon pair and picks the animation kind, and every state change then
 * goes through setCheckedWithAnim and animateCheck, which start chained ValueAnimators. Those
 * animators only write the shared fields scale, rotation, rotateCenter, pointCoords and offsets
 * and call invalidate; onDraw turns the current values into a matrix and three stroke lines. The
 * animating flag blocks further state changes until the chain clears it, and the listener hears
 * true when a change is accepted and false later in the animation.
 */
package com.tortemex.news2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.DensityUtil;

/**
 * 点赞
 */
@NBSInstrumented
public class PraiseView extends View implements Checkable {
    /**
     * Pivot corner for the praise tilt: startRotateAnim starts at LeftTop and switches to
     * LeftBottom once the angle reaches zero, and onDraw maps each value to a corner of the
     * unscaled bitmap.
     */
    enum RotateCenter {
        LeftTop,
        LeftBottom
    }

    private OnPraiseListener listener;
    private boolean checked = false;
    /**
     * Bitmap scale factor for the animated checked draw, run from 0 to 1 by both animations;
     * onDraw reads it only when useAnim is true.
     */
    private float scale;
    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;
    private Paint paint;
    private Matrix matrix;
    /**
     * Rotation in degrees for the animated checked draw: -15 to 8 and back to 0 in rotate mode, 15
     * to 0 in scale mode.
     */
    private float rotation;
    /**
     * True for the praise kind (tilt plus burst lines), false for the tread kind (grow then
     * straighten); set by setPraiseState.
     */
    private boolean rotateMode = true;
    /**
     * When false, onDraw draws the checked bitmap unscaled and unrotated, although animateCheck
     * still runs the animators.
     */
    private boolean useAnim = false;
    private Paint[] strokePaints = new Paint[3];
    /**
     * Endpoints of the three burst lines as {x0, y0, x1, y1} relative to the view centre; index 0
     * is the vertical line, 1 goes up-left and 2 up-right. They are all zero until startLinesAnim
     * runs, which onDraw treats as nothing to draw.
     */
    private float[][] pointCoords = new float[3][4];
    private float[] offsets = new float[3];
    private int color = 0xfff54343;
    /**
     * Line geometry in pixels, not scaled by density; strokeWidth is replaced in init before any
     * paint uses it.
     */
    private int strokeWidth = 4;
    private int lineLength = 14;
    private int spacing = 2;
    private int spread = 12;
    /**
     * Set when a check animation starts and cleared near its end; while set, animateCheck drops
     * requests.
     */
    private boolean animating = false;
    private RotateCenter rotateCenter = RotateCenter.LeftTop;

    public PraiseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the reusable bitmap paint and matrix and three identical round-capped stroke paints
     * in the fixed red; the stroke width is 6 when DensityUtil.getScreenSize returns at least 1280
     * and 4 otherwise.
     */
    private void init(Context context) {
        paint = new Paint();
        matrix = new Matrix();
        //根据屏幕调整线宽
        if (DensityUtil.getScreenSize(getContext()) >= 1280) {
            strokeWidth = 6;
        } else {
            strokeWidth = 4;
        }
        for (int i = 0; i < strokePaints.length; i++) {
            Paint pt = new Paint();
            pt.setAntiAlias(true);
            pt.setStrokeWidth(strokeWidth);
            pt.setColor(color);
            pt.setStrokeCap(Paint.Cap.ROUND);
            strokePaints[i] = pt;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Moves the origin to the view centre so every matrix and line coordinate below is
        // centre-relative; the halves are integer, e.g. 61 / 2 = 30.
        canvas.translate(w / 2, h / 2);
        if (isChecked()) {
            // Nothing is drawn until setPraiseState has supplied the bitmap for the current state.
            if (checkedBitmap == null) return;
            int bw = checkedBitmap.getWidth();
            int bh = checkedBitmap.getHeight();
            if (isUseAnim()) {
                matrix.reset();
                // Translating first centres the bitmap on the origin, so the following postScale
                // grows it from its centre; at scale 0 it collapses to a point.
                matrix.postTranslate(-bw / 2, -bh / 2);
                matrix.postScale(scale, scale);
                // The pivot is a corner of the unscaled bitmap: top-left or bottom-left for the
                // praise tilt, top-right for the tread straightening from 15 degrees.
                if (isRotateMode()) {
                    //顺时针旋转
                    if (rotateCenter == RotateCenter.LeftTop) {
                        matrix.postRotate(rotation, -bw / 2, -bh / 2);
                    } else if (rotateCenter == RotateCenter.LeftBottom) {
                        matrix.postRotate(rotation, -bw / 2, bh / 2);
                    }
                } else {
                    matrix.postRotate(rotation, bw / 2, -bh / 2);
                }
                //传入点赞图标
                canvas.drawBitmap(checkedBitmap, matrix, paint);
                // Burst lines exist only in rotate mode and are drawn after the bitmap so they sit
                // on top of it.
                if (isRotateMode()) {
                    //画点赞动效
                    int y00 = (int) (pointCoords[0][1] - offsets[0]);
                    int y01 = (int) (pointCoords[0][3] - offsets[0]);
                    int y10 = (int) (pointCoords[1][1] - offsets[1]);
                    int y11 = (int) (pointCoords[1][3] - offsets[1]);
                    int y20 = (int) (pointCoords[2][1] - offsets[2]);
                    int y21 = (int) (pointCoords[2][3] - offsets[2]);
                    if (y00 == y01 || y10 == y11 || y20 == y21) return;
                    canvas.drawLine(pointCoords[0][0], y00, pointCoords[0][2], y01, strokePaints[0]);
                    canvas.drawLine(pointCoords[1][0] - offsets[1], y10, pointCoords[1][2] - offsets[1], y11, strokePaints[1]);
                    canvas.drawLine(pointCoords[2][0] + offsets[2], y20, pointCoords[2][2] + offsets[2], y21, strokePaints[2]);
                }
            } else {
                // Without animation only the centring translation applies, so any leftover scale
                // or rotation is ignored.
                matrix.reset();
                matrix.postTranslate(-bw / 2, -bh / 2);
                canvas.drawBitmap(checkedBitmap, matrix, paint);
            }
        } else {
            if (uncheckedBitmap == null) return;
            int bw = uncheckedBitmap.getWidth();
            int bh = uncheckedBitmap.getHeight();
            matrix.reset();
            matrix.postTranslate(-bw / 2, -bh / 2);
            canvas.drawBitmap(uncheckedBitmap, matrix, paint);
        }
    }

    /**
     * Praise check animation: for 200 ms the icon grows from 0 to full size while turning from -15
     * to 8 degrees; 100 ms after the turn reaches 8 it turns back to 0 over 230 ms, and that
     * return starts the burst lines and reports false. Scale, rotation and pivot are reset first
     * so a new run does not begin from the last frame of the previous one.
     */
    private void startRotateAnim() {
        animating = true;
        scale = 0;
        rotation = 0;
        rotateCenter = RotateCenter.LeftTop;
        ValueAnimator va1 = ValueAnimator.ofFloat(0, 1f);
        va1.setDuration(200);
        va1.setInterpolator(new AccelerateDecelerateInterpolator());
        va1.start();
        /*抽象类 ValueAnimator 监听器：用于监听动画属性的更新回调*/
        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            /*这里是不断更新，并刷新UI*/
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator va2 = ValueAnimator.ofFloat(-15f, 8f);
        va2.setDuration(200);
        va2.setInterpolator(new AccelerateDecelerateInterpolator());
        va2.start();
        va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
                // From zero degrees on the pivot moves to the bottom-left corner, so the icon
                // swings about its top-left corner while tilted back and about its bottom-left
                // corner while tilted forward.
                if (rotation >= 0) rotateCenter = RotateCenter.LeftBottom;
                // The animator's last value is 8f, so the return rotation is scheduled once the
                // tilt has reached its end.
                if (rotation >= 8) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ValueAnimator va = ValueAnimator.ofFloat(8f, 0f);
                            va.setDuration(230);
                            va.setInterpolator(new LinearInterpolator());
                            va.start();
                            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                boolean notified = false;

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    rotation = (float) animation.getAnimatedValue();
                                    invalidate();
                                    // The first update of the return rotation already satisfies
                                    // rotation <= 8, so the lines start and the listener hears
                                    // false as the return begins; notified keeps that from
                                    // repeating on later frames.
                                    if (rotation <= 8 && !notified) {
                                        notified = true;
                                        //画点赞动效
                                        startLinesAnim();
                                        if (listener != null) listener.onPraiseChanged(false);
                                    }
                                }
                            });
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Burst of three lines above the icon, each in two 140 ms phases: the first moves the head
     * outward from a point just above the bitmap, the second moves the tail after it until both
     * meet. It reads checkedBitmap's height, so checkedBitmap must already be set.
     */
    private void startLinesAnim() {
        final int bh = checkedBitmap.getHeight();
        pointCoords[0][0] = 0;
        pointCoords[0][1] = -bh / 2 - spacing;
        pointCoords[0][2] = 0;
        pointCoords[0][3] = -bh / 2 - spacing;
        ValueAnimator v1 = ValueAnimator.ofFloat(0, lineLength + spacing);
        v1.setDuration(140);
        v1.setInterpolator(new AccelerateDecelerateInterpolator());
        v1.start();
        v1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                offsets[0] = 0;
                // Each first-phase frame resets the drift to zero and moves only the head, index
                // 3, leaving the tail where it started.
                pointCoords[0][3] = pointCoords[0][1] - v;
                invalidate();
                // The second phase is created from the frame where the value reaches its end, 16
                // with the default sizes.
                if (v >= lineLength + spacing) {
                    final ValueAnimator v2 = ValueAnimator.ofFloat(0, lineLength + spacing);
                    v2.setDuration(140);
                    v2.setInterpolator(new DecelerateInterpolator());
                    v2.start();
                    v2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float v = (float) animation.getAnimatedValue();
                            // Drift grows by 0.1 per frame, so its final size depends on how many
                            // frames arrive in 140 ms.
                            offsets[0] += 0.1;
                            pointCoords[0][1] = - bh / 2 - spacing - v;
                            invalidate();
                            // Once the tail is 14 of its 16 px along, the praise animation counts
                            // as over and the next state change is accepted.
                            if (v >= lineLength) animating = false;
                        }
                    });
                }
            }
        });

        pointCoords[1][0] = -spread;
        pointCoords[1][1] = -bh / 2 - spacing;
        pointCoords[1][2] = -spread;
        pointCoords[1][3] = -bh / 2 - spacing;
        // lineLength / 2 is integer division, 7 with the default 14.
        ValueAnimator v3 = ValueAnimator.ofFloat(0, lineLength / 2);
        v3.setDuration(140);
        v3.setInterpolator(new AccelerateDecelerateInterpolator());
        v3.start();
        v3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                offsets[1] = 0;
                // Moving x and y each by sqrt(2) * v gives a 45-degree line of length 2v, so at v
                // = 7 it is 14 px long; with spread 12 and bh 40 the head ends near (-21.9,
                // -31.9).
                pointCoords[1][2] = -spread - (float) (Math.sqrt(2) * v);
                pointCoords[1][3] = -bh / 2 - spacing - (float) (Math.sqrt(2) * v);
                invalidate();
                if (v >= lineLength / 2) {
                    final ValueAnimator v4 = ValueAnimator.ofFloat(0, lineLength / 2);
                    v4.setDuration(140);
                    v4.setInterpolator(new DecelerateInterpolator());
                    v4.start();
                    v4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float v = (float) animation.getAnimatedValue();
                            offsets[1] += 0.1;
                            // The second phase drags the tail along the same diagonal to the head,
                            // collapsing the line.
                            pointCoords[1][0] = -spread - (float) (Math.sqrt(2) * v);
                            pointCoords[1][1] = -bh / 2 - spacing - (float) (Math.sqrt(2) * v);
                            invalidate();
                        }
                    });
                }
            }
        });

        pointCoords[2][0] = spread;
        pointCoords[2][1] = -bh / 2 - spacing;
        pointCoords[2][2] = spread;
        pointCoords[2][3] = -bh / 2 - spacing;
        ValueAnimator v5 = ValueAnimator.ofFloat(0, lineLength / 2);
        v5.setDuration(140);
        v5.setInterpolator(new AccelerateDecelerateInterpolator());
        v5.start();
        v5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                offsets[2] = 0;
                pointCoords[2][2] = spread + (float) (Math.sqrt(2) * v);
                pointCoords[2][3] = -bh / 2 - spacing - (float) (Math.sqrt(2) * v);
                invalidate();
                if (v >= lineLength / 2) {
                    final ValueAnimator v6 = ValueAnimator.ofFloat(0, lineLength / 2);
                    v6.setDuration(140);
                    v6.setInterpolator(new DecelerateInterpolator());
                    v6.start();
                    v6.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float v = (float) animation.getAnimatedValue();
                            offsets[2] += 0.1;
                            pointCoords[2][0] = spread + (float) (Math.sqrt(2) * v);
                            pointCoords[2][1] = -bh / 2 - spacing - (float) (Math.sqrt(2) * v);
                            invalidate();
                        }
                    });
                }
            }
        });
    }

    /**
     * Tread check animation: the icon grows from 0 to full size over 200 ms held at 15 degrees,
     * then straightens to 0 over 200 ms about its top-right corner; reaching 0 ends the animation
     * and reports false.
     */
    private void startScaleAnim() {
        animating = true;
        scale = 0;
        rotation = 15;
        final ValueAnimator va1 = ValueAnimator.ofFloat(0, 1f);
        va1.setDuration(200);
        va1.setInterpolator(new AccelerateDecelerateInterpolator());
        va1.start();
        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
                // The straightening animator is created from the frame where scale reaches 1, the
                // last value of va1.
                if (scale >= 1) {
                    ValueAnimator va2 = ValueAnimator.ofFloat(15f, 0f);
                    va2.setDuration(200);
                    va2.setInterpolator(new AccelerateDecelerateInterpolator());
                    va2.start();
                    va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            rotation = (float) animation.getAnimatedValue();
                            invalidate();
                            // The last value of va2 is 0f, so this runs when the straightening
                            // finishes.
                            if (rotation == 0) {
                                animating = false;
                                if (listener != null) listener.onPraiseChanged(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Dropped while an animation runs, so checked keeps its old value. Becoming checked starts the
     * animation for the current kind whatever useAnim says; becoming unchecked only redraws. Each
     * accepted change reports true at once, before any animation frame.
     */
    private void animateCheck(boolean checked) {
        if (animating) return;
        this.checked = checked;
        if (checked) {
            if (rotateMode) startRotateAnim();
            else startScaleAnim();
        } else {
            invalidate();
        }
        if (listener != null) listener.onPraiseChanged(true);
    }

    @Override
    //仅用于测量自身
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. A bitmap that is not set yet counts as 0 x 0.
        updateMeasuredSize();
    }

    /**
     * Sizes the view to 1.5 times the wider bitmap and twice the taller, leaving room around the
     * icon for the tilt and above it for the burst lines; 40 x 40 icons give 60 x 80.
     */
    private void updateMeasuredSize() {
        int w1 = checkedBitmap == null ? 0 : checkedBitmap.getWidth();
        int h1 = checkedBitmap == null ? 0 : checkedBitmap.getHeight();
        int w2 = uncheckedBitmap == null ? 0 : uncheckedBitmap.getWidth();
        int h2 = uncheckedBitmap == null ? 0 : uncheckedBitmap.getHeight();
        int w = Math.max(w1, w2);
        int h = Math.max(h1, h2);
        setMeasuredDimension((int) (w * 1.5d), h * 2);
    }

    public boolean isRotateMode() {
        return rotateMode;
    }

    public void setUseAnim(boolean useAnim) {
        this.useAnim = useAnim;
        invalidate();
    }

    public boolean isUseAnim() {
        return useAnim;
    }

    /**
     * useAnim is stored even when the state does not change, so it affects how a checked icon is
     * drawn on its next redraw; animateCheck runs only for a real change.
     */
    public void setCheckedWithAnim(boolean checked, boolean isUseAnim) {
        this.useAnim = isUseAnim;
        if(this.checked != checked ) {
            animateCheck(checked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckedWithAnim(checked, false);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    //切换操作
    public void toggle() {
        // Flips the state with animated drawing turned on.
        setCheckedWithAnim(!checked, true);
    }

    /**
     * Shows a praise (support) or a tread button in the given state: the icons of that kind for
     * the day or night theme, the rotating check animation for praise and the growing one for
     * tread. The state change itself goes through setCheckedWithAnim.
     */
    public void setPraiseState(boolean praise, boolean checked, boolean isUseAnim) {
        boolean night = AppConfig.isNightMode;
        if (praise) {
            checkedBitmap = toBitmap(night ? R.drawable.detail_support_click_night : R.drawable.detail_support_click);
            uncheckedBitmap = toBitmap(night ? R.drawable.detail_support_unclick_night : R.drawable.detail_support_unclick);
        } else {
            checkedBitmap = toBitmap(night ? R.drawable.detail_dislike_click_night : R.drawable.detail_dislike_click);
            uncheckedBitmap = toBitmap(night ? R.drawable.detail_dislike_unclick_night : R.drawable.detail_dislike_unclick);
        }
        // Praise buttons get the rotate animation with burst lines, tread buttons the
        // grow-and-straighten one.
        rotateMode = praise;
        // The measured size depends on the bitmaps, so a new layout pass is needed after they
        // change.
        requestLayout();
        // If the state already matches, no animation runs and only the redraw below shows the new
        // icons.
        setCheckedWithAnim(checked, isUseAnim);
        invalidate();
    }

    /**
     * Changes the state of a button whose icons setPraiseState has set.
     */
    public void updatePraiseState(boolean checked, boolean isUseAnim) {
        setCheckedWithAnim(checked, isUseAnim);
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size into an ARGB_8888 bitmap; sizes below
     * 1, as drawables without an intrinsic size report, become 1 so createBitmap gets a valid
     * size.
     */
    private Bitmap toBitmap(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setOnPraiseListener(OnPraiseListener listener) {
        this.listener = listener;
    }

    /**
     * Receives true when a state change is accepted and false when a check animation reaches its
     * report point; unchecking reports only true.
     */
    public interface OnPraiseListener {
        void onPraiseChanged(boolean doAction);
    }
}
