package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.WeMediaChannelUnit;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * The rows of a list of we-media channels (WeMediaListActivity, MySubscriptionNewActivity): the
 * channel's name as R.id.text, which the pages' item click marks read, and its picture.
 */
public class WeMediaAdapter extends BaseListAdapter<WeMediaChannelUnit> {

    public WeMediaAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout(int position) {
        return R.layout.subscription_article_item;
    }

    @Override
    protected void bindView(int position, View view) {
        WeMediaChannelUnit unit = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.text);
        name.setText(unit.getName());
        view.findViewById(R.id.comment_num).setVisibility(View.GONE);
        GalleryListRecyclingImageView thumbnail = (GalleryListRecyclingImageView) view.findViewById(R.id.thumbnail);
        // A recycled row keeps no picture of the channel shown in it before.
        if (TextUtils.isEmpty(unit.getThumb())) {
            thumbnail.setVisibility(View.GONE);
        } else {
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setImageUrl(unit.getThumb());
        }
    }
}
