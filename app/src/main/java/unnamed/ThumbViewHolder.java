package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 文章页相关阅读里的缩略图行（标题、摘要、来源、时间、作者、阅读数和右侧缩略图）
 */
public class ThumbViewHolder {

    public ImageView thumbnail;
    public TextView titleView;
    public TextView summaryView;
    public TextView sourceView;
    public TextView timeView;
    public TextView authorView;
    public ImageView avatarView;
    public TextView adIcon;
    public ImageView newsStyleView;
    public TextView readCountView;
    public ImageView readCountIcon;
    public View tagView;
    public View closeView;

    public void findViews(View v) {
        thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        titleView = (TextView) v.findViewById(R.id.title);
        summaryView = (TextView) v.findViewById(R.id.summary);
        sourceView = (TextView) v.findViewById(R.id.source);
        timeView = (TextView) v.findViewById(R.id.time);
        authorView = (TextView) v.findViewById(R.id.name);
        avatarView = (ImageView) v.findViewById(R.id.avatar);
        adIcon = (TextView) v.findViewById(R.id.ad_icon);
        newsStyleView = (ImageView) v.findViewById(R.id.icon);
        readCountView = (TextView) v.findViewById(R.id.people_count);
        readCountIcon = (ImageView) v.findViewById(R.id.action_image);
        tagView = v.findViewById(R.id.ad_tag);
        closeView = v.findViewById(R.id.close);
    }
}
