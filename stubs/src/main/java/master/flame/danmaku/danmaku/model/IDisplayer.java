// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: the screen
// that danmakus are drawn for.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    float getDensity();
}
