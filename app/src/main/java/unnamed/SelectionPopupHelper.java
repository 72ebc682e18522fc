/*
 * Adds long-press text selection to a TextView. A long press highlights one character with a
 * BackgroundColorSpan. Two handles, each in its own PopupWindow, let the user drag either end of
 * the range. An action popup offers copy, select-all, share, search and error actions, which are
 * reported through SelectionListener. The range lives in one shared SelectionRange that selectAt,
 * the handle drag logic and setSelectionRange all read and write, and every placement is computed
 * from the TextView's Layout plus its window location. onScroll hides the selection UI, and
 * resumeHandles re-shows it after a delay through updateRunnable.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tortemex.news2.R;

public class SelectionPopupHelper {
    private TextView textView;
    private SelectionHandle startHandle;
    private SelectionHandle endHandle;
    private ActionPopup actionPopup;
    private Context context;
    /**
     * Shared with both handles; start is inclusive and end exclusive, matching the subSequence and
     * setSpan calls in setSelectionRange, and clearHighlight resets text to null.
     */
    private SelectionRange selection = new SelectionRange();
    private int handleColor;
    private int highlightColor;
    private BackgroundColorSpan highlightSpan;
    private SelectionListener listener;
    /**
     * True while no selection is shown; updateRunnable and onScroll check it so a late update or
     * scroll does nothing after dismissal.
     */
    private boolean selectionCleared = true;
    /**
     * Updated by recordTouch on every touch event, because the long-click callback carries no
     * coordinates; selectAt reads them.
     */
    private int touchX;
    private int touchY;
    /**
     * Taken from the TextView text in selectAt; while it is null no span is set and nothing is
     * highlighted.
     */
    private Spannable spannable;
    /**
     * Last value passed to onScroll; positionHandle and ActionPopup.show compare its absolute
     * value with line tops to decide whether the selection is still near view.
     */
    private int scrollOffset = 0;
    //scroll suspend 状态
    private boolean suspended;
    //显示文字的大小
    private int textSizePx;
    /**
     * Re-shows the popup and both handles at positions recomputed from the current range; it is
     * run through postUpdate and does nothing once the selection is cleared.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectionCleared) return;
            if (actionPopup != null) actionPopup.show();
            if (startHandle != null) {
                positionHandle(startHandle);
            }
            if (endHandle != null) {
                positionHandle(endHandle);
            }
        }
    };


    /**
     * The builder's handleColor becomes highlightColor, the span background, and
     * builder.highlightColor becomes handleColor, the handle paint, as the Builder's field
     * comments describe. Handle radius is half of textSizePx, e.g. the default 24 gives dpToPx(24)
     * / 2.
     */
    public SelectionPopupHelper(Builder builder) {
        textView = builder.textView;
        context = textView.getContext();
        highlightColor = builder.handleColor;
        handleColor = builder.highlightColor;
        textSizePx = DensityUtil.dpToPx(builder.textSize);
        setupListeners();
    }

    /**
     * Only the first scroll after a selection appears hides the handles and popup; suspended then
     * makes later scroll events just record the offset until resumeHandles runs.
     */
    public void onScroll(int scrollY) {
        scrollOffset = scrollY;
        if (!suspended && !selectionCleared) {
            suspended = true;
            if (actionPopup != null) actionPopup.dismiss();
            if (startHandle != null) startHandle.hide();
            if (endHandle != null) endHandle.hide();
        }
    }

    /**
     * Re-shows the selection 100 ms later; postUpdate drops any pending run, so repeated calls
     * collapse into one update.
     */
    public void resumeHandles() {
        if (suspended) {
            suspended = false;
            postUpdate(100);
        }
    }

    /**
     * The touch listener returns false so the TextView still gets the event and can fire its
     * long-click and click callbacks.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // 以 SPANNABLE 方式重设文本，便于设置高亮
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        textView.setOnLongClickListener(this::onLongPress);
        textView.setOnTouchListener(this::recordTouch);
        textView.setOnClickListener(this::onTextClick);
        // Detaching from the window calls release, so the popups and the span do not outlive the
        // view.
        textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                release();
            }
        });
        actionPopup = new ActionPopup(context);
    }

    /**
     * Returning true consumes the long click, so no click follows to clear the new selection.
     */
    private boolean onLongPress(View view) {
        selectAt(touchX, touchY);
        return true;
    }

    private boolean recordTouch(View view, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return false;
    }

    private void onTextClick(View view) {
        clearHighlight();
        hideSelection();
    }

    /**
     * Only the newest request survives; a delay of zero or less runs the update at once on the
     * calling thread.
     */
    private void postUpdate(int delayMillis) {
        textView.removeCallbacks(updateRunnable);
        if (delayMillis <= 0) {
            updateRunnable.run();
        } else {
            textView.postDelayed(updateRunnable, delayMillis);
        }
    }

    /**
     * Leaves the span in place; callers pair it with clearHighlight.
     */
    private void hideSelection() {
        selectionCleared = true;
        if (startHandle != null) startHandle.hide();
        if (endHandle != null) endHandle.hide();
        if (actionPopup != null) actionPopup.dismiss();

    }

    private void clearHighlight() {
        selection.text = null;
        if (spannable != null && highlightSpan != null) {
            spannable.removeSpan(highlightSpan);
            highlightSpan = null;
        }
    }

    /**
     * Selects the one character starting at the offset TextOffsetUtil returns for (x, y); e.g.
     * offset 7 gives the range [7, 8). Handles are created once and reused. Nothing is shown if
     * the text is not Spannable or the offset is at or past the text length.
     */
    private void selectAt(int x, int y) {
        hideSelection();
        clearHighlight();
        if (startHandle == null) startHandle = new SelectionHandle(true);
        if (endHandle == null) endHandle = new SelectionHandle(false);
        int offset = TextOffsetUtil.getOffsetAtPoint(textView, x, y);
        int end = offset + 1;
        if (textView.getText() instanceof Spannable) {
            spannable = (Spannable) textView.getText();
        }

        if (spannable != null && offset < textView.getText().length()) {
            selectionCleared = false;
            setSelectionRange(offset, end);
            positionHandle(startHandle);
            positionHandle(endHandle);
            if (actionPopup == null) actionPopup = new ActionPopup(context);
            actionPopup.show();
        }
    }


    /**
     * Shows a handle below the line of its offset, at that offset's horizontal position, and
     * expects the TextView to be laid out. It is skipped once the scroll is more than three line
     * heights past that line's top; e.g. with line top 400 and line height 50, it is skipped when
     * |scrollOffset| > 550.
     */
    private void positionHandle(SelectionHandle handle) {
        Layout layout = textView.getLayout();
        int offset = handle.isStartHandle ? selection.start : selection.end;
        if (handle.isStartHandle) {
            if (Math.abs(scrollOffset) > layout.getLineTop(layout.getLineForOffset(selection.start)) + textView.getLineHeight() * 3) {
                return;
            }
            handle.show((int) (layout.getPrimaryHorizontal(offset)), layout.getLineBottom(layout.getLineForOffset(offset)));
        } else {
            if (Math.abs(scrollOffset) > layout.getLineTop(layout.getLineForOffset(selection.end)) + textView.getLineHeight() * 3) {
                return;
            }
            handle.show((int) (layout.getPrimaryHorizontal(offset)), layout.getLineBottom(layout.getLineForOffset(offset)));
        }
    }


    /**
     * Either argument may be -1 to keep that end. The ends are swapped if start passes end, e.g.
     * (9, -1) with end 5 gives [5, 9) and four characters of text. One span instance is reused, so
     * setSpan moves it rather than adding another.
     */
    private void setSelectionRange(int start, int end) {
        if (start != -1) selection.start = start;
        if (end != -1) selection.end = end;
        if (selection.start > selection.end) {
            int temp = selection.start;
            selection.start = selection.end;
            selection.end = temp;
        }
        if (spannable != null) {
            if (highlightSpan == null) {
                highlightSpan = new BackgroundColorSpan(highlightColor);
            }
            selection.text = spannable.subSequence(selection.start, selection.end).toString();
            spannable.setSpan(highlightSpan, selection.start, selection.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Also called on detach. selectAt rebuilds the handles after this, and the popup is recreated
     * lazily there too.
     */
    public void release() {
        clearHighlight();
        hideSelection();
        startHandle = null;
        endHandle = null;
        actionPopup = null;
    }

    /**
     * Looks a handle up by its current role, because flipDirection swaps isStartHandle and the
     * startHandle field may then hold the handle that acts as the end.
     */
    private SelectionHandle getHandle(boolean isStartHandle) {
        return startHandle.isStartHandle == isStartHandle ? startHandle : endHandle;
    }


    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * action is a localized menu string; text is the selection, or the whole TextView text for
     * select-all.
     */
    public interface SelectionListener {
        void onTextAction(String action, CharSequence text);
    }


    /**
     * One drag handle whose view is the content of its own PopupWindow: a circle with one square
     * corner, with padding px on each side.
     */
    class SelectionHandle extends View {
        private int radius = textSizePx / 2;
        private int handleWidth = radius * 2, handleHeight = radius * 2;
        private Paint paint;
        private PopupWindow popupWindow;
        /**
         * touchOffset fields hold the finger position inside the handle at ACTION_DOWN; savedStart
         * and savedEnd snapshot the range there and serve as the fixed anchor while dragging.
         */
        private int padding = 25, touchOffsetX, touchOffsetY, savedStart, savedEnd;
        private boolean isStartHandle;
        private int[] positionXY = new int[2];

        public SelectionHandle(boolean isStart) {
            super(context);
            this.isStartHandle = isStart;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(handleColor);
            // Clipping is disabled so the handle may extend past the screen bounds.
            popupWindow = new PopupWindow(this);
            popupWindow.setClippingEnabled(false);
            popupWindow.setWidth(handleWidth + padding * 2);
            popupWindow.setHeight(handleHeight + padding / 2);
            invalidate();
        }

        /**
         * E.g. radius 30 and padding 25 put the circle at (55, 30). The start handle squares its
         * top-right quadrant (55..85) and the end handle its top-left (25..55), so after show's
         * shift the square's outer edge meets the offset's x.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(radius + padding, radius, radius, paint);
            if (isStartHandle) {
                canvas.drawRect(radius + padding, 0, radius * 2 + padding, radius, paint);
            } else {
                canvas.drawRect(padding, 0, padding + radius, radius, paint);
            }
        }

        /**
         * Returns true so the handle owns the whole gesture. Each MOVE hides the popup and passes
         * the raw screen point, shifted by the in-handle offset minus one handle size, to moveTo;
         * UP or CANCEL shows the popup again.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    savedStart = selection.start;
                    savedEnd = selection.end;
                    touchOffsetX = (int) event.getX();
                    touchOffsetY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    actionPopup.dismiss();
                    moveTo((int) event.getRawX() + touchOffsetX - handleWidth, (int) event.getRawY() + touchOffsetY - handleHeight);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    actionPopup.show();
                    break;
            }
            return true;
        }

        /**
         * Redraws so the squared corner moves to the other side; it is called on both handles when
         * a drag crosses the anchor.
         */
        private void flipDirection() {
            isStartHandle = !isStartHandle;
            invalidate();
        }

        public void hide() {
            popupWindow.dismiss();
        }

        /**
         * Nothing happens if the offset is unchanged. If the start handle passes savedEnd, or the
         * end handle passes savedStart, both handles swap roles and the anchor moves. E.g. with
         * savedStart 10 and savedEnd 15, dragging the start handle to 20 flips the roles,
         * savedStart becomes 15 and the range becomes [15, 20).
         */
        public void moveTo(int x, int y) {
            textView.getLocationInWindow(positionXY);
            int currentOffset = isStartHandle ? selection.start : selection.end;
            int newOffset = TextOffsetUtil.getCursorOffset(textView, x, y - positionXY[1], currentOffset);
            if (newOffset != currentOffset) {
                // The span is removed here and re-added by setSelectionRange at the new range.
                clearHighlight();
                if (isStartHandle) {
                    if (newOffset > savedEnd) {
                        SelectionHandle other = getHandle(false);
                        flipDirection();
                        other.flipDirection();
                        savedStart = savedEnd;
                        setSelectionRange(savedStart, newOffset);
                        other.updatePosition();
                    } else {
                        setSelectionRange(newOffset, -1);
                    }
                } else if (newOffset < savedStart) {
                    SelectionHandle other = getHandle(true);
                    other.flipDirection();
                    flipDirection();
                    savedEnd = savedStart;
                    setSelectionRange(newOffset, savedEnd);
                    other.updatePosition();
                } else {
                    setSelectionRange(savedStart, newOffset);
                }
                updatePosition();
            }
        }

        /**
         * Moves the handle's already showing window with the same geometry as show; -1 keeps the
         * current size. No scroll check is made here.
         */
        private void updatePosition() {
            textView.getLocationInWindow(positionXY);
            Layout layout = textView.getLayout();
            if (isStartHandle) {
                popupWindow.update((int) (layout.getPrimaryHorizontal(selection.start)) - handleWidth + getOffsetX(), layout.getLineBottom(layout.getLineForOffset(selection.start))
                        + getOffsetY(), -1, -1);
            } else {
                popupWindow.update((int) layout.getPrimaryHorizontal(selection.end) + getOffsetX(), layout.getLineBottom(layout.getLineForOffset(selection.end)) + getOffsetY(), -1, -1);
            }
        }

        /**
         * x and y are layout coordinates. getLocationInWindow must run first because getOffsetX
         * and getOffsetY read positionXY. A start handle shifts left by its width so that it ends
         * at the offset.
         */
        public void show(int x, int y) {
            textView.getLocationInWindow(positionXY);
            int offsetX = isStartHandle ? handleWidth : 0;
            popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x - offsetX + getOffsetX(), y + getOffsetY());
        }

        //获取左右偏移量
        public int getOffsetX() {
            return positionXY[0] - padding + textView.getPaddingLeft();
        }

        //获取上下偏移量
        public int getOffsetY() {
            return positionXY[1] + textView.getPaddingTop();
        }
    }

    /**
     * Built once from layout_copy_and_select. Its measured size is kept for placement, and each
     * button reports its action and then clears the selection.
     */
    class ActionPopup {
        private PopupWindow popupWindow;
        private int popupWidth, popupHeight;
        private int[] location = new int[2];

        public ActionPopup(Context context) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.layout_copy_and_select, null);
            // Measured with UNSPECIFIED specs only to read the natural size: popupWidth drives the
            // right-edge clamp and popupHeight the above-text placement.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupWidth = contentView.getMeasuredWidth();
            popupHeight = contentView.getMeasuredHeight();
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(37.0F), false);
            popupWindow.setClippingEnabled(false);
            // 设置按钮点击事件
            contentView.findViewById(R.id.txt_copy).setOnClickListener(this::onCopy);
            contentView.findViewById(R.id.txt_sel_all).setOnClickListener(this::onSelectAll);
            contentView.findViewById(R.id.txt_share).setOnClickListener(this::onShare);
            contentView.findViewById(R.id.txt_search).setOnClickListener(this::onSearch);
            contentView.findViewById(R.id.txt_error).setOnClickListener(this::onError);
        }

        /**
         * The clip label is the text itself. If any step throws, the trace is printed and the
         * selection stays shown.
         */
        private void onCopy(View v) {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(selection.text, selection.text));
                if (listener != null)
                    listener.onTextAction(context.getResources().getString(R.string.menu_copy), selection.text);
                clearHighlight();
                hideSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports the whole text instead of widening the on-screen range.
         */
        private void onSelectAll(View v) {
            if (listener != null)
                listener.onTextAction(context.getResources().getString(R.string.menu_sel_all), textView.getText());
            clearHighlight();
            hideSelection();
        }

        private void onShare(View v) {
            if (listener != null)
                listener.onTextAction(context.getResources().getString(R.string.menu_share), selection.text);
            clearHighlight();
            hideSelection();
        }

        private void onSearch(View v) {
            if (listener != null)
                listener.onTextAction(context.getResources().getString(R.string.menu_search), selection.text);
            clearHighlight();
            hideSelection();
        }

        private void onError(View v) {
            if (listener != null)
                listener.onTextAction(context.getResources().getString(R.string.menu_error), selection.text);
            clearHighlight();
            hideSelection();
        }

        /**
         * Hidden once the scroll is three line heights past the end line. If the scroll is past
         * the start line by 1.5 line heights, the popup goes two line heights below the end line's
         * top, or three when the text holds a newline. Otherwise it sits popupHeight plus 1.5 line
         * heights above the start line. E.g. line top 200, window y 300, popupHeight 100, line
         * height 40 give y = 200 + 300 - 100 - 60 = 340.
         */
        public void show() {
            textView.getLocationInWindow(location);
            Layout layout = textView.getLayout();
            int popupX = (int) layout.getPrimaryHorizontal(selection.start);
            int popupY;
            popupX = popupX + location[0];
            if (Math.abs(scrollOffset) > layout.getLineTop(layout.getLineForOffset(selection.end)) + textView.getLineHeight() * 3) {
                if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                return;
            }
            if (Math.abs(scrollOffset) > layout.getLineTop(layout.getLineForOffset(selection.start)) + (int) (textView.getLineHeight() * 1.5)) {
                if (selection.text.contains("\n")) {
                    popupY = layout.getLineTop(layout.getLineForOffset(selection.end)) + location[1] + textView.getLineHeight() * 3;
                } else {
                    popupY = layout.getLineTop(layout.getLineForOffset(selection.end)) + location[1] + textView.getLineHeight() * 2;
                }
            } else {
                popupY = layout.getLineTop(layout.getLineForOffset(selection.start)) + location[1] - popupHeight - (int) (textView.getLineHeight() * 1.5);
            }
            // Keeps a 16 px margin: e.g. with screen width 1080, popupWidth 500 and x 700, the
            // right edge 1200 overflows, so x becomes 1080 - 500 - 16 = 564.
            if (popupX <= 0) popupX = 16;
            if (popupY < 0) popupY = 16;
            if (popupX + popupWidth > DensityUtil.getScreenWidth(context)) {
                popupX = DensityUtil.getScreenWidth(context) - popupWidth - 16;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(8);
            }
            IfengLogger.logDebug("helper", textView.getLineHeight() + "====" + popupY + "===" + scrollOffset);
            popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, popupX, popupY);
        }

        public void dismiss() {
            popupWindow.dismiss();
        }
    }

    /**
     * Collects the TextView and styling; text size defaults to 24, both colors have fixed
     * defaults, and setters return the builder for chaining.
     */
    public static class Builder {
        private TextView textView;
        //高亮背景颜色
        private int handleColor = 0xFFAFE1F4;
        //handle颜色
        private int highlightColor = 0xFF1379D6;
        //文字大小
        private float textSize = 24;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        /**
         * 设置handle颜色
         */
        public Builder setHighlightColor(@ColorInt int color) {
            this.highlightColor = color;
            return this;
        }

        /**
         * 设置文字大小
         */
        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * 设置高亮背景颜色
         */
        public Builder setHandleColor(@ColorInt int color) {
            this.handleColor = color;
            return this;
        }

        public SelectionPopupHelper build() {
            return new SelectionPopupHelper(this);
        }

    }

}
