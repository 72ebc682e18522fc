package com.tortemex.news2.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文本：收起时只显示一行（超出部分以省略号结尾），toggle 在展开与收起之间切换，
 * 并把切换告诉监听者；高度差为全文比一行多出的像素。
 */
public class ExpandableTextView extends TextView {

    private static final int COLLAPSED_LINES = 1;

    private boolean expanded = false;
    private OnExpandListener expandListener;

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onCollapse(ExpandableTextView view);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyState();
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        applyState();
        if (expandListener != null) {
            if (expanded) {
                expandListener.onExpand(this);
            } else {
                expandListener.onCollapse(this);
            }
        }
    }

    /**
     * 展开后比收起时高出的像素
     */
    public int getExpandedHeightDelta() {
        return getHiddenLinesHeight();
    }

    /**
     * 收起后比展开时矮下的像素
     */
    public int getCollapsedHeightDelta() {
        return getHiddenLinesHeight();
    }

    private void applyState() {
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }

    private int getHiddenLinesHeight() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || TextUtils.isEmpty(getText())) {
            return 0;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return Math.max(0, layout.getLineCount() - COLLAPSED_LINES) * getLineHeight();
    }
}
