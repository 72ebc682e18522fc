/*
 * Draws a short text as an inline tag: the span reserves its own width in a line of text and
 * paints an outlined rounded rectangle with the text centred inside. The constructor does nothing
 * for empty text. Otherwise it calls init, which resolves sizes from sp or dp dimension resources
 * and prepares a stroke paint for the outline and a centred text paint. getSize reserves the
 * text's measured width plus side padding, while draw uses the fixed tagWidth for the box.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;

public class RoundTagSpan extends ReplacementSpan {
    private Context context;

    private int backgroundColorRes;
    private int textColorRes;

    private String text;

    private float textSize;
    private float horizontalPadding;
    private float verticalPadding;
    private float tagWidth;
    private float cornerRadius;

    private float measuredWidth;

    private Paint backgroundPaint;
    private Paint textPaint;

    public RoundTagSpan(Context context, int backgroundColor, String text, boolean isTextAreaSp) {
        super();

        // Empty text skips init, leaving every paint and size unset.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        init(context, backgroundColor, text,  isTextAreaSp);
    }

    private void init(Context context, int backgroundColor, String text, boolean isTextAreaSp) {
        this.context = context;
        this.backgroundColorRes = backgroundColor;
        this.text = text;
        this.textColorRes = R.color.bottom_menu_selected_color;

        // When isTextAreaSp is true, the sp variant of each dimension is used, so the tag scales
        // with the user's font size setting; otherwise the dp variant is used.
        textSize = isTextAreaSp ? context.getResources().getDimension(R.dimen.dimen_10sp) : context.getResources().getDimension(R.dimen.dimen_10dp);
        horizontalPadding = isTextAreaSp ? this.context.getResources().getDimension(R.dimen.dimen_3sp) : context.getResources().getDimension(R.dimen.dimen_3dp);
        tagWidth = isTextAreaSp ? this.context.getResources().getDimension(R.dimen.dimen_26sp) : context.getResources().getDimension(R.dimen.dimen_26dp);
        cornerRadius = isTextAreaSp ? this.context.getResources().getDimension(R.dimen.dimen_2sp) : context.getResources().getDimension(R.dimen.dimen_2dp);
        verticalPadding = isTextAreaSp ? this.context.getResources().getDimension(R.dimen.dimen_1sp) : context.getResources().getDimension(R.dimen.dimen_1dp);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(this.context.getResources().getColor(backgroundColorRes));
        // STROKE paints only the outline, in the background colour, leaving the inside of the tag
        // unfilled.
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(this.context.getResources().getColor(textColorRes));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Rect bounds = new Rect();
        // Bounds come from the host paint passed in, not textPaint. fontMetricsInt is left
        // unchanged, so the line height stays that of the surrounding text.
        paint.getTextBounds(this.text, 0, this.text.length(), bounds);
        measuredWidth = bounds.width() + 2 * horizontalPadding;

        return (int)measuredWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 获取FontMetrics以计算垂直位置
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // 绘制圆角矩形背景
        RectF rectF = new RectF(x + horizontalPadding, y + fontMetrics.ascent + verticalPadding, x + tagWidth + horizontalPadding, y + fontMetrics.descent - verticalPadding);
        // The box spans tagWidth starting one horizontalPadding in from x. Vertically it runs from
        // the host ascent plus verticalPadding to the descent minus it, both measured from
        // baseline y.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);

        // 计算文本的位置
        float tx = x + (tagWidth + 2 * horizontalPadding) / 2;
        // tx equals the box centre, x + horizontalPadding + tagWidth / 2. ty adds half of
        // (|ascent| - descent) to the box's middle; for example, an ascent of -8 and a descent of
        // 2 put the baseline 3 below the middle, so the glyphs sit centred.
        float ty = rectF.top + (rectF.bottom - rectF.top) / 2f + (Math.abs(textPaint.ascent()) - textPaint.descent()) / 2f;
        canvas.drawText(this.text, tx, ty, textPaint);
    }

}
