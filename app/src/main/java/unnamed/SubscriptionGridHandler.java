package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortemex.news2.widget.SubscriptionGridView;

/**
 * Long-press trigger of the channel edit grid: SubscriptionGridView posts message 100 (obj = the
 * pressed cell) one long-press timeout after a touch on a movable channel; if the touch has not
 * moved or lifted by then, the drag of the pressed channel begins.
 */
public class SubscriptionGridHandler extends Handler {

    static final int MSG_LONG_PRESS = 100;

    private final SubscriptionGridView gridView;

    public SubscriptionGridHandler(SubscriptionGridView gridView) {
        super(Looper.getMainLooper());
        this.gridView = gridView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_LONG_PRESS) {
            SubscriptionGridView.beginDragFor(gridView, msg, SubscriptionGridView.getPressedPosition(gridView));
        }
    }
}
