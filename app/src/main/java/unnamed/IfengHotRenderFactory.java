package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.IfengHotItemBean;
import com.tortemex.news2.channel.IfengHotAdapter;
import com.tortemex.news2.util.DelCallback;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;

/**
 * Rows of the "guess you like" hot list (channel.IfengHotAdapter), by IfengHotItemBean's adapter
 * type: 0 a title with a thumbnail, 1 a title over three slide pictures, 2 a title over one big
 * picture. Each row shows its source line and comment count, and a delete button that takes the
 * item off the list: the adapter's DeleteCache then saves the list, and the DelCallback hears that
 * the item was deleted.
 */
public abstract class IfengHotRenderFactory {

    protected final DelCallback delCallback;

    protected IfengHotRenderFactory(DelCallback delCallback) {
        this.delCallback = delCallback;
    }

    public static IfengHotRenderFactory createRenderer(int type, DelCallback delCallback) {
        switch (type) {
            case IfengHotItemBean.IFENG_HOT_TYPE_SLIDE:
                return new SlidesRenderer(delCallback);
            case IfengHotItemBean.IFENG_HOT_TYPE_BIG_IMG:
                return new BigImageRenderer(delCallback);
            default:
                return new NormalRenderer(delCallback);
        }
    }

    public abstract int getItemLayout();

    /** Fills the pictures of the row. */
    protected abstract void bindImages(View convertView, IfengHotItemBean item);

    public void bindItem(Context ctx, View convertView, IfengHotAdapter adapter, int position,
                         IfengHotItemBean item) {
        TextView title = (TextView) convertView.findViewById(R.id.txt_ifeng_hot_title);
        String text = item.getTitle();
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("\n", "").replace("\r", "");
        }
        title.setText(text);
        title.setTextColor(item.getTitleColor(ctx));
        bindImages(convertView, item);
        ((TextView) convertView.findViewById(R.id.txt_ifeng_hot_source)).setText(getSourceText(item));
        ((TextView) convertView.findViewById(R.id.txt_ifeng_hot_comments)).setText(item.getComments());
        bindDelete(convertView, adapter, item);
    }

    /**
     * The small line under the title, as getSmallIconType picks it: the source, the style's tag,
     * the recommending channel or the we-media account.
     */
    private static String getSourceText(IfengHotItemBean item) {
        switch (item.getSmallIconType()) {
            case IfengHotItemBean.IFENG_HOT_TYPE_SMALL_ICON_TAG:
                return item.getStyle().getTag();
            case IfengHotItemBean.IFENG_HOT_TYPE_SMALL_ICON_CHANNEL:
                return item.getRecommendChannel().getName();
            case IfengHotItemBean.IFENG_HOT_TYPE_SMALL_ICON_ZMT:
                return item.getZmtInfo().getTitle();
            default:
                return item.getSource();
        }
    }

    private void bindDelete(View convertView, final IfengHotAdapter adapter, final IfengHotItemBean item) {
        convertView.findViewById(R.id.img_ifeng_hot_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row may have been rebound since, so the item is removed, not the position.
                if (!adapter.getItems().remove(item)) {
                    return;
                }
                adapter.notifyDataSetChanged();
                if (adapter.getDeleteCache() != null) {
                    adapter.getDeleteCache().onRefreshCache();
                }
                if (delCallback != null) {
                    delCallback.delCallback(true);
                }
            }
        });
    }

    static class NormalRenderer extends IfengHotRenderFactory {

        NormalRenderer(DelCallback delCallback) {
            super(delCallback);
        }

        @Override
        public int getItemLayout() {
            return R.layout.ifeng_hot_list_item_normal;
        }

        @Override
        protected void bindImages(View convertView, IfengHotItemBean item) {
            GalleryListRecyclingImageView thumbnail =
                    (GalleryListRecyclingImageView) convertView.findViewById(R.id.img_ifeng_hot_normal);
            if (TextUtils.isEmpty(item.getThumbnail())) {
                thumbnail.setVisibility(View.GONE);
            } else {
                thumbnail.setVisibility(View.VISIBLE);
                thumbnail.setDefaultImage(R.drawable.ifeng_hot_list_new_default_normal);
                thumbnail.setImageUrl(item.getThumbnail());
            }
        }
    }

    static class SlidesRenderer extends IfengHotRenderFactory {

        private static final int[] SLIDE_IDS = {R.id.img_ifeng_hot_slide1, R.id.img_ifeng_hot_slide2,
                R.id.img_ifeng_hot_slide3};

        SlidesRenderer(DelCallback delCallback) {
            super(delCallback);
        }

        @Override
        public int getItemLayout() {
            return R.layout.ifeng_hot_list_item_slides;
        }

        @Override
        protected void bindImages(View convertView, IfengHotItemBean item) {
            ArrayList<String> images = item.getStyle() != null ? item.getStyle().getImages() : null;
            for (int i = 0; i < SLIDE_IDS.length; i++) {
                GalleryListRecyclingImageView slide =
                        (GalleryListRecyclingImageView) convertView.findViewById(SLIDE_IDS[i]);
                // The first picture is the big one of the three.
                slide.setDefaultImage(i == 0 ? R.drawable.ifeng_hot_list_new_default_slides_big
                        : R.drawable.ifeng_hot_list_new_default_slides_normal);
                slide.setImageUrl(images != null && i < images.size() ? images.get(i) : null);
            }
        }
    }

    static class BigImageRenderer extends IfengHotRenderFactory {

        BigImageRenderer(DelCallback delCallback) {
            super(delCallback);
        }

        @Override
        public int getItemLayout() {
            return R.layout.ifeng_hot_list_item_big;
        }

        @Override
        protected void bindImages(View convertView, IfengHotItemBean item) {
            GalleryListRecyclingImageView bigImage =
                    (GalleryListRecyclingImageView) convertView.findViewById(R.id.img_ifeng_hot_big);
            bigImage.setDefaultImage(R.drawable.ifeng_hot_list_new_default_big);
            bigImage.setImageUrl(item.getStyle() != null ? item.getStyle().getBigimg() : null);
        }
    }
}
