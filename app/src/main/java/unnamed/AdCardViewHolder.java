package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 文章页相关阅读里的广告卡片行
 */
public class AdCardViewHolder {

    public ImageView imageView;
    public TextView titleView;
    public TextView labelView;
    public TextView adIcon;

    public void findViews(View v) {
        imageView = (ImageView) v.findViewById(R.id.image);
        titleView = (TextView) v.findViewById(R.id.title);
        labelView = (TextView) v.findViewById(R.id.action_text);
        adIcon = (TextView) v.findViewById(R.id.ad_icon);
    }
}
