package unnamed;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import com.jaltavia.form.BasePageAdapter;
import com.tortemex.news2.comment.CommentAdapter;

/**
 * The list of a video detail page: the video's info row, the related videos and the comments,
 * each row a BaseChannelItem2 that gives its own layout, view type and enabled state. Rows are
 * bound with the guid of the video now playing, so the related video that plays shows as playing.
 * Row clicks go to the page's listener with the row's position.
 */
public class DetailAdapter<T extends BaseChannelItem2> extends BasePageAdapter<T> {

    private static final int VIEW_TYPE_COUNT = 16;

    private final SparseIntArray viewTypes = new SparseIntArray();
    private CommentAdapter.CommentItemClickListener listener;
    private String currentGuid;

    private final BaseChannelItem2.ConvertViewClickListener rowListener = new BaseChannelItem2.ConvertViewClickListener() {
        @Override
        public void onItemClick(View convertView, View v, BaseChannelItem2 item, int position) {
            if (listener != null) {
                listener.onItemClick(convertView, position);
            }
        }

        @Override
        public void onSupportViewClick(View supportView) {
            if (listener != null) {
                listener.onSupportViewClick(supportView);
            }
        }
    };

    public DetailAdapter(Context context) {
        super(context);
    }

    public void setOnItemActionListener(CommentAdapter.CommentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The guid of the video now playing; rows see it when they are bound next.
     */
    public void setCurrentGuid(String guid) {
        this.currentGuid = guid;
    }

    @Override
    protected int getResource(int position) {
        return getItem(position).getResource();
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).getItemViewType();
        int index = viewTypes.get(type, -1);
        if (index < 0) {
            if (viewTypes.size() >= VIEW_TYPE_COUNT) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            index = viewTypes.size();
            viewTypes.put(type, index);
        }
        return index;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    @Override
    protected void renderConvertView(final int position, final View convertView) {
        T item = getItem(position);
        // A row that handles its own taps sets its listeners while it binds, over this one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(convertView, position);
                }
            }
        });
        item.setConvertViewClickListener(rowListener);
        item.renderConvertView(ctx, convertView, position, currentGuid);
    }
}
