package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * The "author" tag after a commenter's name: the tag text in a small rounded frame of the given
 * colour, drawn a little smaller than the surrounding text. Highlighted, the frame is filled and
 * the text is white.
 */
public class AuthorTagSpan extends ReplacementSpan {

    private static final float TEXT_SCALE = 0.75f;

    private final int color;
    private final String text;
    private final boolean highlight;
    private final float padding;
    private final float radius;
    private final float margin;

    public AuthorTagSpan(Context context, int colorRes, String text, boolean highlight) {
        this.color = ContextCompat.getColor(context, colorRes);
        this.text = text == null ? "" : text;
        this.highlight = highlight;
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = 3 * density;
        this.radius = 2 * density;
        this.margin = 4 * density;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence source, int start, int end, Paint.FontMetricsInt fm) {
        float size = paint.getTextSize();
        paint.setTextSize(size * TEXT_SCALE);
        float width = paint.measureText(text);
        paint.setTextSize(size);
        return Math.round(margin + width + 2 * padding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence source, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float oldSize = paint.getTextSize();

        paint.setTextSize(oldSize * TEXT_SCALE);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        float left = x + margin;
        float center = (top + bottom) / 2f;
        float halfHeight = (metrics.descent - metrics.ascent) / 2f + padding / 2f;
        RectF frame = new RectF(left, center - halfHeight, left + textWidth + 2 * padding, center + halfHeight);

        paint.setColor(color);
        paint.setStyle(highlight ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawRoundRect(frame, radius, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(highlight ? 0xFFFFFFFF : color);
        float baseline = center - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, left + padding, baseline, paint);

        paint.setTextSize(oldSize);
        paint.setStyle(oldStyle);
        paint.setColor(oldColor);
    }
}
