package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.bean.TopicContent;

import java.util.ArrayList;

/**
 * 专题内容的点击：打开内容的第一个链接
 */
public class TopicClickListener implements View.OnClickListener {

    private final Context context;
    private final TopicContent content;

    public TopicClickListener(Context context, TopicContent content) {
        this.context = context;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        if (content == null) {
            return;
        }
        ArrayList<Extension> links = content.getLinks();
        if (links == null || links.isEmpty()) {
            return;
        }
        ActivityRouter.openExtension(context != null ? context : v.getContext(), links.get(0));
    }
}
