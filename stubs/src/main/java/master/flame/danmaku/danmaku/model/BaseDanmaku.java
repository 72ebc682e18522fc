// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: one comment.
// The fields keep the short names that the app's callers use.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** The text. */
    public CharSequence b;
    /** The text colour, RGB (an alpha of 0 is read as opaque). */
    public int e;
    /** The text size in pixels. */
    public float j;
    /** The padding around the text in pixels. */
    public int l;
    /** The priority: above 0, it is shown even when its line is full. */
    public byte m;
    /** Whether it belongs to a live stream. */
    public boolean w;

    private long time;

    /** Sets the time, on the view's clock, at which it enters the screen. */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
