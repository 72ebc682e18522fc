package unnamed;

import android.view.View;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.DetailView;

/**
 * 点击文章页的一条相关阅读：标为已读，按它的链接打开（广告条目先上报点击）。
 */
public class RelatedItemClickListener implements View.OnClickListener {

    protected final DetailView detailView;
    protected final ChannelItemBean item;

    public RelatedItemClickListener(DetailView detailView, ChannelItemBean item) {
        this.detailView = detailView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item == null || item.getLink() == null) {
            return;
        }
        ReadStatusHelper.markReaded(item.getDocumentId());
        if (item.isAd()) {
            ChannelItemRenderUtil.preloadImages(item.getAsync_click());
        }
        // DetailView 的来源（默认 "from_app"）决定打开方式：从应用内打开为 1
        int openType = "from_app".equals(detailView.getFromSource()) ? 1 : 0;
        ActivityRouter.openExtensionWithChannel(v.getContext(), item.getLink(), openType, null);
    }
}
