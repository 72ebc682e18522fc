package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 文章页相关阅读里的图集行（标题、一排图片、图片数和来源时间等）
 */
public class SlideViewHolder {

    public TextView titleView;
    public TextView summaryView;
    public TextView adLabelView;
    public TextView sourceView;
    public TextView timeView;
    public TextView commentView;
    public TextView authorView;
    public ImageView avatarView;
    public LinearLayout picturesView;
    public TextView pictureCountView;
    public View closeView;
    public View tagView;

    public void findViews(View v) {
        titleView = (TextView) v.findViewById(R.id.title);
        summaryView = (TextView) v.findViewById(R.id.summary);
        adLabelView = (TextView) v.findViewById(R.id.label);
        sourceView = (TextView) v.findViewById(R.id.source);
        timeView = (TextView) v.findViewById(R.id.time);
        commentView = (TextView) v.findViewById(R.id.comment_count);
        authorView = (TextView) v.findViewById(R.id.name);
        avatarView = (ImageView) v.findViewById(R.id.avatar);
        picturesView = (LinearLayout) v.findViewById(R.id.slide_layout);
        pictureCountView = (TextView) v.findViewById(R.id.item_slide_count);
        closeView = v.findViewById(R.id.close);
        tagView = v.findViewById(R.id.ad_tag);
    }
}
