package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;

/**
 * The three pictures of a hot-list slides row (layout ifeng_hot_list_item_slides), the first the
 * big one.
 */
public class SlidesViewHolder {

    /** GalleryListRecyclingImageViews in the layout. */
    public ImageView slideImage1;
    public ImageView slideImage2;
    public ImageView slideImage3;

    public void findViews(View v) {
        slideImage1 = (ImageView) v.findViewById(R.id.img_ifeng_hot_slide1);
        slideImage2 = (ImageView) v.findViewById(R.id.img_ifeng_hot_slide2);
        slideImage3 = (ImageView) v.findViewById(R.id.img_ifeng_hot_slide3);
    }
}
