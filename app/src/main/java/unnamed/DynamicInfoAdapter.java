package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltavia.loader.ImageLoader;
import com.jaltavia.view.RecyclingImageView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动的动态信息的一列（TopisSportsDynamicInfoLayout 的每个列表）：每一行是一条动态信息的链接，
 * 显示第一个链接的图片。最近一次绑定到屏幕上的那一行是“当前”的一行，点击时打开它；reset 清除它。
 */
public class DynamicInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<ArrayList<Extension>> rows;
    private ArrayList<Extension> currentItems;

    public DynamicInfoAdapter(Context context, List<ArrayList<Extension>> rows) {
        this.context = context;
        this.rows = rows != null ? rows : new ArrayList<ArrayList<Extension>>();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public ArrayList<Extension> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
                : new RecyclingImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ArrayList<Extension> links = getItem(position);
        currentItems = links;
        String thumbnail = links == null || links.isEmpty() ? null : links.get(0).getThumbnail();
        if (TextUtils.isEmpty(thumbnail)) {
            imageView.setImageResource(R.drawable.album_item);
        } else {
            IfengNewsApp.getImageLoader().displayImage(new BeanRequest(thumbnail, imageView, Bitmap.class, 258, context),
                    new ImageLoader.DefaultImageDisplayer(context.getResources().getDrawable(R.drawable.album_item)));
        }
        return imageView;
    }

    public boolean hasCurrentItems() {
        return currentItems != null && !currentItems.isEmpty();
    }

    public ArrayList<Extension> getCurrentItems() {
        return currentItems;
    }

    public void reset() {
        currentItems = null;
    }
}
