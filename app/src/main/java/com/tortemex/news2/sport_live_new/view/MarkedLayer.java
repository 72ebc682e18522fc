/*
 * A RelativeLayout that paints a marking on top of its children in one of two styles. ONLY_TEXT,
 * set by setText, draws centred lines of text and enlarges the view when a line is too wide.
 * AS_FULL, set by setParts, draws a two-row score grid with a label column followed by maxParts
 * score columns. Both styles share one Paint that each draw pass reconfigures, and the size
 * setters only store values for the next draw; centerLayout sizes the view to fit the grid.
 */
package com.tortemex.news2.sport_live_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 标记布局层
 * <p/>
 * Usage:
 * MarkedLayer layer = (MarkedLayer)finderView(R.id.layer);
 * 对于文字部份
 * layer.setText(new String[]{"文字一","文字二"});
 * layer.setTextSize(textSize);
 * layer.setTextColor(textColor);
 * 对于分部情况
 * layer.setTextColor(-L);
 * layer.setParts(new String[]{"标记一","标记二"}, new HashMap<String, ArrayList<String>>());
 */
public class MarkedLayer extends RelativeLayout {
    /**
     * 文字、分数组合
     */
    private String[] texts = {"", ""};
    /**
     * 显示风格
     */
    private VisibleStyle visibleStyle = VisibleStyle.ONLY_TEXT;
    /**
     * 文字尺码大小
     */
    private int textSize = 24;
    /**
     * 边框尺码
     */
    private int rectLineHeight = 1;
    /**
     * 数据
     */
    private HashMap<String, ArrayList<String>> partData = new HashMap<>();
    /**
     * 文字颜色
     */
    private int textColor = 0xffffffff;
    /**
     * 单个标记宽度
     */
    private int rectWidth = 22;
    /**
     * 各部份标记
     */
    private String[] partLabels = new String[2];
    /**
     * 标记间的边距
     */
    private int divider = 10;
    /**
     * 最大的部份个数
     */
    private int maxParts = 5;
    /**
     * 提供绘制文本的画笔对象引用
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 边框距顶部距离
     */
    private int rectTop = 1;

    public MarkedLayer(Context context) {
        super(context);
    }

    public MarkedLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkedLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the marking lands over them; width and height are the
        // content area inside the padding.
        super.dispatchDraw(canvas);

        final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        switch (visibleStyle) {
            case ONLY_TEXT:     // 显示文字
                drawTexts(canvas, width, height);
                break;
            case AS_FULL:
                drawParts(canvas, width);
                break;
            default:

                break;

        }
    }

    /**
     * 绘制文字部份
     *
     * @param canvas 画布
     * @param width  宽
     * @param height 高
     */
    private void drawTexts(Canvas canvas, int width, int height) {
        // drawParts leaves textPaint in stroke style with its own width and colour, so every
        // property is set again here.
        textPaint.setStyle(Paint.Style.FILL);//设置填充
        textPaint.setStrokeWidth(4);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // 只显示一个
        if (this.texts.length == 1) {
            int textWidth = (int)textPaint.measureText(this.texts[0]);
            // The single line is offset by half the absolute gap between view width and text
            // width, with its baseline 10 pixels above the bottom: width 200 and text width 80
            // give x 60.
            canvas.drawText(this.texts[0], Math.max(width - textWidth, textWidth - width) / 2, height - 10, textPaint);
            return;
        }
        // 多行文字，过宽时调整布局
        for (int i = 0; i < texts.length; i++) {
            // Lines stack upward with the last one lowest: two lines, textSize 24 and height 78
            // put baselines at 40 and 64.
            int textWidth = (int)textPaint.measureText(this.texts[i]);
            // If any line is wider than the view, the view takes that line's width and a height of
            // textSize per line plus 30 (78 for two lines of 24), centred in its parent, and stops
            // drawing; the next pass draws at the new size.
            if (width < textWidth) {
                LayoutParams lp = new LayoutParams(textWidth, textSize * texts.length + 30);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                setLayoutParams(lp);
                invalidate();
                return;
            }
            canvas.drawText(this.texts[i], (width - textWidth) / 2, height - textSize * (texts.length - i) + 10, textPaint);
        }
    }

    /**
     * 绘制分部部份
     *
     * @param canvas 画布
     * @param width  页面实际宽度
     */
    private void drawParts(Canvas canvas, int width) {
        // The grid is outlined in translucent white with textPaint; labelPaint copies it and
        // switches to fill with centred alignment for the cell text.
        textPaint.setStyle(Paint.Style.STROKE);//设置描边
        textPaint.setStrokeWidth(rectLineHeight);
        textPaint.setColor(0x55ffffff);
        textPaint.setTextSize(textSize);
        final Paint labelPaint = new Paint(textPaint);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(1);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        final Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();

        // Left edge that centres the grid: width 300, maxParts 5 and rectWidth 22 give (300 - 132
        // - 6 - 2) / 2 = 80.
        final int startX = (width - (maxParts + 1) * rectWidth - (maxParts + 1) - 2) / 2;
        final int startY = rectTop;
        // 绘制标记
        Rect r = new Rect(startX, startY, startX + rectWidth, startY + rectWidth * 2);
        canvas.drawRect(r, textPaint);
        drawLabels(r, canvas, labelPaint, fontMetrics, startX);
        // 绘制比分
        final int partsX = startX + (divider + rectWidth);
        r.left = partsX;
        r.top = startY;
        r.right = r.left + +maxParts * rectWidth;
        r.bottom = r.top + rectWidth * 2;
        canvas.drawRect(r, textPaint);

        for (int i = 0; i < maxParts; i++) {
            drawPart(r, canvas, labelPaint, fontMetrics, partsX, i);
        }
    }

    /**
     * 画标记额文字
     *
     * @param rect         矩形
     * @param canvas       画布
     * @param paint   本地画笔
     * @param fontMetrics  字体量测
     * @param heightOffset 距离
     */
    private void drawLabels(Rect rect, Canvas canvas, Paint paint, Paint.FontMetricsInt fontMetrics, int heightOffset) {
        // 绘制一个文字部份
        rect.bottom = rectTop + rectWidth;
        // rect arrives spanning both rows; it is cut to the top row here and moved to the bottom
        // row below, which changes the caller's Rect.
        canvas.drawRect(rect, textPaint);
        paint.setColor(0xffffff00);
        // Baseline that centres the text vertically: fontMetrics.top is negative, so subtracting
        // it moves down from the cell top. A 22-pixel cell with metrics top -20 and bottom 5 gives
        // top + (-3 / 2) + 20 = top + 19.
        int mid = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // partLabels needs two non-null entries whenever AS_FULL is drawn; the top label is yellow
        // and the bottom one translucent white.
        canvas.drawText(partLabels[0], rect.centerX(), mid - 1, paint);
        // 绘制二个文字部份
        rect.top = rectTop + rectWidth;
        rect.bottom = rectTop + rectWidth * 2;
        canvas.drawRect(rect, textPaint);
        paint.setColor(0x7dffffff);
        mid = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(partLabels[1], rect.centerX(), mid - 1, paint);

    }

    /**
     * 绘制单个部份
     *
     * @param rect         矩形
     * @param canvas       画布
     * @param paint   本地画笔
     * @param fontMetrics  字体量测
     * @param heightOffset 距离
     * @param index        索引
     */
    private void drawPart(Rect rect, Canvas canvas, Paint paint, Paint.FontMetricsInt fontMetrics, int heightOffset, int index) {
        // The "1" list sets how many columns show data, and later columns show "0". The "2" list
        // is read at the same indexes, so it must be at least as long. With "1" = [25, 30] and
        // maxParts 5, columns 0 and 1 show scores and columns 2 to 4 show "0".
        int dataLength = partData.get("1").size();
        String first = index >= dataLength ? "0" : partData.get("1").get(index);
        // heightOffset carries partsX, so with partsX 112 and rectWidth 22 column 2 spans 156 to
        // 178.
        rect.left = rectWidth * index + heightOffset;
        rect.top = rectTop;
        rect.right = rectWidth * (index + 1) + heightOffset;
        rect.bottom = rectTop + rectWidth;
        canvas.drawRect(rect, textPaint);
        // 计量显示文字与区域正中间的距离
        int mid = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        paint.setColor(0xffffff00);
        canvas.drawText(first, rect.centerX(), mid - 1, paint);

        String second = index < dataLength ? partData.get("2").get(index) : "0";
        rect.top = rectTop + rectWidth;
        rect.bottom = rectTop + rectWidth * 2;
        canvas.drawRect(rect, textPaint);
        mid = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        paint.setColor(0x7dffffff);
        canvas.drawText(second, rect.centerX(), mid - 1, paint);

    }

    /**
     * 使视图居中
     */
    public void centerLayout() {
        // Fits maxParts + 1 cells of two extra pixels each, plus the divider and padding, and two
        // rows plus rectTop. With the defaults this gives 6 × 24 + 10 = 154 by 45, plus padding.
        LayoutParams lp = new LayoutParams(
                (maxParts + 1) * (rectWidth + 2) + divider + getPaddingLeft() + getPaddingRight(),
                rectWidth * 2 + getPaddingTop() + getPaddingBottom() + rectTop);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
    }

    /**
     * 直播分部情况使用
     *
     * @param partLabels 各部份标记
     * @param dataList   数据
     */
    public void setParts(String[] partLabels, HashMap<String, ArrayList<String>> dataList) {
        // A null dataList is ignored and the previous style and data stay; the given array and map
        // are stored by reference.
        if (dataList != null) {
            visibleStyle = VisibleStyle.AS_FULL;
            this.partLabels = partLabels;
            this.partData = dataList;
            invalidate();
        }
    }

    /**
     * 直播前使用
     *
     * @param texts 文字
     */
    public void setText(String[] texts) {
        // setTextSize and setTextColor do not invalidate, so values set before this call show in
        // this redraw.
        visibleStyle = VisibleStyle.ONLY_TEXT;
        this.texts = texts;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    public void setRectLineHeight(int rectLineHeight) {
        this.rectLineHeight = rectLineHeight;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setMaxParts(int maxParts) {
        this.maxParts = maxParts;
    }

    public void setRectTop(int rectTop) {
        this.rectTop = rectTop;
    }

    /**
     * 设置显示风格
     *
     * @param visibleStyle 显示风格
     */
    public void setVisibleStyle(VisibleStyle visibleStyle) {
        // Stores the style without redrawing; AS_FULL draws from partLabels and partData, so
        // setParts must have supplied them.
        this.visibleStyle = visibleStyle;
    }

    /**
     * 显示风格
     */
    enum VisibleStyle {
        ONLY_TEXT, AS_FULL
    }
}
