package unnamed;

import android.view.View;

import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.widget.HeadImage;

/**
 * 点击焦点图：按焦点图装载的数据（1 新闻，2 专题，3 视听，4 FM）打开当前这一页的内容。
 */
public class HeadImageClickListener implements View.OnClickListener {

    private final HeadImage headImage;

    public HeadImageClickListener(HeadImage headImage) {
        this.headImage = headImage;
    }

    @Override
    public void onClick(View v) {
        if (headImage.viewFlow == null) {
            return;
        }
        int position = headImage.viewFlow.getSelectedItemPosition();
        if (position < 0) {
            return;
        }
        switch (HeadImage.getMode(headImage)) {
            case 1:
                if (HeadImage.getChannelItems(headImage) != null && position < HeadImage.getChannelItems(headImage).size()) {
                    headImage.openChannelItem(HeadImage.getChannelItems(headImage), position);
                }
                break;
            case 2:
                // 专题的焦点图：这一版本的专题 podItems 是频道条目，旧版本的是 TopicContent
                if (HeadImage.getTopicContents(headImage) != null && position < HeadImage.getTopicContents(headImage).size()) {
                    if (HeadImage.getTopicContents(headImage).get(position) instanceof TopicContent) {
                        headImage.openTopicContent(v.getContext(), HeadImage.getTopicContents(headImage), position);
                    } else {
                        headImage.openChannelItem(HeadImage.getTopicContents(headImage), position);
                    }
                }
                break;
            case 3:
                if (HeadImage.getVideoItems(headImage) != null && position < HeadImage.getVideoItems(headImage).size()) {
                    headImage.openVideoItem(v, HeadImage.getVideoItems(headImage), position);
                }
                break;
            case 4:
                if (HeadImage.getFmFocuses(headImage) != null && position < HeadImage.getFmFocuses(headImage).size()) {
                    HeadImage.openFmFocus(v, HeadImage.getFmFocuses(headImage), position);
                }
                break;
            default:
                break;
        }
    }
}
