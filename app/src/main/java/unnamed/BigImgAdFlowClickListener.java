/*
 * Click handler for a big-image ad flow item. It captures the item, its bean, a context, a
 * click-position recorder and a linked bean when bound, and on click hands them all, with the
 * clicked view, to the item's openFlowEntry.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;

public final class BigImgAdFlowClickListener implements View.OnClickListener {
    private final BigImgAdFlowItem item;
    private final ChannelItemBean itemBean;
    private final Context context;
    private final AdClickPositionRecorder recorder;
    private final ChannelItemBean linkedItemBean;

    public BigImgAdFlowClickListener(BigImgAdFlowItem item, ChannelItemBean itemBean, Context context, AdClickPositionRecorder recorder, ChannelItemBean linkedItemBean) {
        this.item = item;
        this.itemBean = itemBean;
        this.context = context;
        this.recorder = recorder;
        this.linkedItemBean = linkedItemBean;
    }

    /**
     * Every argument except the view was fixed at construction, so the call uses the data bound
     * when the listener was made.
     */
    @Override
    public final void onClick(View view) {
        this.item.openFlowEntry(this.itemBean, this.context, this.recorder, this.linkedItemBean, view);
    }

}
