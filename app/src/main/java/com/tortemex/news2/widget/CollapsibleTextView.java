package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;

/**
 * Comment text that folds a long text to its first lines, ending in a link that unfolds it
 * ("展开"); the unfolded text ends in a link that folds it again ("收起"). The state is kept by the
 * list (getExpandState) and given back when a recycled row shows the text again.
 */
public class CollapsibleTextView extends TextView {

    /**
     * Not measured yet: folded when it has more lines than fit.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_EXPANDED = 2;
    /**
     * Short enough to show whole, without a link.
     */
    public static final int STATE_SHORT = 3;

    private static final int COLLAPSED_LINES = 5;

    /**
     * Told when the user unfolds or folds the text.
     */
    public interface ExpandListener {
        void onExpand(CollapsibleTextView view);

        void onCollapse(CollapsibleTextView view);
    }

    private CharSequence content;
    private int contentWidth;
    private int expandState = STATE_UNKNOWN;
    private ExpandListener expandListener;

    public CollapsibleTextView(Context context) {
        super(context);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public int getExpandState() {
        return expandState;
    }

    /**
     * Shows text in the given state. width is the width the text is laid out in; 0 or less waits
     * for the view's own width.
     */
    public void setContent(CharSequence text, int width, int state) {
        this.content = text != null ? text : "";
        this.contentWidth = width;
        this.expandState = state;
        if (availableWidth() <= 0) {
            setText(content);
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0) {
                        render();
                    }
                }
            });
            return;
        }
        render();
    }

    private int availableWidth() {
        int width = contentWidth > 0 ? contentWidth : getWidth();
        return width - getPaddingLeft() - getPaddingRight();
    }

    private void render() {
        int width = availableWidth();
        if (width <= 0) {
            setText(content);
            return;
        }
        Layout layout = new StaticLayout(content, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        if (layout.getLineCount() <= COLLAPSED_LINES) {
            expandState = STATE_SHORT;
            setText(content);
            return;
        }
        if (expandState != STATE_EXPANDED) {
            expandState = STATE_COLLAPSED;
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        if (expandState == STATE_EXPANDED) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            appendToggle(builder, getResources().getString(R.string.collapse));
            setText(builder);
            return;
        }
        String toggle = getResources().getString(R.string.expand);
        String ellipsis = "… ";
        int end = layout.getLineEnd(COLLAPSED_LINES - 1);
        float room = width - getPaint().measureText(ellipsis + toggle);
        // Drops characters from the end of the last shown line until the link fits after it.
        int lineStart = layout.getLineStart(COLLAPSED_LINES - 1);
        while (end > lineStart && getPaint().measureText(content, lineStart, end) > room) {
            end--;
        }
        while (end > lineStart && (content.charAt(end - 1) == '\n')) {
            end--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content.subSequence(0, end));
        builder.append(ellipsis);
        appendToggle(builder, toggle);
        setText(builder);
    }

    private void appendToggle(SpannableStringBuilder builder, String toggle) {
        int start = builder.length();
        builder.append(toggle);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle() {
        if (expandState == STATE_EXPANDED) {
            expandState = STATE_COLLAPSED;
            render();
            if (expandListener != null) {
                expandListener.onCollapse(this);
            }
        } else {
            expandState = STATE_EXPANDED;
            render();
            if (expandListener != null) {
                expandListener.onExpand(this);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw && contentWidth <= 0 && !TextUtils.isEmpty(content)) {
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }
}
