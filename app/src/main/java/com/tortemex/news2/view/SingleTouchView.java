package com.tortemex.news2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A sticker over the screenshot being shared: a picture (an image or a text drawn as one) that the
 * user moves with one finger, turns and scales with the handle at its lower right corner and
 * removes with the handle at its upper left corner. The handles and a frame show while it is
 * editable. The view spans its parent; touches outside the sticker go on to the views below.
 */
public class SingleTouchView extends View {

    /**
     * onActive comes when the sticker is touched, before it turns editable; onDelete when its
     * delete handle is tapped.
     */
    public interface SingleTouchListener {
        void onActive(SingleTouchView view);

        void onDelete(SingleTouchView view);
    }

    public interface SingleClickListener {
        void onSingleClick(SingleTouchView view);
    }

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 4f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE_SCALE = 2;
    private static final int MODE_DELETE = 3;

    private Bitmap bitmap;
    private final PointF center = new PointF();
    private boolean centerSet;
    private float degree;
    private float scale = 1f;
    private boolean editable = true;

    private final Matrix matrix = new Matrix();
    private final float[] corners = new float[8];
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final int touchSlop;

    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private float startDegree;
    private float startScale;
    private float startAngle;
    private float startDistance;

    private SingleTouchListener singleTouchListener;
    private SingleClickListener singleClickListener;

    public SingleTouchView(Context context) {
        this(context, null);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.parseColor("#E53935"));
        controlPaint.setColor(Color.parseColor("#1E88E5"));
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setStyle(Paint.Style.STROKE);
    }

    public void setSingleTouchListener(SingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    public void setSingleClickListener(SingleClickListener listener) {
        this.singleClickListener = listener;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    /**
     * The sticker's turn in degrees, clockwise.
     */
    public void setImageDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    /**
     * Shows the picture, keeping the sticker's place, turn and size; the first picture is placed
     * in the middle.
     */
    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spans the parent even with wrap_content, so the sticker can go anywhere over it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!centerSet && w > 0 && h > 0) {
            center.set(w / 2f, h / 2f);
            centerSet = true;
        }
    }

    private void updateMatrix() {
        matrix.reset();
        if (bitmap == null) {
            return;
        }
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        matrix.postTranslate(center.x, center.y);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!editable) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[next * 2], corners[next * 2 + 1], framePaint);
        }
        // Delete handle: a cross on red at the upper left corner.
        float dx = corners[0];
        float dy = corners[1];
        canvas.drawCircle(dx, dy, handleRadius, deletePaint);
        float m = handleRadius / 2;
        canvas.drawLine(dx - m, dy - m, dx + m, dy + m, markPaint);
        canvas.drawLine(dx - m, dy + m, dx + m, dy - m, markPaint);
        // Turn and scale handle: a ring on blue at the lower right corner.
        float cx = corners[4];
        float cy = corners[5];
        canvas.drawCircle(cx, cy, handleRadius, controlPaint);
        canvas.drawCircle(cx, cy, m, markPaint);
    }

    private boolean isOnHandle(float x, float y, int cornerIndex) {
        float hx = corners[cornerIndex * 2];
        float hy = corners[cornerIndex * 2 + 1];
        float slop = handleRadius * 1.5f;
        return (x - hx) * (x - hx) + (y - hy) * (y - hy) <= slop * slop;
    }

    private boolean isOnPicture(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                updateMatrix();
                if (editable && isOnHandle(x, y, 0)) {
                    mode = MODE_DELETE;
                } else if (editable && isOnHandle(x, y, 2)) {
                    mode = MODE_ROTATE_SCALE;
                    startDegree = degree;
                    startScale = scale;
                    startAngle = angleTo(x, y);
                    startDistance = Math.max(1f, distanceTo(x, y));
                } else if (isOnPicture(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    mode = MODE_NONE;
                    return false;
                }
                if (mode != MODE_DELETE) {
                    if (singleTouchListener != null) {
                        singleTouchListener.onActive(this);
                    }
                    setEditable(true);
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                if (mode == MODE_DRAG) {
                    center.offset(x - lastX, y - lastY);
                    invalidate();
                } else if (mode == MODE_ROTATE_SCALE) {
                    degree = startDegree + angleTo(x, y) - startAngle;
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * distanceTo(x, y) / startDistance));
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mode == MODE_DELETE) {
                    updateMatrix();
                    if (isOnHandle(x, y, 0) && singleTouchListener != null) {
                        singleTouchListener.onDelete(this);
                    }
                } else if (mode == MODE_DRAG && !moved && singleClickListener != null) {
                    singleClickListener.onSingleClick(this);
                }
                mode = MODE_NONE;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return mode != MODE_NONE;
        }
    }

    private float angleTo(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    private float distanceTo(float x, float y) {
        return (float) Math.hypot(x - center.x, y - center.y);
    }
}
