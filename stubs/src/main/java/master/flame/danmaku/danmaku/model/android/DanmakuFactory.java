// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: makes
// danmakus. Type 1 scrolls from right to left, the only kind this replacement draws.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public static final int TYPE_SCROLL_RL = 1;

    /** A new danmaku of the type, or null for a type that is not drawn. */
    public BaseDanmaku a(int type) {
        return type == TYPE_SCROLL_RL ? new BaseDanmaku() : null;
    }
}
