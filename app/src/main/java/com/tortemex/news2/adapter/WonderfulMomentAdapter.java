/*
 * Binds WonderfulMomentItemBean rows into one of two layouts chosen by each bean's adapter type:
 * type 1 gets a three-image slide row and any other type a single-image normal row. Each layout's
 * views are looked up once into a holder that is stored as the view's tag and reused when the view
 * is recycled. On every bind the text fields are filled and each image goes through the app image
 * loader as a BeanRequest. The exception is when photo mode is not VISIBLE_PATTERN and
 * DrawableLoader reports the URL as not loadable; then the image view is cleared instead.
 * getResource, renderConvertView and getItemViewType all read the same adapter type, so layout,
 * holder class and view type agree for each position.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.WonderfulMomentItemBean;
import unnamed.ChannelItemRenderUtil;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.BasePageAdapter;

import java.util.ArrayList;

import unnamed.BeanRequest;
import unnamed.DrawableLoader;
import unnamed.TimeUtils;

public class WonderfulMomentAdapter extends BasePageAdapter<WonderfulMomentItemBean>{
    /**
     * Must cover every adapter type in the data; getItemViewType returns the raw adapter type, so
     * items must use only 0 or 1.
     */
    private static final int TYPE_COUNT = 2;

    public WonderfulMomentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getResource(int position) {
        // Type 1 is the three-image slide row; any other type gets the single-image normal layout.
        return getItemViewType(position) == 1 ? R.layout.wonder_list_item_slide : R.layout.wonder_list_item_normal;
    }

    /**
     * The tag is cast to the holder class of this row's type, which relies on the recycled view
     * having been inflated for the same type. Keeping the two view types apart through
     * getViewTypeCount is what keeps that cast valid.
     */
    @Override
    protected void renderConvertView(int position,View convertview) {
        if (getItemViewType(position) == 1) {
            SlideItemHolder holder = (SlideItemHolder) convertview.getTag();
            // A null tag means the view was freshly inflated, so its child views are looked up
            // once here and kept for later binds.
            if (holder == null) {
                holder = new SlideItemHolder();
                holder.comments = (TextView) convertview.findViewById(R.id.wonder_item_comments);
                holder.title = (TextView) convertview
                        .findViewById(R.id.slide_item_title);
                holder.time = (TextView) convertview.findViewById(R.id.wonder_item_time);
                holder.leftImage = (GalleryListRecyclingImageView) convertview
                        .findViewById(R.id.slide_item_left_img);
                holder.rightBottomImage = (GalleryListRecyclingImageView) convertview
                        .findViewById(R.id.slide_item_right_bottom_img);
                holder.rightTopImage = (GalleryListRecyclingImageView) convertview
                        .findViewById(R.id.slide_item_right_top_img);

                convertview.setTag(holder);
            }
            WonderfulMomentItemBean post = getItem(position);

            holder.comments.setText(post.getCommentsall());

            // The update time is shown through TimeUtils.formatTime rather than as the raw value
            // from the bean.
            holder.time.setText(TimeUtils.formatTime(post.getUpdateTime()));
            holder.title.setText(post.getTitle());
            ArrayList<String> iamges = post.getStyle().getImages();


            // The theme is applied to all three images on every bind, even when the image list is
            // too short for any of them to be loaded.
            ChannelItemRenderUtil.applyImageTheme(holder.leftImage);
            ChannelItemRenderUtil.applyImageTheme(holder.rightBottomImage);
            ChannelItemRenderUtil.applyImageTheme(holder.rightTopImage);
            // A slide row needs at least three images; with fewer, the image mode is applied but
            // no image is loaded, so recycled views may keep earlier pictures.
            if (iamges != null && !iamges.isEmpty() && iamges.size() >= 3) {

                // 无图模式并且图片地址无效
                if (PhotoModeUtil.PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(ctx)
                        && !DrawableLoader.isLoadable(iamges.get(
                                0))) {
                    // Reached only when photo mode is not VISIBLE_PATTERN and the URL is not
                    // loadable. In VISIBLE_PATTERN mode every URL goes to the loader. Clearing the
                    // drawable keeps a recycled row from showing the previous item's picture.
                    holder.leftImage.setImageDrawable(null);
                } else {
                    // Index 0 fills the left image, 2 the right bottom and 1 the right top.
                    IfengNewsApp.getImageLoader().load(new BeanRequest(iamges.get(0), holder.leftImage, Bitmap.class, 258, ctx));
                }

                // 无图模式并且图片地址无效
                if (PhotoModeUtil.PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(ctx)
                        && !DrawableLoader.isLoadable(iamges.get(
                                2))) {
                    holder.rightBottomImage.setImageDrawable(null);
                } else {
                    // For images ["a", "b", "c"], this loads "c" into the right bottom view, while
                    // "b" goes to the right top view below.
                    IfengNewsApp.getImageLoader().load(new BeanRequest(iamges.get(2), holder.rightBottomImage,Bitmap.class, 258, ctx));
                }

                // 无图模式并且图片地址无效
                if (PhotoModeUtil.PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(ctx)
                        && !DrawableLoader.isLoadable(iamges.get(
                                1))) {
                    holder.rightTopImage.setImageDrawable(null);
                } else {
                    IfengNewsApp.getImageLoader().load(new BeanRequest(iamges.get(1), holder.rightTopImage,Bitmap.class, 258, ctx));
                }

            }

        } else {
            // Every adapter type other than 1 lands here, so type 0 and any other value use the
            // normal holder and layout.
            NormalItemHolder holder = (NormalItemHolder) convertview.getTag();
            if (holder == null) {
                holder = new NormalItemHolder();
                holder.comments = (TextView) convertview.findViewById(R.id.wonder_item_comments);
                holder.title = (TextView) convertview
                        .findViewById(R.id.normal_item_title);
                holder.time = (TextView) convertview.findViewById(R.id.wonder_item_time);
                holder.image = (GalleryListRecyclingImageView) convertview
                        .findViewById(R.id.normal_item_img);
                convertview.setTag(holder);
            }
            WonderfulMomentItemBean post = getItem(position);

            holder.comments.setText(post.getCommentsall());
            holder.time.setText(TimeUtils.formatTime(post.getUpdateTime()));
            holder.title.setText(post.getTitle());
            String thumb = post.getThumbnail();

            ChannelItemRenderUtil.applyImageTheme(holder.image);
            // An empty thumbnail skips loading, so a recycled row keeps whatever image it last
            // showed.
            if (!TextUtils.isEmpty(thumb)) {
                // 无图模式并且图片地址无效
                if (PhotoModeUtil.PhotoMode.VISIBLE_PATTERN != PhotoModeUtil.getPhotoMode(ctx)
                        && !DrawableLoader.isLoadable(thumb)) {
                    // As in the slide row, the view is blanked only when both conditions hold; a
                    // loadable URL is still loaded outside VISIBLE_PATTERN mode.
                    holder.image.setImageDrawable(null);
                } else {
                    IfengNewsApp.getImageLoader().load(new BeanRequest(thumb, holder.image,Bitmap.class, 258, ctx));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is used directly as the view type, so it must stay in the range 0 to
        // TYPE_COUNT - 1.
        return getItem(position).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Holds the views of the normal layout; it is created once per inflated view and reused on
     * every later bind of that view.
     */
    public static class NormalItemHolder {
        public TextView title;
        public GalleryListRecyclingImageView image;
        public TextView comments;
        public TextView time;
    }

    /**
     * Holds the six views of the slide layout; a view inflated for the normal layout never carries
     * this holder.
     */
    public static class SlideItemHolder {
        public TextView title;
        public TextView comments;
        public TextView time;
        public GalleryListRecyclingImageView leftImage;
        public GalleryListRecyclingImageView rightTopImage;
        public GalleryListRecyclingImageView rightBottomImage;
    }

}
