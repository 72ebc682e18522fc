/*
 * View-holder variant of the channel unit: stores layout, data, position and channel, takes
 * context from the layout when one is given, and leaves bind to subclasses.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.tortemex.news2.bean.Channel;

/**
 * 适配器单元视图
 *
 */
public abstract class BaseItemView extends BaseViewHolder {

    protected Context context;
    protected LinearLayout layout;
    protected Object data;
    protected int position;
    protected Channel channel;

    public BaseItemView(LinearLayout layout, Object data, int position, Channel channel) {
        this.layout = layout;
        this.data = data;
        this.position = position;
        this.channel = channel;
        if (layout != null) {
            context = layout.getContext();
        }
    }

    protected boolean isReady() {
        // Context is null whenever layout was null, so a missing layout fails this check twice
        // over.
        return context != null && layout != null && data != null;
    }

    public abstract boolean bind();
}
