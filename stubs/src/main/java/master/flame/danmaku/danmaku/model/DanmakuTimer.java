// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: the clock
// that danmakus are timed against, in milliseconds.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;
}
