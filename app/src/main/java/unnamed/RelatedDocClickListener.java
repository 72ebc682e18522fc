package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.DetailView;

/**
 * 点击文章页“相关文章”（relatedDocs）里的一条：和相关阅读一样打开。
 */
public class RelatedDocClickListener extends RelatedItemClickListener {

    public RelatedDocClickListener(DetailView detailView, ChannelItemBean item) {
        super(detailView, item);
    }
}
