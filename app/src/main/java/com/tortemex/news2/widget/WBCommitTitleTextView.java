/*
 * Shows a title that can start with a clickable theme label. The title is either collapsed to a
 * fixed number of lines ending in "..." plus a colored suffix, or shown in full with extra spacing
 * after each line break. setThemeText picks the path. The collapsible path stores the text and
 * waits for the next pre-draw, when the width is measured, to lay it out and trim it. The full
 * path sets its spans at once. Both paths end in applyThemeLabelIfEnabled, which colors the label,
 * and a touch listener routes taps on the label to ThemeClickListener.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 长文本只显示部分文字+"..."+后缀文字
 * 短文本全文显示，不显示后缀文字
 */
public class WBCommitTitleTextView extends AutoSplitTextView {

    /**
     * Maximum number of lines shown before truncation. It is read from attribute index 0 with a
     * default of 4, and it must be at least 1 or ellipsizeText throws.
     */
    private int collapsedLines;//展示行数

    /**
     * Color used for the suffix and the theme label; it defaults to white.
     */
    private int linkColor;

    /**
     * Text placed after "..." in the collapsed form. It falls back to the wb_commit_suffix_text
     * string when the attribute is empty.
     */
    private String suffixText;

    /**
     * Text waiting to be trimmed at the next pre-draw, including any prepended label. It is null
     * on the non-collapsible path.
     */
    private String sourceText;

    private String themeLabel;

    private ThemeClickListener themeClickListener;

    /**
     * Whether long text gets trimmed; set by setThemeText and checked again inside ellipsizeText.
     */
    private boolean collapsible = true;
    private boolean themeLabelEnabled = false;

    public WBCommitTitleTextView(Context context) {
        this(context, null);
    }

    public WBCommitTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WBCommitTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index: 0 is the line count, 1 the link color and 2 the suffix.
        // recycle must come after the last read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WBCommitTitleTextView);
        this.collapsedLines = attributes.getInt(0, 4);
        linkColor = attributes.getColor(1, Color.parseColor("#ffffff"));
        suffixText = attributes.getString(2);
        attributes.recycle();
        if (TextUtils.isEmpty(suffixText)) {
            suffixText = context.getResources().getString(R.string.wb_commit_suffix_text);
        }
    }

    /**
     * Removes itself before trimming, so each registration runs once. Returning false cancels this
     * draw pass, so the untrimmed text is never drawn and the next pass shows what ellipsizeText
     * set.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            ellipsizeText();
            return false;
        }
    };

    private void ellipsizeText() {
        if (TextUtils.isEmpty(sourceText)) {
            return;
        }
        String orignText = sourceText;
        TextPaint paint = getPaint();
        // Usable line width. It is only valid after measurement, which is why trimming waits for a
        // pre-draw.
        int availableTextWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        if (collapsedLines - 1 < 0) {
            throw new RuntimeException("CollapsedLines must equal or greater than 1");
        }
        String ellipsesStr = "...";
        String moreText = ellipsesStr + suffixText;
        // Lays out the whole text with the view's own paint, spacing and font padding, so its line
        // count matches what the TextView would show.
        StaticLayout layout = new StaticLayout(orignText, paint, availableTextWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        SpannableStringBuilder ssb;
        // Only text laid out in more than collapsedLines lines is truncated.
        if (layout.getLineCount() > collapsedLines && collapsible) {
            //算得展示的总宽度
            int totalDisplayedW = 0;
            // Sums the pixel widths of the visible lines. For example, with 4 lines measuring 300,
            // 300, 300 and 120 px, the budget is 1020 px.
            for (int i = 0; i < collapsedLines; i++) {
                totalDisplayedW += layout.getLineWidth(i);
            }

            // Offset just past the text of the last visible line; trimming starts from here.
            int lastLineStartIndex = layout.getLineEnd(collapsedLines - 1);
            int lastLineEndIndex = lastLineStartIndex;
            // Drops at least one character, then keeps dropping one at a time until the kept
            // prefix plus "..." and the suffix, measured as one run, fits the summed width. In the
            // example, the result must be at most 1020 px wide.
            do {
                lastLineEndIndex--;
            } while (paint.measureText(orignText.substring(0, lastLineEndIndex) + moreText)
                    > totalDisplayedW);
            orignText = orignText.substring(0, lastLineEndIndex);
            ssb = new SpannableStringBuilder(orignText + moreText);
            // The span starts after the three dots, so only the suffix takes linkColor while the
            // dots keep the normal text color; the underline is switched off.
            ssb.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, orignText.length() + 3,
                    orignText.length() + ellipsesStr.length() + suffixText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb = new SpannableStringBuilder(orignText);
        }
        // sourceText is a plain String, so the label spans are put on this new builder at offsets
        // 0 to the label length.
        setText(applyThemeLabelIfEnabled(ssb));
    }

    //主题标签的点击与颜色
    ClickableSpan themeClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            NBSActionInstrumentation.onClickEventEnter(widget, this);
            if (themeClickListener != null) {
                themeClickListener.themeClick();
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(linkColor);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * Each '\r', which setThemeText inserts after every "\n", gets an image span of zero width and
     * 1.4 line heights. This makes the line after a break taller, adding paragraph spacing.
     */
    private SpannableStringBuilder appendLineBreakImages(String orignText, SpannableStringBuilder ssb) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.paragraph_line_height);
        drawable.setBounds(0, 0, 0, (int) (1.4 * getLineHeight()));
        for (int i = 0; i < orignText.length(); i++) {
            if (ssb.charAt(i) == '\r') {
                ImageSpan span = new ImageSpan(drawable);
                ssb.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return applyThemeLabelIfEnabled(ssb);
    }

    public void setThemeText(String text, String themeLabel, boolean collapsible, boolean themeEnabled) {
        // sourceText is stored on the collapsible path and cleared on the other, and it holds the
        // text after the label has been prepended.
        if (TextUtils.equals(text, sourceText)) {
            return;
        }
        this.themeLabelEnabled = themeEnabled;
        this.themeLabel = themeLabel;
        // The label is prepended before the emptiness check. So with the label enabled, an empty
        // text still shows the label alone.
        text = prependThemeLabel(text);
        if (!TextUtils.isEmpty(text)) {
            this.collapsible = collapsible;
            if (collapsible) {
                this.sourceText = text;
                // Trimming is deferred to the next pre-draw, when the measured width is known.
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            } else {
                this.sourceText = null;
                String lineBreak = "\n";
                // Each "\n" becomes "\n\r" so appendLineBreakImages has a marker character to
                // attach its spacer to; for example, "a\nb" becomes "a\n\rb".
                text = text.replaceAll(lineBreak, lineBreak + "\r");
                // Text without line breaks needs no spacer images, only the label spans.
                if (text.contains(lineBreak)) {
                    setText(appendLineBreakImages(text, new SpannableStringBuilder(text)));
                } else {
                    setText(applyThemeLabelIfEnabled(new SpannableStringBuilder(text)));
                }
            }
        }
    }

    /**
     * Puts the label and a space in front of the text. As a side effect, it installs the touch
     * listener that routes label taps.
     */
    private String prependThemeLabel(String text) {
        if (themeLabelEnabled) {
            text = themeLabel + " " + text;
            enableTouchHandling();
        }
        return text;
    }

    public void enableTouchHandling() {
        setOnTouchListener((v, event) -> dispatchSpanClick(v, event));
    }

    /**
     * Handles touches itself. On ACTION_UP it turns the touch point into layout coordinates by
     * subtracting the total padding and adding the scroll, then finds the character offset under
     * it. It calls the first ClickableSpan at that offset, or performClick if none. It returns
     * true for every event, so the view consumes all touches, including those on text that is not
     * a SpannedString.
     */
    private static boolean dispatchSpanClick(final View view, final MotionEvent event) {
        final int action = event.getAction();
        final TextView widget = (TextView) view;

        final CharSequence text = widget.getText();
        final SpannedString buffer;
        if (!(text instanceof SpannedString)) {
            return true;
        } else {
            buffer = (SpannedString) text;
        }

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x = x - widget.getTotalPaddingLeft();
            y = y - widget.getTotalPaddingTop();
            x = x + widget.getScrollX();
            y = y + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);

            if (spans.length != 0) {
                spans[0].onClick(widget);
            } else {
                view.performClick();
            }
        }
        return true;
    }

    /**
     * Label spans are added only when the label was enabled by the latest setThemeText.
     */
    private SpannableStringBuilder applyThemeLabelIfEnabled(SpannableStringBuilder text) {
        if (themeLabelEnabled) {
            text = applyThemeLabelSpans(text);
        }
        return text;
    }

    /**
     * Both spans cover characters 0 to the label length, which relies on prependThemeLabel putting
     * the label first. INCLUSIVE_INCLUSIVE lets them grow if text is inserted at either edge.
     */
    private SpannableStringBuilder applyThemeLabelSpans(SpannableStringBuilder builder) {
        builder.setSpan(
                themeClickSpan,
                0, themeLabel.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, 0, themeLabel.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    public void setThemeLabelClickListener(ThemeClickListener themeClickListener) {
        this.themeClickListener = themeClickListener;
    }

    public interface ThemeClickListener {
        void themeClick();
    }
}
