package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 文章页相关阅读里的广告图集行
 */
public class AdGalleryViewHolder {

    public ImageView imageView;
    public TextView titleView;
    public TextView summaryView;
    public View closeView;
    public TextView adIcon;
    public TextView actionView;

    public void findViews(View v) {
        imageView = (ImageView) v.findViewById(R.id.image);
        titleView = (TextView) v.findViewById(R.id.title);
        summaryView = (TextView) v.findViewById(R.id.summary);
        closeView = v.findViewById(R.id.close);
        adIcon = (TextView) v.findViewById(R.id.ad_icon);
        actionView = (TextView) v.findViewById(R.id.action_text);
    }
}
