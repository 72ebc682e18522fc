/*
 * Draws a bitmap inline in text, scaled to a fixed height with its aspect ratio kept and centred
 * within a given line height. The drawable is built once by getDrawable and held both in a field
 * and through a weak reference used by draw.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class InlineBitmapSpan extends DynamicDrawableSpan {
    private final Bitmap bitmap;
    private final int height;
    private Drawable drawable;
    private WeakReference<Drawable> drawableRef;
    private int drawHeight;
    private final int lineHeight;
    private int verticalOffset;
    private int drawWidth;

    public InlineBitmapSpan(Bitmap bitmap, int height, int alignment, int lineHeight) {
        super(alignment);
        this.bitmap = bitmap;
        this.height = height;
        drawHeight = height;
        drawWidth = height;
        this.lineHeight = lineHeight;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                drawable = new BitmapDrawable(bitmap);
                drawHeight = height;
                // Width follows the aspect ratio: a 64x48 bitmap at height 36 gives width 64*36/48
                // = 48; with lineHeight 48 the offset is (48-36)/2 = 6 and the bounds are (0, 6,
                // 48, 42).
                drawWidth = drawable.getIntrinsicWidth() * drawHeight / drawable.getIntrinsicHeight();
                verticalOffset = (lineHeight - drawHeight) / 2;
                drawable.setBounds(0, verticalOffset, drawWidth, verticalOffset + drawHeight);
            } catch (Exception e) {
            }
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        if (b == null) {
            return;
        }
        canvas.save();
        // By default the drawable's bounds bottom lines up with the line bottom, e.g. bottom 100
        // and bounds bottom 42 give transY 58.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Baseline alignment places the image relative to y; with y 90, bounds height 36,
            // lineHeight 48 and height 36: 90-36-12+4 = 46.
            transY = y - (b.getBounds().bottom - b.getBounds().top) - (lineHeight - height) + 4;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    /**
     * The drawable field keeps a strong reference, so the weak reference is refilled only while
     * getDrawable still returns null.
     */
    private Drawable getCachedDrawable() {
        if (drawableRef == null || drawableRef.get() == null) {
            drawableRef = new WeakReference<Drawable>(getDrawable());
        }
        return drawableRef.get();
    }
}
