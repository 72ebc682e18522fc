/*
 * Partial ViewAdapter that holds a single ViewListener: notifyDataChanged forwards to it if set,
 * and removeListener clears it regardless of argument.
 */
package unnamed;

/**
 * 适配器基类
 *
 */
public abstract class BaseAdapter2 implements ViewAdapter {

    private ViewListener listener;

    @Override
    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeListener(ViewListener listener) {
        this.listener = null;
    }
}
