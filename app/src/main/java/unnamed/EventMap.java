package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.bean.EventInfo;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The running activity events by type ("share", "comment", "intousercenter", "openClient"), kept
 * by EventDispatcher when the event config loads, and what the bottom toolbar shows for them.
 */
public class EventMap {

    public static final Map<String, EventInfo> eventsByType = new HashMap<>();

    /**
     * The comment box hint: the prompt of a running comment event, else the default hint.
     */
    public static void applyCommentTips(TextView commentText, String defaultTips) {
        if (commentText == null) {
            return;
        }
        EventInfo info = eventsByType.get("comment");
        if (info != null && !TextUtils.isEmpty(info.getPrompt())) {
            commentText.setText(info.getPrompt());
        } else {
            commentText.setText(defaultTips);
        }
    }

    /**
     * A running share event with an icon shows the icon beside the share button; without one the
     * icon is hidden.
     */
    public static void applyShareCash(View shareView, GalleryListRecyclingImageView cashImage) {
        if (cashImage == null) {
            return;
        }
        EventInfo info = eventsByType.get("share");
        if (info != null && !TextUtils.isEmpty(info.getIcon())
                && (shareView == null || shareView.getVisibility() == View.VISIBLE)) {
            cashImage.setImageUrl(info.getIcon());
            cashImage.setVisibility(View.VISIBLE);
        } else {
            cashImage.setVisibility(View.GONE);
        }
    }
}
