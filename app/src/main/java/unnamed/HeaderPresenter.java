/*
 * Adds a header item view above one list entry. The constructor takes the HeaderBean from data
 * when data is a ChannelListItemDataWrapper. bindHeader builds the item for the header's type and
 * registers it with the listener if bind() succeeds. A flag limits binding to one time per
 * presenter.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ChannelListItemDataWrapper;
import com.tortemex.news2.bean.module_list.HeaderBean;

public class HeaderPresenter {
    private LinearLayout container;
    private Object data;
    private HeaderBean header;
    private int position;
    private Channel channel;
    private Context context;
    /**
     * Despite its name, this guards the header: it is set after the first bindHeader so later
     * calls return early.
     */
    private boolean footerShown = false;
    private AdapterItemRegistry listener;

    public HeaderPresenter(LinearLayout container, Object data, int position, Channel channel, AdapterItemRegistry listener) {
        this.container = container;
        this.data = data;
        this.position = position;
        this.channel = channel;
        if (container != null) {
            context = container.getContext();
        }

        if (data instanceof ChannelListItemDataWrapper) {
            header = ((ChannelListItemDataWrapper) data).getHeader();
        }
        this.listener = listener;
    }

    /**
     * Binding needs a context and container, data, and a header with a non-empty type.
     */
    private boolean canBindHeader() {
        return !footerShown &&
                context != null &&
                container != null &&
                data != null &&
                header != null &&
                !TextUtils.isEmpty(header.getType());
    }

    public void bindHeader() {
        if (!canBindHeader()) {
            return;
        }
        BaseItemView headerItem;
        String headerType;
        headerType = header.getType();
        headerItem = createHeader(headerType, header);
        // Registration happens only when an item was created, its bind() returned true and a
        // listener exists.
        if (headerItem != null && headerItem.bind() && listener != null) listener.addListener(headerItem);
        footerShown = true;
    }

    private BaseItemView createHeader(@NonNull String headerType, @NonNull HeaderBean headerData) {
        // Only "hotspot_title" is recognised; any other type yields null and nothing is
        // registered.
        switch (headerType) {
            case "hotspot_title":
                return new HeaderItem(container,data,position,channel,headerData);
        }
        return null;
    }
}
