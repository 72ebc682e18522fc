/*
 * A shared movement method that fires a ClickableSpan when the finger lifts over it, then clears
 * the selection highlight. Touches that miss every span return false so that other handlers can
 * process them.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickSpanMovement extends LinkMovementMethod {
    private static ClickSpanMovement instance;

    /**
     * Creates a single shared instance on first use.
     */
    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new ClickSpanMovement();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||action == MotionEvent.ACTION_DOWN)  {
            // Converts touch coordinates to layout coordinates by removing the padding and adding
            // the scroll offset.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // A down event on a link is consumed so that the matching up event comes back here.
            // Only the up event clicks, and only the first span at that offset.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                    Selection.removeSelection(buffer);//取消点击时的背景色
                }
            } else {
                // Touches off any link clear the selection and return false, leaving the event to
                // the TextView or its parent.
                Selection.removeSelection(buffer);
                return false;
            }
            return true;
        }
        // Move, cancel and other actions are not handled here.
        return false;
    }
}
