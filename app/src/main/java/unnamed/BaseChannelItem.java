/*
 * Base for channel list units that add their own views into a shared LinearLayout; the constructor
 * derives context from that layout, and subclasses check isReady before binding.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.tortemex.news2.bean.Channel;

/**
 * 频道列表的单元
 */
public abstract class BaseChannelItem extends BaseItem {

    protected Context context;
    LinearLayout layout;
    Object data;
    protected int position;
    protected Channel channel;

    protected BaseChannelItem(LinearLayout layout, Object data, int position, Channel channel) {
        this.layout = layout;
        this.data = data;
        this.position = position;
        this.channel = channel;
        if (layout != null) {
            context = layout.getContext();
        }
    }

    /**
     * False when layout was null at construction, which also leaves context null, or when data is
     * null.
     */
    boolean isReady() {
        return context != null && layout != null && data != null;
    }

    public abstract boolean bind();
}
