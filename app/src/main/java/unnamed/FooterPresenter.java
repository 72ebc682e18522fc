/*
 * Adds footer item views beneath one list entry. The constructor takes the footer list from data
 * when data is a ChannelListItemDataWrapper, and reads the Context from the container. bindFooters
 * builds one item per footer whose type is known and registers with the listener each item whose
 * bind() succeeds. A flag limits binding to once per presenter.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ChannelListItemDataWrapper;
import com.tortemex.news2.bean.module_list.FooterBean;

import java.util.List;

public class FooterPresenter {
    private LinearLayout container;
    private Object data;
    private List<FooterBean> footers;
    private int position;
    private Channel channel;
    private Context context;
    /**
     * Set at the end of the first full bindFooters, so later calls on this presenter return early.
     */
    private boolean footersShown = false;
    private ItemRegistry listener;

    public FooterPresenter(LinearLayout container, Object data, int position, Channel channel, ItemRegistry listener) {
        this.container = container;
        this.data = data;
        this.position = position;
        this.channel = channel;
        // A null container leaves context null, which makes canBindFooters false.
        if (container != null) {
            context = container.getContext();
        }

        if (data instanceof ChannelListItemDataWrapper) {
            footers = ((ChannelListItemDataWrapper) data).getFooters();
        }
        this.listener = listener;
    }

    private boolean canBindFooters() {
        return !footersShown &&
                context != null &&
                container != null &&
                data != null &&
                footers != null &&
                !footers.isEmpty();
    }

    public void bindFooters() {
        if (!canBindFooters()) {
            return;
        }
        BaseChannelItem headerItem;
        String footerType;
        for (FooterBean footer : footers) {
            if (footer == null) continue;
            footerType = footer.getType();
            // Null entries and empty types are skipped. Unknown types come back null from
            // createFooter and are skipped too.
            if (TextUtils.isEmpty(footerType)) continue;
            headerItem = createFooter(footerType, footer);
            // Only items whose bind() returns true are registered, and only when a listener was
            // supplied.
            if (headerItem != null && headerItem.bind() && listener != null)
                listener.addListener(headerItem);
        }
        // Set even when no footer produced an item, so the list is never walked twice.
        footersShown = true;
    }

    private BaseChannelItem createFooter(@NonNull String headerType, @NonNull FooterBean headerBean) {
        // Each known type builds its item from the matching sub-object of the FooterBean: getVote,
        // getSummary or getToolsbar. All items share the same container, data, position and
        // channel.
        switch (headerType) {
            case "vote":
                return new SurveyItem2(container, data, position, channel, headerBean.getVote());
            case "summary":
                return new SummaryItem(container, data, position, channel, headerBean.getSummary());
            case "toolsbar":
                return new ToolsBarItem(container, data, position, channel, headerBean.getToolsbar());
        }
        return null;
    }

}
