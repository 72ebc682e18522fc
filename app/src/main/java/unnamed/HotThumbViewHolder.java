package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;

/**
 * Thumbnail of a hot-list row (layout ifeng_hot_list_item_normal).
 */
public class HotThumbViewHolder {

    /** A GalleryListRecyclingImageView in the layout. */
    public ImageView thumbnailView;

    public void findViews(View v) {
        thumbnailView = (ImageView) v.findViewById(R.id.img_ifeng_hot_normal);
    }
}
