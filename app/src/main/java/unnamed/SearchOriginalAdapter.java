/*
 * Renders a search result row that shows a SearchOriginalLayout only when the item's view style is
 * "original"; any other ChannelItemBean hides it with GONE, and a non-ChannelItemBean leaves the
 * row unchanged.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.widget.SearchOriginalLayout;

public class SearchOriginalAdapter extends ChannelRenderHandler<SearchOriginalAdapter.OriginalHolder> {


    public OriginalHolder createViewHolder(View headerLayout) {
        return new OriginalHolder(headerLayout);
    }

    @Override
    public int getViewType() {
        return R.layout.search_item_layout;
    }

    @Override
    public void renderItem(Context context, View headerLayout, OriginalHolder rootView, int position, Object item, Channel channel) {
        if (item instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) item;
            // Visibility is set on both paths, so a holder that showed original content in an
            // earlier bind is hidden again when bound to another style.
            if (TextUtils.equals("original", bean.getViewFromStyle())) {
                rootView.searchLayout.setVisibility(View.VISIBLE);
                // The channel id is set as the referrer before the content is handed over.
                rootView.searchLayout.setRef(channel.getId());
                rootView.searchLayout.setSearchOriginalContent(bean);
            } else {
                rootView.searchLayout.setVisibility(View.GONE);
            }
        }
    }

    class OriginalHolder extends BaseChannelViewHolder {

        SearchOriginalLayout searchLayout;

        OriginalHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews(View itemView) {
            searchLayout = (SearchOriginalLayout) itemView.findViewById(R.id.original_layout);
        }
    }
}
