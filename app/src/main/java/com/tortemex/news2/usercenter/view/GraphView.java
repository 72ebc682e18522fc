/*
 * An image view on which the user taps points of a picture. setConfig supplies the picture and the
 * tap limit and clears earlier taps. Each ACTION_DOWN records a TouchPoint until maxPoints is
 * reached. onMeasure sizes the view to the view width and derives the image-to-view scale from it.
 * onDraw paints the scaled picture with a marker centred on each tap. Each TouchPoint also keeps
 * its position converted to image pixels, and callers read these through getTouchSet.
 */
package com.tortemex.news2.usercenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GraphView extends AppCompatImageView {

    /**
     * Filled in by the caller. The bitmap is drawn with a scale derived from imageWidth, so it
     * fills the view width only when its own width equals imageWidth.
     */
    public static class GraphConfig {


        public Bitmap bitmap;

        public String imagePath;

        public int maxPoints;

        public int imageWidth;

        public int imageHeight;

    }

    private GraphConfig config;

    private List<TouchPoint> touchPoints = new ArrayList<>();

    /**
     * Markers for the first to fourth taps in order; any later tap is recorded but draws no
     * marker.
     */
    private List<Bitmap> validBitmaps = new ArrayList<>();

    private int viewWidth = 0;

    private int viewHeight = 0;

    private Paint paint = new Paint();

    private Matrix scaleMatrix = new Matrix();

    private Matrix translateMatrix = new Matrix();

    /**
     * Image pixels per view pixel, set in onMeasure; until then it is 0, and TouchPoints get
     * scaled coordinates of 0.
     */
    private float scale = 0;



    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    private void loadBitmaps() {
        validBitmaps.add(NBSBitmapFactoryInstrumentation.decodeResource(this.getContext().getResources(), R.drawable.graph_valid_1));
        validBitmaps.add(NBSBitmapFactoryInstrumentation.decodeResource(this.getContext().getResources(), R.drawable.graph_valid_2));
        validBitmaps.add(NBSBitmapFactoryInstrumentation.decodeResource(this.getContext().getResources(), R.drawable.graph_valid_3));
        validBitmaps.add(NBSBitmapFactoryInstrumentation.decodeResource(this.getContext().getResources(), R.drawable.graph_valid_4));
    }



    /**
     * An invalid config returns false and leaves the current config and taps untouched. The posted
     * invalidate and requestLayout run later on the UI thread, so onMeasure recomputes the scale
     * for the new image.
     */
    public boolean setConfig(GraphConfig newConfig) {
        if (!isValidConfig(newConfig)) {
            return false;
        }

        this.config = newConfig;
        touchPoints.clear();
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                requestLayout();
            }
        });
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN counts, so one press-and-drag adds a single point; every event still
        // goes on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN && config != null && touchPoints.size() < config.maxPoints) {
            float x = event.getX();
            float y = event.getY();
            touchPoints.add(new TouchPoint(x, y));
            invalidate();
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (config == null) {
            return;
        }
        // Example: imageWidth 1080 and a view 540 wide give scale 2.0. An imageHeight of 1920 then
        // gives a 960 px view height, and the picture is drawn at 0.5.
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // ratio of image pixels to view pixels
        scale = (float) this.config.imageWidth / this.viewWidth;
        viewHeight = (int) (this.config.imageHeight / scale);
        scaleMatrix.setScale(1 / scale, 1 / scale);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (config != null && config.bitmap != null) {
            // Markers use the raw view coordinates, shifted by half the marker size so each is
            // centred on the tap.
            canvas.drawBitmap(config.bitmap, scaleMatrix, paint);
            for (int i = 0; i < touchPoints.size(); i++) {
                TouchPoint point = touchPoints.get(i);
                if (this.validBitmaps.size() > i) {
                    Bitmap bitmap = this.validBitmaps.get(i);
                    translateMatrix.setTranslate(point.x - bitmap.getWidth() / 2, point.y - bitmap.getHeight() / 2);
                    canvas.drawBitmap(bitmap, translateMatrix, paint);
                }

            }
        }
        // Runs after the custom drawing, so any drawable set on this ImageView paints on top of
        // the picture and markers.
        super.onDraw(canvas);
    }


    private boolean isValidConfig(GraphConfig config) {
        if (config == null) {
            return false;
        }

        if (config.bitmap == null) {
            return false;
        }

        if (config.imageHeight <= 0 || config.imageWidth <= 0) {
            return false;
        }

        if (TextUtils.isEmpty(config.imagePath)) {
            return false;
        }

        if (config.maxPoints == 0) {
            return false;
        }
        return true;
    }



    /**
     * Converts a view coordinate to image pixels; with scale 2.0 a tap at x=100 maps to 200.
     */
    private float scaleX(float origin) {
        return origin * scale;
    }

    private float scaleY(float origin) {
        return origin * scale;
    }

    public class TouchPoint {

        public float x;

        public float y;

        public float scaledX;

        public float scaledY;

        public TouchPoint(float touchX, float touchY) {
            x = touchX;
            y = touchY;
            scaledX = scaleX(x);
            scaledY = scaleY(y);
        }
    }


    /**
     * Returns the live list, which setConfig clears.
     */
    public List<TouchPoint> getTouchSet() {
        return this.touchPoints;
    }



}
