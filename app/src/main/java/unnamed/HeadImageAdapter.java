package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltavia.loader.ImageLoader;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmFocus;
import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.HeadImage;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * 头条焦点图（HeadImage）的页：每一项一张图（新闻、热卖、专题、视听、FM 的焦点图），
 * 图片视图的 id 是 duanzi_iv，HeadImage 切到广告页时在其中找动态图。
 */
public class HeadImageAdapter<T> extends BaseAdapter {

    private final ArrayList<T> items;
    private final Context context;

    /**
     * @param headImage 这些页所属的焦点图
     * @param items     焦点图数据
     * @param context   上下文
     * @param b         HeadImage 的构造标记（不区分）
     */
    public HeadImageAdapter(HeadImage headImage, ArrayList<T> items, Context context, byte b) {
        this.items = items;
        this.context = context != null ? context : headImage.getContext();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GifImageView imageView;
        if (convertView instanceof GifImageView) {
            imageView = (GifImageView) convertView;
        } else {
            imageView = new GifImageView(context);
            imageView.setId(R.id.duanzi_iv);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String url = getImageUrl(getItem(position));
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.default_slide_loading);
        } else {
            IfengNewsApp.getImageLoader().displayImage(new BeanRequest(url, imageView, Bitmap.class, 258, context),
                    new ImageLoader.DefaultImageDisplayer(context.getResources().getDrawable(R.drawable.default_slide_loading)));
        }
        return imageView;
    }

    private static String getImageUrl(Object item) {
        if (item instanceof ChannelItemBean) {
            return ((ChannelItemBean) item).getThumbnail();
        } else if (item instanceof TopicContent) {
            return ((TopicContent) item).getThumbnail();
        } else if (item instanceof VideoListItem) {
            return ((VideoListItem) item).getImage();
        } else if (item instanceof FmFocus) {
            return ((FmFocus) item).getImage();
        }
        return null;
    }
}
