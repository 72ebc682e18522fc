// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: the drawing
// settings. The short names a(...) and b(...) are the ones that the app's callers use.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    /** The factory that makes danmakus for this context. */
    public final DanmakuFactory u = new DanmakuFactory();

    int style;
    boolean duplicateMerging;
    float textScale = 1f;
    float scrollSpeedFactor = 1f;
    final Map<Integer, Integer> maximumLines = new HashMap<>();
    final Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public float textScale() {
        return textScale;
    }

    public float scrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public Map<Integer, Integer> maximumLines() {
        return maximumLines;
    }

    public Map<Integer, Boolean> preventOverlapping() {
        return preventOverlapping;
    }

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        this.style = style;
        return this;
    }

    /** Whether equal texts shown close together are merged into one. */
    public DanmakuContext a(boolean duplicateMerging) {
        this.duplicateMerging = duplicateMerging;
        return this;
    }

    /** The scale of the text size. */
    public DanmakuContext a(float textScale) {
        this.textScale = textScale;
        return this;
    }

    /** The factor of the time a danmaku takes to cross the screen: above 1 is slower. */
    public DanmakuContext b(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return this;
    }

    /** The most lines per danmaku type; a type with no entry has no limit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        maximumLines.clear();
        if (maxLines != null) {
            maximumLines.putAll(maxLines);
        }
        return this;
    }

    /** Per danmaku type, whether a danmaku waits for room instead of overlapping another. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlapping) {
        preventOverlapping.clear();
        if (overlapping != null) {
            preventOverlapping.putAll(overlapping);
        }
        return this;
    }
}
