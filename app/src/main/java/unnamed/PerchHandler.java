package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tortemex.news2.sport_live_new.view.ChannelPerchView;

/**
 * ChannelPerchView's timer: message 0, sent 3 s after each automatic scroll, scrolls the strip on
 * by one row while it is shown shrunk.
 */
public class PerchHandler extends Handler {

    private final ChannelPerchView perchView;

    public PerchHandler(ChannelPerchView perchView, Looper looper) {
        super(looper);
        this.perchView = perchView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && perchView.getVisibleBottom() == perchView.getShrinkedBottom()) {
            perchView.autoScroll();
        }
    }
}
