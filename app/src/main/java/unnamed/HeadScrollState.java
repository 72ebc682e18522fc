package unnamed;

import com.tortemex.news2.usercenter.view.UserCenterViewPager;

/**
 * Touch and offset state of the user center pager's collapsible head. offsetY runs from 0 (head
 * expanded) down to getMinOffset() (only the collapsed height of the head left on screen).
 */
public class HeadScrollState {

    private final UserCenterViewPager pager;

    /** Current vertical offset of the head, 0 or below. */
    public int offsetY;
    /** Height of the head when fully expanded, measured while offsetY is 0. */
    public int headHeight;
    /** Height of the head that stays visible when collapsed. */
    public int zoomHeight;

    public float currentX;
    public float currentY;
    public float lastX;
    public float lastY;

    public HeadScrollState(UserCenterViewPager pager, byte mode) {
        this.pager = pager;
    }

    /**
     * The offset of the fully collapsed head: the head moves up until only zoomHeight is left, so
     * a 400px head that collapses to 100px gives -300. Never above 0.
     */
    public int getMinOffset() {
        return Math.min(0, zoomHeight - headHeight);
    }

    /**
     * Where the head ends on screen at the current offset; the pages are laid out below it.
     */
    public int getHeadBottom() {
        return headHeight + offsetY;
    }

    /**
     * Vertical movement since the last touch point; below 0 when the finger moves up.
     */
    public float getDeltaY() {
        return currentY - lastY;
    }
}
