package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 文章页相关阅读里的大图行（标题、大图、来源和评论数）
 */
public class BigImageViewHolder {

    public TextView titleView;
    public ImageView bigImage;
    public TextView sourceView;
    public TextView commentView;

    public void findViews(View v) {
        titleView = (TextView) v.findViewById(R.id.title);
        bigImage = (ImageView) v.findViewById(R.id.big_image);
        sourceView = (TextView) v.findViewById(R.id.source);
        commentView = (TextView) v.findViewById(R.id.comment_count);
    }
}
