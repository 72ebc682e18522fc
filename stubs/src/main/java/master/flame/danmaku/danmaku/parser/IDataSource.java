// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: the data
// that a loader has read.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();
}
