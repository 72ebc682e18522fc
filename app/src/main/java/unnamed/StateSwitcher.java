/*
 * Keeps an integer state that the cache lifecycle callbacks set: 1 on open (also the initial
 * value), 2 on close and 3 on error.
 */
package unnamed;

/**
 * 状态控制
 */
public class StateSwitcher implements CacheLifecycle {

    //默认状态
    private int state = 1;

    @Override
    public void onOpen() {
        state = 1;
    }

    @Override
    public void onClose() {
        state = 2;
    }

    @Override
    public void onError() {
        state = 3;
    }
}
