/*
 * Draws a span's characters as a tag: a rounded box filled with one color, the text centred in
 * bold, and a 1px border in another color. getSize and draw both use measureWidth for the box
 * width, so the space reserved in the line matches what is drawn. When useDefaultTextSize is set,
 * the box is measured and laid out at 16sp, while the text inside is always drawn at textSize.
 * draw changes the Paint it is given (size, color, typeface, alignment, style, stroke width).
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;

class BorderedTagSpan extends ReplacementSpan {

    private Context context;
    private int textColor;
    private int fillColor;
    private int borderColor;
    private int textSize;
    /**
     * Overwritten by the constructor with isItemTagSpan. When true, both measuring and box layout
     * use the 16sp dimension instead of the host paint's size.
     */
    boolean useDefaultTextSize = true;

    BorderedTagSpan(Context context, int borderColorId, int fillColorId, int textColorId, int size, boolean isItemTagSpan) {
        this.context = context;
        // The three color arguments go straight to Paint.setColor, so callers must pass color
        // values, not resource ids.
        this.borderColor = borderColorId;
        this.fillColor = fillColorId;
        this.textColor = textColorId;
        // A size of zero or less selects a default of the 10dp dimension on foldable devices and
        // 10sp otherwise.
        if(size>0){
            this.textSize = size;
        }else {
            Resources resources = context.getResources();
            this.textSize = DeviceInfoUtils.isFoldableDevice() ? (int) resources.getDimension(R.dimen.dimen_10dp) : (int) resources.getDimension(R.dimen.dimen_10sp);
        }
        this.useDefaultTextSize = isItemTagSpan;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (useDefaultTextSize) {
            // Measures on a copy so the host paint's size stays unchanged during layout; draw, by
            // contrast, sets the size on the real paint.
            Paint measurePaint = new Paint(paint);
            measurePaint.setTextSize(context.getResources().getDimension(R.dimen.dimen_16sp));
            return (int) measureWidth(measurePaint, text, start, end);
        }
        return (int) measureWidth(paint, text, start, end);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (useDefaultTextSize) {
            paint.setTextSize(context.getResources().getDimension(R.dimen.dimen_16sp));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the box down from the line top to the ascent, so the box spans ascent to descent.
        // When top equals ascent there is no gap to remove, so the box is instead pushed down by
        // half the space left below.
        float mTop = top + (fm.ascent - fm.top);
        float mHeight = fm.descent - fm.ascent;
        if (fm.top == fm.ascent) {
            mTop += (bottom - fm.bottom + fm.top) / 2;
        }
        RectF rect = new RectF(x, mTop, x + measureWidth(paint, text, start, end), mTop + mHeight);
        paint.setColor(fillColor);
        int radius = (int) context.getResources().getDimension(R.dimen.dimen_2dp);
        canvas.drawRoundRect(rect, radius, radius, paint);
        String tempText = text.subSequence(start, end).toString();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fm2 = paint.getFontMetrics();
        // Centres the text vertically in the box. Example: rect top 10, bottom 50, metrics top
        // -30, bottom 8 give (60 - 8 + 30) / 2 = 41.
        int textBaseline = (int) ((rect.bottom + rect.top - fm2.bottom - fm2.top) / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(tempText, rect.centerX(), textBaseline, paint);
        // The border is stroked last so it sits on top of both the fill and the text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(1);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private float measureWidth(Paint paint, CharSequence text, int start, int end) {
        Rect bounds = new Rect();
        paint.getTextBounds(text.toString(), start, end, bounds);
        // Returns the tight text-bounds width minus 3dp, so the box is slightly narrower than the
        // glyphs' bounding box.
        return bounds.width() - context.getResources().getDimension(R.dimen.dimen_3dp);
    }
}
