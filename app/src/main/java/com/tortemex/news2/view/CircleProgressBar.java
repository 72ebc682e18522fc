/*
 * Draws a square ring: a full background circle with a coloured arc over it that starts at the top
 * and sweeps clockwise by the progress value in degrees. The constructor sets density-based
 * defaults, then lets XML attributes override them, then configures both paints, so the paints
 * pick up the final colours and stroke width. onMeasure fixes the square size and the arc bounds;
 * setProgress turns a fraction into degrees and triggers a redraw.
 */
package com.tortemex.news2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;

/**
 * description ： 圆形进度条
 */
public final class CircleProgressBar extends View {

    private Paint backgroundPaint = new Paint(); // 背景画笔
    private Paint progressPaint = new Paint(); // 进度条画笔
    private RectF arcRect = new RectF(); // 圆弧矩形

    /**
     * With 360, setProgress(0.25f) gives a 90 degree sweep, a quarter ring.
     */
    private int maxProgress = 360;
    private float progress;

    private int backgroundColor = -1; // 背景颜色
    private int progressColor = -1; // 进度条颜色
    private float strokeWidth; // 画笔宽度
    private float defaultSize; // 默认尺寸

    public CircleProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
        readAttributes(attrs);
        initPaints();
    }

    public CircleProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     *  获取视图属性
     * @param attrs AttributeSet
     */
    private void readAttributes(@Nullable AttributeSet attrs) {
        if(attrs != null){
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            // Read as a raw sweep angle, not scaled by maxProgress as setProgress does.
            progress = array.getInt(R.styleable.CircleProgressBar_progress,0);
            backgroundColor = array.getColor(R.styleable.CircleProgressBar_backgroudColor
                    ,getContext().getResources().getColor(R.color.day_FFFFFF_night_754949));
            progressColor = array.getColor(R.styleable.CircleProgressBar_forgroundColor
                    ,getContext().getResources().getColor(R.color.day_FF6160_night_CC1619));
            // The stroke width is only replaced when the attribute is set, so otherwise the 3dp
            // default from initDimensions stays; the fallback 4 is never reached.
            if(array.hasValue(R.styleable.CircleProgressBar_strokeWidth)){
                strokeWidth = array.getDimensionPixelSize(R.styleable.CircleProgressBar_strokeWidth,4);
            }
            array.recycle();
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initDimensions() {
        if(getContext() != null){
            // 50dp and 3dp in pixels; at density 2 that is 100px and 6px.
            defaultSize = 50 * getContext().getResources().getDisplayMetrics().density;
            strokeWidth = 3 * getContext().getResources().getDisplayMetrics().density;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize((int) defaultSize, heightMeasureSpec);
        int height = measureSize((int) defaultSize, widthMeasureSpec);
        // Taking the smaller side keeps the view square, so a 300 by 200 result becomes 200 by
        // 200.
        int square = Math.min(width,height);
        //这样就可以保证，一直会是正方形
        setMeasuredDimension(square,square);
        // Arc bounds are inset by half the stroke so the stroke stays inside the view; with square
        // 100 and stroke 6 the rect is 3,3 to 97,97. When the view is too small the rect keeps its
        // previous value.
        if(square >= 2 * strokeWidth){
            arcRect.set(strokeWidth / 2,strokeWidth / 2,
                    square - strokeWidth / 2,square - strokeWidth / 2);
        }
    }

    /**
     * 根据 MeasureSpec 值来处理视图大小
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result;
        int modeSpec = MeasureSpec.getMode(measureSpec);
        int sizeSpec = MeasureSpec.getSize(measureSpec);
        switch (modeSpec){
            case MeasureSpec.AT_MOST:
                // wrap_content: use the default size but never exceed the parent's limit.
                result = Math.min(defaultSize,sizeSpec);
                break;
            case MeasureSpec.UNSPECIFIED: // 未制定具体大小
                result = defaultSize;
                break;
            case MeasureSpec.EXACTLY: // match_parent 或 具体大小
                result = sizeSpec;
                break;
            default:
                result = defaultSize;
                break;
        }
        return result;
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(canvas != null){
            int startAngle = -90; // 开始角度，为上方角度
            int sweepAngle = 360; // 全部
            // A full 360 degree track, so its start angle makes no difference.
            canvas.drawArc(arcRect,0,sweepAngle,false,backgroundPaint);
            // -90 is the top of the circle, since drawArc's zero angle points right and angles
            // grow clockwise.
            canvas.drawArc(arcRect,startAngle, progress,false,progressPaint);
        }
    }

    public void setProgress(float progress) {
        // Turns a fraction in 0..1 into degrees; an unchanged value returns early without a
        // redraw, and postInvalidate may be called from any thread.
        progress = this.maxProgress * progress;
        if(this.progress != progress){
            this.progress = progress;
        }else {
            return;
        }
        postInvalidate();
    }
}
