/*
 * Maps touch coordinates on a TextView's laid-out text to character offsets. Both methods return
 * -1 while the view has no layout. One method finds the character under a point. The other moves
 * an existing cursor offset toward a touch, with snapping at wrapped line ends and a half-line
 * tolerance for vertical movement.
 */
package unnamed;

import android.text.Layout;
import android.widget.TextView;

public class TextOffsetUtil {
    public static int getOffsetAtPoint(TextView tv, int x, int y) {
        Layout layout = tv.getLayout();
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // The nearest boundary may lie right of the touch, so the method steps one left to
            // return the character the point falls on.
            if ((int) layout.getPrimaryHorizontal(offset) > x) {
                offset = layout.getOffsetToLeftOf(offset);
            }
            return offset;
        }
        return -1;
    }

    public static int getCursorOffset(TextView tv, int x, int y, int originOffset) {
        Layout layout = tv.getLayout();
        if (layout == null) {
            return -1;
        }
        int line0 = layout.getLineForVertical(y);

        //BEGIN gravity horizontal
        int newCurOff = originOffset;
        // If the cursor sits at the start of a wrapped line, a touch past the midpoint between the
        // previous character's x and the touched line's right edge moves it back to the end of the
        // line above.
        if (isLineStart(layout, originOffset)) {
            int leftHoriz = (int) layout.getPrimaryHorizontal(originOffset - 1);
            int startHoriz = (int) layout.getLineRight(line0);
            if (x > startHoriz - (startHoriz - leftHoriz) / 2) {
                newCurOff = originOffset - 1;
            }
        }
        //END gravity horizontal

        //BEGIN gravity vertical
        //line + 1: bottom1/2 of upper line
        //line - 1: top1/2 of lower line
        int lineNew = layout.getLineForOffset(newCurOff);
        int newCurTop = layout.getLineTop(lineNew);
        int newCurBot = layout.getLineBottom(lineNew);
        int newCurHalf = (newCurBot - newCurTop) / 2;
        // The cursor keeps its own line while the touch is on an adjacent line but within half a
        // line height of it. For example, with 40 px lines and a line bottom of 400, a touch at y
        // 415 on the next line stays, because 15 is less than 20.
        if ((line0 != lineNew + 1 || y - newCurBot >= newCurHalf) &&
                (line0 != lineNew - 1 || newCurTop - y >= newCurHalf)) {
            lineNew = line0;
        }
        //END gravity vertical

        int offset = layout.getOffsetForHorizontal(lineNew, x);
        //BEGIN gravity horizontal
        if (offset < tv.getText().length() - 1 && isLineStart(layout, offset + 1)) {
            int leftHoriz = (int) layout.getPrimaryHorizontal(offset);
            int startHoriz = (int) layout.getLineRight(lineNew);
            if (x > startHoriz - (startHoriz - leftHoriz) / 2) {
                return offset + 1;
            }
        }
        //END gravity horizontal
        return offset;
    }

    private static boolean isLineStart(Layout layout, int offset) {
        // True only when the offset is on the line right after the previous character's line, so
        // offset 0 is never a line start.
        return offset > 0 && layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1;
    }
}
