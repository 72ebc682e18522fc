package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.SubscriptionDetailActivity;
import com.tortemex.news2.bean.ConvertBean;
import com.tortemex.news2.bean.ListItem;
import com.tortemex.news2.bean.VideoSubBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * The article list of a subscription channel (SubscriptionDetailActivity). The rows are the
 * items of the channel's category: ConvertBean (normal and convert channels), VideoSubBean (video
 * channels) or ListItem (the others); each shows its title (in the read or unread colour), its
 * picture and a line of detail (comment count, or the video's length).
 */
public class SubscriptionAdapter extends BaseListAdapter<Object> {

    private final SubscriptionDetailActivity activity;

    public SubscriptionAdapter(Context context, SubscriptionDetailActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.subscription_article_item;
    }

    @Override
    protected void bindView(int position, View view) {
        TextView title = (TextView) view.findViewById(R.id.text);
        TextView detail = (TextView) view.findViewById(R.id.comment_num);
        GalleryListRecyclingImageView thumbnail = (GalleryListRecyclingImageView) view.findViewById(R.id.thumbnail);
        Object item = getItem(position);
        String text = null;
        String image = null;
        String info = null;
        int color = 0;
        if (item instanceof ConvertBean) {
            ConvertBean bean = (ConvertBean) item;
            text = bean.getTitle();
            image = bean.getThumbnail();
            info = bean.getCommentsall();
            color = bean.getTitleColor(context);
        } else if (item instanceof VideoSubBean) {
            VideoSubBean bean = (VideoSubBean) item;
            text = bean.getName();
            image = bean.getImage();
            int seconds = bean.getDuration();
            info = seconds > 0 ? String.format("%02d:%02d", seconds / 60, seconds % 60) : null;
            color = bean.getTitleColor(context);
        } else if (item instanceof ListItem) {
            ListItem bean = (ListItem) item;
            text = bean.getTitle();
            image = bean.getThumbnail();
            info = bean.getCommentsall();
            color = bean.getTitleColor(context);
        }
        title.setText(text);
        if (color != 0) {
            title.setTextColor(color);
        }
        detail.setText(info);
        detail.setVisibility(TextUtils.isEmpty(info) || "0".equals(info) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(image)) {
            thumbnail.setVisibility(View.GONE);
        } else {
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setImageUrl(image);
        }
    }
}
