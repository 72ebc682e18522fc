/*
 * Draws a fixed string as a rounded pill whose fill and text colors are resolved from color
 * resources once, when the span is created. The span's own characters are ignored: only the
 * constructor's text is drawn, and the reserved width is the pill width plus extraWidth. The pill
 * is centred on the host line's ascent-to-descent band. The text is centred inside it with a bold
 * paint at textSize.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundedTagSpan extends ReplacementSpan {

    private Context context;

    private String text;

    private float textWidth;

    private Paint textPaint;
    private Paint fillPaint;
    private int textColorRes;
    private int bgColorRes;

    private float radius;
    private float textSize;
    private float paddingStart;
    private float paddingEnd;
    private float extraWidth;
    private float height;

    public RoundedTagSpan(Context context,
                          String text,
                          @ColorRes int bgColorRes,
                          @ColorRes int textColorRes,
                          float radius,
                          float textSize,
                          float paddingStart,
                          float paddingEnd,
                          float height,
                          float extraWidth) {
        this.context = context;
        this.bgColorRes = bgColorRes;
        this.textColorRes = textColorRes;
        this.radius = radius;
        this.textSize = textSize;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.extraWidth = extraWidth;
        this.height = height;
        this.text = text;
        // Must run after textSize, paddings and height are assigned, because measureText reads
        // them. initPaints follows because the paints need the resolved colors.
        this.textWidth = measureText(text);
        initPaints();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The extra width is reserved after the pill but left undrawn, leaving a gap before the
        // following text.
        return (int) (textWidth + extraWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Centres a pill of the given height on the host text band. Example: ascent -30, descent
        // 10 and height 30 give a top of y - 30 + 5 = y - 25.
        float mTop = y + (textHeight - height) / 2 + fm.ascent;
        RectF rect = new RectF(x, mTop, x + textWidth, mTop + height);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        // The baseline uses the host paint's metrics, not textPaint's, and the drawn text is then
        // raised 4px from that value.
        int textBaseline = (int) ((rect.bottom + rect.top - fm.bottom - fm.top) / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(this.text, rect.centerX(), textBaseline - 4, textPaint);
    }

    private float measureText(String text) {
        // Text longer than one character gets its bounds width plus both paddings. A single
        // character gets width equal to height, so the pill is as wide as it is tall.
        if (text.length() > 1) {
            Rect bounds = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.width() + paddingStart + paddingEnd;
        } else {
            return height;
        }
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(bgColorRes));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(textColorRes));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
}
