// Stand-in for DanmakuFlameMaster (scrolling comments over a video), a working replacement: data that a
// loader cannot read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
